/*
 * Tests the route search: the cheapest route main prints, the cost a successor gets, and the order
 * insertNode keeps in the open list.
 */
package jp.quadevex.glj.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

class RouteNodeTest {

    @Test
    void findsCheapestRoute() {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // main prints to stdout, so stdout is captured here and restored in finally.
    System.setOut(new PrintStream(buf));
    try {
        RouteNode.main(new String[0]);
    } finally {
        System.setOut(out);
    }
    assertEquals("A -> C -> B -> D -> E  cost 11", buf.toString().trim());
    }

    static RouteNode node(String state, int fhat) {
    RouteNode n = new RouteNode();
    n.setState(state);
    n.setFhat(fhat);
    return n;
    }

    @Test
    void successorCostsItsOwnEstimate() {
    RouteNode a = node("A", 10);
    // The list holds the next state and the step cost. ghat is the step cost of 2, and fhat adds 8
    // to it.
    GraphNode c = a.makeSuccessor(new LinkedList(Arrays.asList("C", 2)));
    assertEquals(2, c.getGhat());
    assertEquals(2 + 8, c.getFhat());
    assertSame(a, c.getParent());
    }

    @Test
    void insertNodeKeepsOpenOrdered() {
    GraphSearchA search = new GraphSearchA();
    RouteNode b5 = node("B", 5), c7 = node("C", 7), d6 = node("D", 6), b7 = node("B", 7), e5 = node("E", 5);
    // Traced, the open list grows as [B5], [B5 C7], [B5 D6 C7], [B5 D6 C7 B7], and then E5 goes
    // ahead of B5 despite the tie.
    LinkedList open = search.insertNode(b5, new LinkedList());
    open = search.insertNode(c7, open);
    open = search.insertNode(d6, open);   // between
    open = search.insertNode(b7, open);   // a tie goes after the ones there
    open = search.insertNode(e5, open);   // unless it is a goal
    assertEquals(Arrays.asList(e5, b5, d6, c7, b7), open);
    }
}
