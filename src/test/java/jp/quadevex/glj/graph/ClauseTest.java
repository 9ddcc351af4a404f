/*
 * Tests of the clause form: unification with an occurs check, and how connectives and quantifiers
 * turn into lists of clauses, each clause a list of literals.
 */
package jp.quadevex.glj.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import gnu.lists.LList;
import jp.quadevex.glj.lisp.Lisp;

import org.junit.jupiter.api.Test;

class ClauseTest {

    Clause c = new Clause();

    static LList read(String s) throws Exception {
    return Lisp.read(new StringReader(s));
    }

    String clauses(String wff, String type) throws Exception {
    return c.makeClauses(read(wff), type).toString();
    }

    @Test
    void unifyWithOccursCheck() throws Exception {
    Symbol x = c.newVar();
    // subst puts the fresh variable in place of the symbol x, so unify sees a real variable.
    LList px = Lisp.subst(x, "x", read("(P x b)"));
    LList s = c.unify(px, read("(P a b)"));
    // The substitution is one (variable . value) pair that binds x to a.
    assertEquals(1, s.size());
    assertSame(x, Lisp.car(s.get(0)));
    assertEquals("a", Lisp.cdr(s.get(0)));

    // Matching x against (f x) fails the occurs check, and a different predicate or constant fails
    // outright.
    assertNull(c.unify(px, Lisp.subst(x, "x", read("(P (f x) b)"))));
    assertNull(c.unify(px, read("(Q a b)")));
    assertNull(c.unify(px, read("(P a c)")));
    }

    @Test
    void makeClausesOfConnectives() throws Exception {
    assertEquals("(((~ (P a)) (Q a)))", clauses("((P a) => (Q a))", "premis"));
    // An equivalence gives two clauses, one for each direction.
    assertEquals("(((P a) (~ (Q a))) ((~ (P a)) (Q a)))", clauses("((P a) == (Q a))", "premis"));
    assertEquals("(((~ (P a)) (~ (Q a))))", clauses("(~ ((P a) & (Q a)))", "premis"));
    assertEquals("(((P a)) ((Q a)))", clauses("(~ ((~ (P a)) ! (~ (Q a))))", "premis"));
    }

    @Test
    void makeClausesOfQuantifiers() throws Exception {
    // get(0).get(0) is the first literal of the first clause, and its first argument shows how the
    // quantified x came out.
    LList all = (LList)((LList)clauses0("((A x) (P x))", "premis").get(0)).get(0);
    assertTrue(c.isVariable(Lisp.car(Lisp.cdr(all))), all.toString());

    LList some = (LList)((LList)clauses0("((E x) (P x))", "premis").get(0)).get(0);
    assertTrue(c.isConstant(Lisp.car(Lisp.cdr(some))), some.toString());

    // E inside A: a Skolem function of the A variable
    LList sk = (LList)((LList)clauses0("((A x) ((E y) (R x y)))", "premis").get(0)).get(0);
    // The Skolem term is the second argument of R, and its argument is the very variable that A
    // introduced.
    LList fx = (LList)Lisp.car(Lisp.cdr(Lisp.cdr(sk)));
    assertTrue(c.isFunction(Lisp.car(fx)), sk.toString());
    assertSame(Lisp.car(Lisp.cdr(sk)), Lisp.car(Lisp.cdr(fx)));

    // E in a conclusion stays a variable (the answer to find)
    LList ask = (LList)((LList)clauses0("((E x) (P x))", "conclusion").get(0)).get(0);
    assertTrue(c.isVariable(Lisp.car(Lisp.cdr(ask))), ask.toString());
    }

    LList clauses0(String wff, String type) throws Exception {
    return c.makeClauses(read(wff), type);
    }
}
