/*
 * Runs a graph search where the order of the open list is set by the subclass's insertNode. Each
 * pass checks the head of open for a goal and records it as a solution. It then removes the head,
 * expands it with graphExpand and merges the successors into open. A node is put on closed only
 * when graphExpand returns one. The depth argument caps how many solutions are collected, and a
 * negative depth means no cap.
 */
package jp.quadevex.glj.graph;

import java.util.LinkedList;

// should be specialized for the search class

public abstract class GraphSearch {

    LinkedList open = new LinkedList();
    LinkedList closed = new LinkedList();
    LinkedList solutions = new LinkedList();

    public LinkedList search1() { return( graphSearch(1) ); }
    /**
     * With -1 the solution count never stops the loop, so the search runs until open is empty.
     */
    public LinkedList searchAll() { return( graphSearch( -1) );}
    public LinkedList searchN(int depth) { return( graphSearch(depth));}

    public LinkedList graphSearch(int depth) {
    GraphNode current = null;
    LinkedList successors = null;

    // expand until open is empty or enough solutions are found
    while(open.isEmpty()!= true &&
            isGoal(depth)!= true ) {
        current = (GraphNode)open.getFirst();
        open.removeFirst();
        successors = current.graphExpand();
        // graphExpand's result holds the successor list first and, when it has two elements, a
        // second node that goes onto closed.
        if(successors.size() == 2 && successors.getLast() != null ) {
            closed.addFirst(successors.getLast()); 
        }
        LinkedList successors0 = (LinkedList)successors.getFirst();
        if( successors0 == null ) continue;
        for(int i = 0; i < successors0.size(); i++){
        addSuccessors((GraphNode)successors0.get(i));
        }
    } // while

    return(getSolutions());
    }

    /**
     * Needs a non-empty open, which the loop's short-circuit guarantees; with depth 3 the search
     * stops once three solutions are held.
     */
    boolean isGoal(int depth){
    GraphNode node = (GraphNode)open.getFirst();
    if(node.isGoal() == true) getSolutions().add(node);
    if( depth < 0) return(false);
    else{
        if(getSolutions().size() >= depth) return(true);
        else return(false);
    }
    }
        
    /**
     * A node already on open or closed replaces that entry only if it is better; an unseen node is
     * always inserted.
     */
    void addSuccessors(GraphNode node) {
    GraphNode current = node.isOnGraph(open);
    GraphNode current0 = null;

    // to open
    if(current != null) {
        // open
        if(node.isBetterNode(current) == true) {
        open.remove(current);
        open = insertNode(node,open);
        }
    } else {
        // to closed
        current0 = node.isOnGraph(closed);
        if(current0 != null) {
        if(node.isBetterNode(current0) == true) {
            open = insertNode(node,open);
            closed.remove(current0);
        }
        } else {
        open = insertNode(node,open);
        }
    }
    }

    abstract LinkedList insertNode(GraphNode node, LinkedList list);

    public LinkedList getOpen() {return( open);}
    public void setOpen(LinkedList open){ this.open = open ;}

    public LinkedList getClosed() {return( closed);}
    public void setClosed(LinkedList closed){ this.closed = closed ;}

    public LinkedList getSolutions() {return( solutions);}
    public void setSolutions(LinkedList solutions){ this.solutions = solutions ;}

}
