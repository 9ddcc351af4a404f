/*
 * Keeps open ordered by inserting each node just before the first entry it is better than, or at
 * the end if there is none.
 */
package jp.quadevex.glj.graph;

import java.util.LinkedList;

public class GraphSearchA extends GraphSearch {

    public LinkedList insertNode(GraphNode node, LinkedList open) {
    LinkedList open0 = null;
    LinkedList open1 = null;

    // if open is empty
    if(open.isEmpty()) {
        open0 = new LinkedList();
        open0.addFirst(node);
        return(open0);
    }

    open0 = open;
    open1 = new LinkedList();

    // Moves entries into a new list up to the insertion point, so the passed list is consumed and
    // callers must keep the returned list.
    while(open0.isEmpty() != true ) {
        if( node.isBetterNode( (GraphNode)open0.getFirst())) {
        open1.addLast(node);
        open1.addAll( open0 );
        return(open1);
        } else {
        open1.addLast(open0.getFirst());
        open0.removeFirst();
        }
    }

    open1.addLast(node);
    return(open1);

    }

}
