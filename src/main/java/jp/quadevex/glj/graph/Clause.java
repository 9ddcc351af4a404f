/*
 * Turns first-order formulas, written as nested Lisp lists in infix form such as (P => Q) or ((A
 * x) body), into clauses, and resolves clauses against each other. makeClauses runs the
 * clause-making passes in a fixed order, each handing its list to the next. resolve renames one
 * clause's variables, looks for a literal in it that clashes with a negated literal in the other,
 * unifies them, and wraps each resulting literal/answer pair in a new Clause. Every Clause draws
 * its id from one static counter. The unify and substitution helpers all use lists of (variable .
 * term) pairs.
 */
package jp.quadevex.glj.graph;

import gnu.lists.LList;
import gnu.lists.Pair;

import jp.quadevex.glj.lisp.Lisp;

import static jp.quadevex.glj.lisp.Lisp.append;
import static jp.quadevex.glj.lisp.Lisp.assoc;
import static jp.quadevex.glj.lisp.Lisp.car;
import static jp.quadevex.glj.lisp.Lisp.cdr;
import static jp.quadevex.glj.lisp.Lisp.insert;
import static jp.quadevex.glj.lisp.Lisp.isAtom;
import static jp.quadevex.glj.lisp.Lisp.merge;
import static jp.quadevex.glj.lisp.Lisp.remove;
import static jp.quadevex.glj.lisp.Lisp.subst;

/**
 * Holds one clause and the helpers that build and resolve clauses. A clause is a list of literals
 * plus an answer list that is carried through each resolution step.
 */
class Clause {
  /**
   * Counter shared by every Clause; each newClause call takes the current value and then
   * increments it, so ids start at 0.
   */
  static int uniqueId = 0;

  LList literals;
  String type;
  int id;
  /**
   * Literals carried alongside the clause; resolution applies the same substitution to them as to
   * the literals.
   */
  LList answer;

  /**
   * Acts as the initializer after new Clause(), setting all fields and taking the next id. Calling
   * it again on the same instance gives that instance a new id.
   */
  Clause newClause(LList literals, String type, LList answer) {
    this.literals = literals;
    this.type = type;
    this.id = uniqueId++;
    this.answer = answer;
    return this;
  }

  int numLiterals() {
    return literals.size();
  }

  boolean isNil() {
    return literals.isEmpty();
  }

  void reportSolution() {
    System.out.println("" + id + " " + literals + " " + type + " " + answer);
  }

  /**
   * Compares the literal lists only; two clauses with different answers still count as equal.
   */
  boolean isClauseEqual(Clause another) {
    return literals.equals(another.literals);
  }

  /**
   * Renames this clause's variables first, so they cannot collide with the parent's variables
   * during unification. The ids of both clauses go into the type string of each resolvent.
   */
  LList resolve(Clause parent) {
    return resolvedClauses(tryClash(rename(new Pair(literals, answer)), new Pair(parent.literals, parent.answer)), id, parent.id);
  }

  /**
   * Each element of literals is a (literalList . answer) pair built by tryClash.
   */
  LList resolvedClauses(LList literals, int id1, int id2) {
    System.err.println("resolvedClauses = (" + id1 + "," + id2 + ")" + literals);
    LList newClauses = LList.Empty;
    if (literals.isEmpty()) {
      return newClauses;
    }
    // The type string records which two clause ids produced the resolvent, for example "R 3 7".
    String type = "R " + id1 + " " + id2;
    for (int i = 0; i < literals.size(); i++) {
      Clause newClause = new Clause();
      newClause.newClause((LList)car(literals.get(i)), type, (LList)cdr(literals.get(i)));
      newClauses = append(newClauses, new Pair(newClause, LList.Empty));
      // An empty resolvent is a contradiction, so the list built so far is returned at once and
      // any remaining entries are skipped.
      if (newClause.isNil()) {
        return newClauses;
      }
    }
    return newClauses;
  }

  // Clause/Syntax/FOL Support
  Object operator(Object wff) {
    // Two elements, as in (~ X) or ((A x) X), give a unary operator. Three or more elements give
    // the second element, if it is one of "!", "&", "=>" or "==". Anything else, such as the
    // atomic literal (P a), gives null.
    if (!(wff instanceof Pair)) return null;
    if (cdr(wff) instanceof LList && ((LList)cdr(wff)).isEmpty()) return null;
    if (cdr(cdr(wff)) instanceof LList && ((LList)cdr(cdr(wff))).isEmpty()) {
      if (isNeg(car(wff)) || isQuantifier(car(wff))) {
        return car(wff);
      }
      return null;
    }
    // For (P & Q) this returns "&". For a predicate list such as (P a b) the second element is not
    // an operator, so the result is null.
    if (car(cdr(wff)).equals("!") || car(cdr(wff)).equals("&") || car(cdr(wff)).equals("=>") || car(cdr(wff)).equals("==")) {
      return car(cdr(wff));
    }
    return null;
  }

  boolean isOr(Object operator) {
    if (operator == null || Lisp.isNil(operator)) return false;
    return operator.equals("!");
  }

  boolean isAnd(Object operator) {
    if (operator == null || Lisp.isNil(operator)) return false;
    return operator.equals("&");
  }

  boolean isNeg(Object operator) {
    if (operator == null || Lisp.isNil(operator)) return false;
    return operator.equals("~");
  }

  /**
   * The argument is the quantifier itself, a list like (A x) or (E x), not the whole quantified
   * formula.
   */
  boolean isQuantifier(Object wff) {
    if (wff == null || Lisp.isNil(wff)) return false;
    if (!(wff instanceof Pair)) return false;
    return (car(wff).equals("A") || car(wff).equals("E"));
  }

  boolean isCond(Object operator) {
    if (operator == null || Lisp.isNil(operator)) return false;
    return operator.equals("=>");
  }

  boolean isBicond(Object operator) {
    if (operator == null || Lisp.isNil(operator)) return false;
    return operator.equals("==");
  }

  /**
   * Only the name is set here; callers set the type that isVariable, isConstant and isFunction
   * check.
   */
  Symbol gensym(String name) {
    Symbol symbol = new Symbol();
    symbol.putName(name);
    return symbol;
  }

  Symbol newVar() {
    Symbol symbol = gensym("x");
    symbol.putType("variable");
    return symbol;
  }

  Symbol newConst() {
    Symbol symbol = gensym("C");
    symbol.putType("constant");
    return symbol;
  }

  Symbol newFunc() {
    Symbol symbol = gensym("f");
    symbol.putType("function");
    return symbol;
  }

  boolean isVariable(Object sym) {
    return (sym instanceof Symbol && ((Symbol)sym).getType().equals("variable"));
  }
  boolean isConstant(Object sym) {
    return (sym instanceof Symbol && ((Symbol)sym).getType().equals("constant"));
  }
  boolean isFunction(Object sym) {
    return (sym instanceof Symbol && ((Symbol)sym).getType().equals("function"));
  }

  // Clause/Unification Support
  LList variables(LList literal) {
    // Walks the list through car and cdr and descends into nested lists. Non-variable atoms are
    // skipped, so the result holds only variable Symbols.
    if (literal.isEmpty()) return LList.Empty;
    Object carPart = car(literal);
    if (isVariable(carPart)) {
      return insert(carPart, variables((LList)cdr(literal)));
    } else if (isAtom(carPart)) {
      return variables((LList)cdr(literal));
    } else {
      return merge(variables((LList)carPart), variables((LList)cdr(literal)));
    }
  }

  /**
   * Builds one (old . fresh) pair per variable and applies them all in a single applySubst pass.
   */
  LList rename(LList literals) {
    LList variableList = variables(literals);
    LList substList = LList.Empty;
    for (int i = 0; i < variableList.size(); i++) {
      Object obj = variableList.get(i);
      substList = append(substList, new Pair(new Pair(obj, newVar()), LList.Empty));
    }
    return (LList)applySubst(substList, literals);
  }

  /**
   * Both arguments are (literals . answer) pairs. Every clashing pair of literals across the two
   * clauses adds one resolvent to the front of the result.
   */
  LList tryClash(LList literals1, LList literals2) {
    LList newLiterals = LList.Empty;
    if (literals1.isEmpty()) return newLiterals;
    LList answer1 = (LList)cdr(literals1);
    literals1 = (LList) car(literals1);
    if (literals2.isEmpty()) return newLiterals;
    LList answer2 = (LList)cdr(literals2);
    literals2 = (LList) car(literals2);
    for (int i = 0; i < literals1.size(); i++) {
      Object literal1 = literals1.get(i);
      for (int j = 0; j < literals2.size(); j++) {
        Object substitution = null;
        Object literal2 = literals2.get(j);

        // A clash needs one literal of the form (~ X) and another literal with no operator that
        // unifies with X, in either order. For example, (~ (P x)) and (P a) unify with ((x . a)).
        if (((isNeg(operator(literal1)) && (operator(literal2) == null || Lisp.isNil(literal2)) &&
             (literal1 instanceof Pair) && (cdr(literal1) instanceof Pair) &&
             (substitution = unify((LList)car(cdr(literal1)), (LList)literal2)) != null)) ||
            ((operator(literal1) == null || Lisp.isNil(literal1)) && isNeg(operator(literal2)) &&
             (literal2 instanceof Pair) && (cdr(literal2) instanceof Pair) &&
             (substitution = unify((LList)car(cdr(literal2)), (LList)literal1)) != null)){
          // The resolvent takes both clauses minus the clashing literals, with the unifier applied
          // to them. The answers are treated the same way.
          LList newLiteral = new Pair(merge((LList)applySubst((LList)substitution,  remove(literal1, literals1)),
                                                     (LList)applySubst((LList)substitution, remove(literal2, literals2))),
                                                     merge((LList)applySubst((LList)substitution, remove(literal1, answer1)),
                                                     (LList)applySubst((LList)substitution, remove(literal2, answer2))));
          newLiterals = new Pair(newLiteral, newLiterals);
          // An empty resolvent ends the search early, as it does in resolvedClauses.
          if (newLiteral.isEmpty()) {
            return newLiterals;
          }
        }
      }
    }
    return newLiterals;
  }

  /**
   * Repeats until both terms match. Each round, unify1 finds the first disagreement, binds it,
   * applies the binding to both sides and adds it to the running substitution. Terms that are
   * already equal give an empty list, not null, which callers still treat as success. Example: (P
   * x) and (P a) give ((x . a)).
   */
  LList unify(LList negLiteral, LList literal) {
    LList subs = LList.Empty;
    LList literal1 = negLiteral;
    LList literal2 = literal;

    // Each round removes at least one variable from both terms, since the occurs check blocks
    // binding a variable to a term that contains it.
    while (!(literal1.equals((literal2)))) {
      LList spair = unify1(literal1, literal2);
      if (spair == null || Lisp.isNil(spair)) return null;
      System.err.println("unify() spair=" + spair);
      if (spair.isEmpty()) return null;    // fail
      spair = new Pair(spair, LList.Empty);  // may be dotted pair
      System.err.println("unify() spair=" + spair);
      literal1 = (LList)applySubst(spair, literal1);
      literal2 = (LList)applySubst(spair, literal2);
      subs = composeSubst(subs, spair);
    }
    return subs;
  }

  /**
   * Returns a single (variable . term) pair for the first place where the two terms differ, or
   * null if they cannot be unified there.
   */
  LList unify1(Object literal1, Object literal2) {
    if (isVariable(literal1)) {
      if (occurIn(literal1, literal2)) {
        return null;
      } else {
        return new Pair(literal1, literal2);
      }
    }
    if (isVariable(literal2)) {
      if (occurIn(literal2, literal1)) {
        return null;
      } else {
        return new Pair(literal2, literal1);
      }
    }
    // Two atoms that are not variables and are not equal cannot be unified.
    if (isAtom(literal1) || isAtom(literal2)) {
      return null;
    }
    // both are non-atoms
    if (!(literal1 instanceof LList && literal2 instanceof LList)) {
      return null;
    }
    // Terms must share the same head symbol. Differing predicates or functions fail at once.
    if (((LList)literal1).isEmpty() || ((LList)literal2).isEmpty() || ! car(literal1).equals(car(literal2))) {
      return null;
    }
    Object cell1 = cdr(literal1);
    Object cell2 = cdr(literal2);

    // Skips the arguments that are already equal. For (P x a) and (P b a) the walk stops at x and
    // b, and the recursion below returns (x . b).
    while (cell1 instanceof LList && ! ((LList)cell1).isEmpty() &&
           cell2 instanceof LList && !((LList)cell2).isEmpty() &&
           car(cell1).equals(car(cell2))) {
      cell1 = cdr(cell1);
      cell2 = cdr(cell2);
    }
    // Recursing lets a disagreement nested inside a function term, such as (f x) against (f C),
    // resolve down to the variable.
    return unify1(car(cell1), car(cell2));
  }

  /**
   * The occurs check. It searches both car and cdr of every pair in obj2.
   */
  boolean occurIn(Object obj1, Object obj2) {
    if (obj1.equals(obj2)) {
      return true;
    }
    if (isAtom(obj2)) {
      return false;
    }
    if (obj2 instanceof Pair) {
      if (occurIn(obj1, car(obj2))) return true;
      return occurIn(obj1, cdr(obj2));
    } else {
      return false;
    }
  }

  /**
   * subst is a list of (variable . term) pairs. Symbols are replaced by lookup, pairs are rebuilt
   * element by element, and any other object comes back unchanged.
   */
  Object applySubst(LList subst, Object literals) {
    if (subst.isEmpty()) return literals;
    LList substPair = null;
    if (literals instanceof Symbol) {
      System.err.println("applySubst(sym): " + subst + "/" + literals);
      if ((substPair = assoc(literals, subst)) != null  && !Lisp.isNil(substPair) && substPair instanceof Pair) {
        return cdr(substPair);
      } else {
        return literals;
      }
    }
    if (literals instanceof Pair) {
      System.err.println("applySubst(obj): " + subst + "/" + literals);

      // A whole pair is looked up as a key first, so a substitution can replace a compound term as
      // a unit.
      if ((substPair = assoc(literals, subst)) != null  && !Lisp.isNil(substPair)) {
        return (LList)cdr(substPair);
      }
      System.err.println("applySubst(obj) expand: " + subst + "/" + literals);
      return new Pair(applySubst(subst, car(literals)), applySubst(subst, cdr(literals)));
    }
    return literals;
  }

  /**
   * Applies the new binding to every term already in substList, then adds the new binding unless
   * its variable is already bound. The loop builds composedList in reverse order.
   */
  LList composeSubst(LList substList, LList spair) {
    LList composedList = LList.Empty;
    for (int i = 0; i < substList.size(); i++) {
      composedList = new Pair(new Pair(car(substList.get(i)), applySubst(spair, cdr(substList.get(i)))), composedList);
    }
    return addnew(spair, composedList);
  }

  /**
   * Copies into substList each pair of spair whose variable has no binding there yet. An empty
   * substList takes spair unchanged.
   */
  LList addnew(LList spair, LList substList) {
    if (spair.isEmpty()) return substList;
    if (substList.isEmpty()) return spair;
    if (!(Lisp.isNil(assoc(car(car(spair)), substList)))) {
      return addnew((LList)cdr(spair), substList);
    } else {
      return new Pair(car(spair), addnew((LList)cdr(spair), substList));
    }
  }

  /**
   * Splits a CNF formula on "&" into a list of clauses, each of which is a flat list of literals.
   */
  LList clauses(LList wff) {
    System.err.println("clauses(" + wff + ")");
    if (isAnd(operator(wff))) return append(clauses((LList)car(wff)), clauses((LList)car(cdr(cdr(wff)))));
    if (isOr(operator(wff))) {
      return new Pair(clauseIt(wff), LList.Empty);
    } else {
      return new Pair(clauseIt(wff), LList.Empty);
    }
  }

  /**
   * Flattens nested "!" into one literal list. For ((P ! Q) ! R) the result is (P Q R).
   */
  LList clauseIt(LList wff) {
    if (isOr(operator(wff))) {
      return append(clauseIt((LList)car(wff)), clauseIt((LList)car(cdr(cdr(wff)))));
    } else {
      return new Pair(wff, LList.Empty);
    }
  }

  // Clause / Clause making
  LList condelim(LList wff) {
    // Rewrites (L => R) as ((~ L) ! R), and (L == R) as ((L ! (~ R)) & ((~ L) ! R)). It recurses
    // into both sides, negations and quantifier bodies, so no conditional survives.
    System.err.println("condelim(" + wff + ")");
    Object op = operator(wff);
    LList left, right;
    if (op == null || Lisp.isNil(op)) return wff;
    if (isQuantifier(op) || isNeg(op)) {
      return new Pair(car(wff), new Pair(condelim((LList)car(cdr(wff))), LList.Empty));
    }
    left = condelim((LList)car(wff));
    right = condelim((LList)car(cdr(cdr(wff))));
    if (isCond(op)) {
      return new Pair(new Pair("~", new Pair(left, LList.Empty)),
                      new Pair("!", new Pair(right, LList.Empty)));
    }
    if (isBicond(op)) {
      LList firstClause = new Pair(left,
                                   new Pair("!", new Pair(new Pair("~", new Pair(right, LList.Empty)), LList.Empty)));
      LList secondClause =  new Pair(new Pair("~", new Pair(left, LList.Empty)),
                                     new Pair("!", new Pair(right, LList.Empty)));
      return new Pair(firstClause, new Pair("&", new Pair(secondClause, LList.Empty)));
    }
    // Other binary operators keep their operator, with converted operands.
    return new Pair(left, new Pair(car(cdr(wff)), new Pair(right, LList.Empty)));
  }

  LList miniscope(LList wff) {
    System.err.println("miniscope(" + wff + ")");
    // Pushes negations inward. Each (~ X) is replaced by the result of negate on X, and quantifier
    // bodies and both sides of binary operators are processed recursively.
    Object op = operator(wff);
    if (op == null || Lisp.isNil(op)) return wff;
    if (isQuantifier(op)) {
      return new Pair(car(wff),
                      new Pair(miniscope((LList)car(cdr(wff))), LList.Empty));
    } else if (isNeg(op)) {
      return (LList)negate((LList)car(cdr(wff)));
    }
    LList rightWff = miniscope((LList)car(cdr(cdr(wff))));
    return new Pair(miniscope((LList)car(wff)),
                    new Pair(car(cdr(wff)),
                             new Pair(rightWff, LList.Empty)));
  }

  /**
   * Works on formulas with conditionals already removed, since only "&" and "!" are swapped. For a
   * binary formula every element is negated, so (P & Q) becomes ((~ P) ! (~ Q)).
   */
  Object negate(Object wff) {
    System.err.println("negate(" + wff + ")");
    if (wff instanceof String) {
      if (isAnd(wff)) return "!";
      if (isOr(wff)) return "&";
      return wff;
    } else if (!(wff instanceof LList)) {
      return wff;
    }
      Object op = operator(wff);
    // An atomic literal gets wrapped as (~ wff).
    if (op == null || Lisp.isNil(op)) {
      return new Pair("~", new Pair(wff, LList.Empty));
    } else if (isNeg(op)) {
      return miniscope((LList)car(cdr(wff)));
    } else if (isQuantifier(op)) {
      System.err.println("negateQ(" + op + "," + (car(op).equals("A") ? "t" : "f") + ")");
      return new Pair(new Pair(car(op).equals("A") ? "E" : "A", cdr(op)),
                      new Pair((LList)negate(car(cdr(wff))), LList.Empty));
    } else {
      LList retList = new LList();
      for (int i = 0; i < ((LList)wff).size(); i++) {
        retList = append(retList, new Pair(negate(((LList)wff).get(i)), LList.Empty));
      }
      return retList;
    }
  }

  /**
   * Gives each quantifier a variable Symbol from newVar, working from the innermost quantifiers
   * outward. Formulas that are not quantified are rebuilt element by element.
   */
  LList standardize(LList wff) {
    System.err.println("standardize(" + wff + ")");
    Object op = operator(wff);
    if (op == null || Lisp.isNil(op)) return wff;
    if (isQuantifier(op)) {
      Object variable = car(cdr(op));
      LList retList = standardize((LList)car(cdr(wff)));
      return subst(newVar(),
                   variable,
                   new Pair(op, new Pair(retList, LList.Empty)));
    } else {
      LList retList = LList.Empty;
      for (int i = 0; i < wff.size(); i++) {
        if (wff.get(i) instanceof LList) {
          retList = append(retList, new Pair(standardize((LList)wff.get(i)), LList.Empty));
        } else {
          retList = append(retList, new Pair(wff.get(i), LList.Empty));
        }

      }
      return retList;
    }
  }

  LList skolemize(LList wff, String type) {
    System.err.println("skolemize(" + wff + ")");
    return skolemize(wff, type, LList.Empty);
  }

  /**
   * vars collects the universally quantified variables in scope. A universal quantifier is dropped
   * and its variable is recorded. An existential quantifier is dropped and its variable is
   * replaced. For a conclusion, the replacement is a new variable. Otherwise it is a new constant
   * when no universals are in scope, or a function term over vars. Example: ((A x) ((E y) (P x
   * y))) becomes (P x (f x)).
   */
  LList skolemize(LList wff, String type, LList vars) {
    Object op = operator(wff);
    if (wff.isEmpty()) {
      return wff;
    } else if (isQuantifier(op)) {
      if (car(op).equals("A")) {
        vars = append(vars, new Pair(car(cdr(op)), LList.Empty));
        return skolemize((LList)car(cdr(wff)), type, vars);
      } else {
        if (vars.isEmpty()) {
          if (type.equals("conclusion")) {
            wff = subst(newVar(), car(cdr(op)), (LList)car(cdr(wff)));
          } else {
            wff = subst(newConst(), car(cdr(op)), (LList)car(cdr(wff)));
          }
          return skolemize(wff, type, vars);
        } else {
          if (type.equals("conclusion")) {
            wff = subst(newVar(), car(cdr(op)), (LList)car(cdr(wff)));
          } else {
            wff = subst(new Pair(newFunc(), vars), car(cdr(op)), (LList)car(cdr(wff)));
          }
          return skolemize(wff, type, vars);
        }
      }
    } else {
      LList newList = LList.Empty;
      for (int i = 0; i < wff.size(); i++) {
        if (wff.get(i) instanceof LList) {
          newList = append(newList, new Pair(skolemize((LList)wff.get(i), type, vars), LList.Empty));
        } else {
          newList = append(newList, new Pair(wff.get(i), LList.Empty));
        }
      }
      return newList;
    }
  }


  /**
   * Converts subformulas first, bottom up. Then, if the top operator is "!", it distributes over
   * any "&" in the operands.
   */
  LList cnf(LList wff) {
    System.err.println("cnf(" + wff + ")");
    if (isAtom(wff)) return wff;
    LList newList = LList.Empty;
    for (int i = 0; i < wff.size(); i++) {
      if (wff.get(i) instanceof Pair) {
        newList = append(newList, new Pair(cnf((LList)wff.get(i)), LList.Empty));
      } else {
        newList = append(newList, new Pair(wff.get(i), LList.Empty));
      }
    }
    wff = newList;
    if (isOr(operator(wff))) {
      return distribute((LList)car(wff), (LList)car(cdr(cdr(wff))));
    } else {
      return wff;
    }
  }

  /**
   * Distributes "!" over "&" on either side. For example, (P ! (Q & R)) becomes ((P ! Q) & (P !
   * R)).
   */
  LList distribute(LList wff1, LList wff2) {
    if (isAnd(operator(wff1))) {
      LList rightWff = (LList)car(cdr(cdr(wff1)));
      return new Pair(distribute((LList)car(wff1), wff2), new Pair("&", new Pair(distribute(rightWff, wff2), LList.Empty)));
    } else if (isAnd(operator(wff2))) {
      LList rightWff = (LList)car(cdr(cdr(wff2)));
      return new Pair(distribute(wff1, (LList)car(wff2)), new Pair("&", new Pair(distribute(wff1, rightWff), LList.Empty)));
    } else {
      return new Pair(wff1, new Pair("!", new Pair(wff2, LList.Empty)));
    }
  }

  /**
   * An empty clause comes back unchanged. A clause with a single literal is negated with negate.
   */
  LList negateClause(LList literals) {
    if (literals.isEmpty()) return literals;
    if (literals.size() == 1) {
      return (LList)negate((LList)literals.get(0));
    } else {
      LList retLiterals = LList.Empty;
      for (int i = 0; i < literals.size(); i++) {
        retLiterals = append(retLiterals, new Pair("!", new Pair(literals.get(i), LList.Empty)));
      }
      return cnf((LList)negate(retLiterals));
    }
  }

  /**
   * The order matters. Conditionals must go before negations are pushed in, because negate only
   * swaps "&" and "!". Variables are renamed before Skolemizing, and quantifiers are gone before
   * cnf, which only handles binary operators.
   */
  LList makeClauses(LList literals, String type) {
    return clauses(cnf(skolemize(standardize(miniscope(condelim(literals))),type)));
  }
}
