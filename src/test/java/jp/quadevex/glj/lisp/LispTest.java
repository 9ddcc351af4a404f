/*
 * Checks that the reader gives symbols and quoted strings as Java strings, integers as IntNum, and
 * a dotted tail as the final cdr.
 */
package jp.quadevex.glj.lisp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import gnu.lists.LList;
import gnu.math.IntNum;

import org.junit.jupiter.api.Test;

class LispTest {

    @Test
    void readGivesSymbolsAsStrings() throws Exception {
    LList l = Lisp.read(new StringReader("(=> \"a b\" 12 (~ (Man x)) . y)"));
    assertEquals("=>", Lisp.car(l));
    assertEquals("a b", l.get(1));
    assertEquals(IntNum.make(12), l.get(2));
    assertEquals("Man", Lisp.car(Lisp.car(Lisp.cdr(l.get(3)))));
    assertEquals("y", Lisp.nthCdr(4, l));
    }
}
