/*
 * Runs the clause prover's main on whole problems, checking what it proves, what it prints for a
 * goal it cannot prove, and how it reports unreadable input.
 */
package jp.quadevex.glj.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ClauseNodeTest {

    /**
     * The string is left unclosed, and each test appends a conclusion and the final parenthesis to
     * make one problem.
     */
    static final String RULES = "((((A x) ((Man x) => (Mortal x))) (Man Socrates)) ";

    // runs main and returns what it printed on stdout (err = false) or stderr (err = true)
    static String run(String arg, boolean err) {
    // The stream that is not wanted goes to a throwaway buffer, and both originals come back in
    // finally even if main throws.
    PrintStream out = System.out, errs = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream p = new PrintStream(buf);
    System.setOut(err ? new PrintStream(new ByteArrayOutputStream()) : p);
    System.setErr(err ? p : new PrintStream(new ByteArrayOutputStream()));
    try {
        ClauseNode.main(new String[] { arg });
    } finally {
        System.setOut(out);
        System.setErr(errs);
    }
    return buf.toString();
    }

    @Test
    void provesWhatFollowsOnly() {
    String yes = run(RULES + "(Mortal Socrates))", false);
    assertTrue(yes.startsWith("solution"), yes);
    // The last line must end with the answer ((Mortal Socrates)), after "() R" and two numbers.
    assertTrue(yes.trim().matches("(?s).*\\d+ \\(\\) R \\d+ \\d+ \\(\\(Mortal Socrates\\)\\)"), yes);

    String no = run(RULES + "(Mortal Plato))", false);
    assertFalse(no.contains("solution"), no);
    assertTrue(no.contains("((~ (Man Plato))) R "), no);

    // the answer of a two-literal conclusion keeps both literals
    String both = run("(((Man Socrates) (Man Plato)) ((Man Socrates) & (Man Plato)))", false);
    assertTrue(both.trim().endsWith("((~ (! (~ (Man Socrates)) ! (~ (Man Plato)))))"), both);
    }

    @Test
    void unreadableProblem() {
    // An unbalanced list and a bare symbol both end on stderr with the same message.
    assertEquals("problem read error", run("((Man Socrates)", true).trim());
    assertEquals("problem read error", run("Socrates", true).trim());
    }
}
