/*
 * Supplies the shared state, cost bookkeeping and default expansion of a search node, while
 * subclasses define the goal test, operators, state equality, the heuristic hhat and solution
 * output. graphExpand asks operators for successive ids until one returns null and turns each
 * result into a child whose ghat adds the step cost and whose fhat is ghat plus hhat. isOnGraph
 * and isBetterNode let a search find an existing node with the same state and compare candidates
 * by fhat.
 */
package jp.quadevex.glj.graph;

import java.util.LinkedList;

public abstract class GraphNode {

    Object state;
    /**
     * ghat is the cost so far and fhat the estimate ghat + hhat, filled in by whoever creates the
     * node.
     */
    int ghat = 0;
    int fhat;
    GraphNode parent = null;
    LinkedList successors = null;

    public void setState(Object o){ state = o;}
    public void setGhat(int g){ ghat = g; }
    public void setFhat(int f){ fhat = f; }
    public void setParent(GraphNode p){parent = p;}
    public void addSuccessors(GraphNode node){
        if(successors == null ) successors = new LinkedList();
        successors.add(node);
    }

    public abstract boolean isGoal();
    
    //  make successors, each successor has state and cost
    public LinkedList graphExpand() {
    // This local list shadows the field; the field is filled separately through addSuccessors
    // inside makeSuccessor.
    LinkedList successors = null;
    GraphNode node = null;
    
    LinkedList op = null;
    int op_id = 0;

    while(true) {
        // Operator ids run 0, 1, 2, ... and the first null result ends expansion, so a subclass
        // must number its operators without gaps.
        op = operators(op_id);
        if(op == null ) break;
        op_id++;

        node = makeSuccessor(op);
        if(node != null) {
        if(successors == null) successors = new LinkedList();
        successors.add(node);
        }
    } // while

    LinkedList ret = new LinkedList();
    ret.addFirst( successors ); 
    ret.addLast(this);
    return(ret);
    }

    public GraphNode makeSuccessor(LinkedList stateAndCost) {
    GraphNode node = null;
    if(stateAndCost.isEmpty() == true) return(null);
    try {
        node = (GraphNode)this.getClass().newInstance();
    }catch(Exception e){ System.err.println("make instance failed");}
    // An operator result gives the new state as its first element and an Integer step cost as its
    // last; e.g. ghat 3 with cost 2 gives the child ghat 5.
    node.setState(stateAndCost.getFirst());
    node.setGhat( ghat + ((Integer)stateAndCost.getLast()).intValue());
    node.setFhat( node.ghat + node.hhat() );
    node.setParent(this);

    addSuccessors(node);
    return(node);
    }

    public abstract LinkedList operators(int op_id);

    public abstract void reportSolution();
    
    public abstract boolean isStateEqual(Object another);
    
    public abstract int hhat();

    public GraphNode isOnGraph(LinkedList list0) {
    // Works on a copy so the caller's list is not shortened, and returns the first node whose
    // state equals this one, or null.
    LinkedList list = new LinkedList(list0);
    GraphNode ret = null;
    while(list.isEmpty() != true) {
        if( isStateEqual(list.getFirst()) ) ret = (GraphNode)list.getFirst();
        if(ret != null) return(ret);
        else list.removeFirst();
    }
    return(null);
    }

    public boolean isBetterNode(GraphNode anotherNode) {
    int anotherFhat = anotherNode.fhat;
    if( this.fhat < anotherFhat ) return(true);
    else if(this.fhat > anotherFhat) return(false);
    else return( this.isGoal() );
    }

    public LinkedList getSuccessors() {return( successors);}
    public void setSuccessors(LinkedList successors){ this.successors = successors ;}

    public Object getState() {return( state );}
    public int getGhat() {return( ghat );}
    public int getFhat() {return( fhat );}
    public GraphNode getParent() {return( parent );}

}
