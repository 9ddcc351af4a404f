/*
 * Searches for a derivation of the empty clause by combining pairs of clauses with Clause.resolve,
 * using the GraphSearch held in the static graph field. main reads one Lisp expression whose car
 * lists the premises and whose cdr is the conclusion. It turns the premises into clause nodes on
 * the closed list and the negated conclusion into nodes on the open list, then runs search1. Each
 * expansion pairs the current clause with every clause on that shared closed list, so graph must
 * be assigned before any node is expanded or reported.
 */
package jp.quadevex.glj.graph;

import gnu.lists.LList;
import gnu.lists.Pair;

import java.io.StringReader;
import java.util.LinkedList;

import jp.quadevex.glj.lisp.Lisp;

public class ClauseNode extends GraphNode {

    /**
     * Holds the two clauses this one was derived from, as a Lisp list of (the expanding node, the
     * closed node it was paired with); input clauses get the empty list.
     */
    LList parentClause;
    /**
     * Shared by every ClauseNode; main assigns it before the search starts, and expansion and
     * reporting read its closed list.
     */
    static GraphSearch graph;

    @Override
    public boolean isGoal() {
        return( ( (Clause)state).isNil() );
    }

    @Override
    public LinkedList operators(int id) { return(null);}

    @Override
    public void reportSolution() {
    // Walks the closed list from its last element back to its first, reporting each clause, then
    // reports this node's own clause last.
    int len = graph.getClosed().size();
    for(int i = 0; i < len; i++){
        System.err.println("reportSolution("+len+"/"+i+"/"+(len-i-1)+")");
        System.err.println(graph.getClosed().get(len-i-1));
        ClauseNode node = (ClauseNode)graph.getClosed().get(len-i-1);
        ((Clause)node.state).reportSolution();
    }
    ((Clause)state).reportSolution();
    }

    @Override
    public boolean isStateEqual(Object another) {
    return( ((Clause)state).isClauseEqual( (Clause)((ClauseNode)another).state ) );
    }

    /**
     * The estimate is the number of literals left, so the empty clause scores zero, which matches
     * isGoal.
     */
    @Override
    public int hhat() {return( ((Clause)state).numLiterals());}

    // resolve this clause against every closed clause; stop once the empty clause appears
    @Override
    public LinkedList graphExpand() {
    LinkedList successors = null;

    LinkedList applied = graph.getClosed();
    System.err.println("expand = "+state);
    successors_loop:
    for(int i = 0; i < applied.size(); i++){
        // Skips a closed clause whose state equals this one, so a clause is not resolved with
        // itself.
        if(isStateEqual( (ClauseNode)applied.get(i)) ) continue;
        System.err.println("applied("+i+")= "+ ((ClauseNode)applied.get(i)).state );
        
        // resolve may yield several resolvents; each becomes a successor with step cost 0 whose
        // second parent is the closed node.
        LList resolved_list = ((Clause)state).resolve( (Clause)
                        ((ClauseNode)applied.get(i)).state );

        boolean isNil = false;
        for(int i0 = 0; i0 < resolved_list.size(); i0++) {
        if(((Clause)resolved_list.get(i0)).isNil() ) isNil = true;
        ClauseNode node = makeSuccessor( new Pair( 
                    resolved_list.get(i0),
                    new Pair( new Integer(0), LList.Empty )),
                    (ClauseNode)applied.get(i) );
        if(node != null) {
            if(successors == null) successors = new LinkedList();
            successors.add(node);
        }
        }
        // The empty clause has already been added as a node above before the loop stops, so the
        // goal reaches the search among the successors.
        if(isNil == true) break successors_loop;
    } // successors_loop

    // Successors are stored here directly because ClauseNode.makeSuccessor does not call
    // addSuccessors; the returned list is (successors or null, this), the same shape as
    // GraphNode.graphExpand.
    setSuccessors(successors);
    LinkedList ret = new LinkedList();
    ret.addFirst( successors ); 
    ret.addLast(this);
    return(ret);
    }

    ClauseNode makeSuccessor(LList stateAndCost, ClauseNode another){
    ClauseNode node = null;
    if(stateAndCost.isEmpty() == true) return(null);
    try {
        node = (ClauseNode)this.getClass().newInstance();
    }catch(Exception e){ System.err.println("make instance failed");}
    node.setState(stateAndCost.get(0));
    // The cost passed from graphExpand is always 0, so ghat stays at the parent's value and fhat
    // is ghat plus the literal count; e.g. a parent with ghat 0 and a two-literal resolvent give
    // fhat 2.
    node.setGhat( ghat + ((Integer)stateAndCost.get(1)).intValue());
    node.setFhat( node.ghat + node.hhat() );
    node.setParent(this);
    node.setSuccessors(null);

    // have to keep two parent clauses
    node.setParentClause( new Pair( this, new Pair( another, LList.Empty)));

    return(node);
    }

    public void setParentClause(LList plist) {
    parentClause = plist;
    }

    public static void main(String[] args) {
    // args[0] must hold the whole problem as one Lisp expression, premises first.
    StringReader str = new StringReader(args[0]);

    LList clauses = null;
    try {
        clauses = Lisp.read(str);
    }catch(Exception e){ System.err.println("problem read error"); return;}
    System.err.println("input = "+clauses);

    LList premis = (LList)Lisp.car(clauses);
    LList conclusion = (LList)Lisp.cdr(clauses);
    
    LinkedList openNodes = new LinkedList();
    LinkedList closedNodes = new LinkedList();

    graph = new GraphSearchA();

    // list in list
    for(int i = 0; i < premis.size(); i++){
        LList clause = (LList)premis.get(i);
        // One premise expression can expand into several clauses; each becomes its own node with
        // ghat 0 and is pushed onto the front of the closed list, so later premises end up first.
        LList clauses0 = new Clause().makeClauses(clause,"premis");

        // list of clauses
        for(int j = 0; j < clauses0.size(); j++){
        ClauseNode premisNode01 = new ClauseNode();
        premisNode01.setState( new Clause().newClause((LList)clauses0.get(j),
                "premis",
                (LList)clauses0.get(j)));
        premisNode01.setGhat(0);
        premisNode01.setFhat(premisNode01.ghat + premisNode01.hhat());
        premisNode01.setParentClause(LList.Empty);
        closedNodes.addFirst(premisNode01);
        System.err.println("premis("+i+")= "+((Clause)premisNode01.state).literals);
        } // for j
    } // for i


    if(conclusion.isEmpty() == false) {
        // Negates the conclusion by prefixing the symbol ~ before converting it into clauses.
        LList negConcl = new Pair("~", conclusion);
        System.err.println("conclusion pre = "+negConcl);

        LList clauses0 = new Clause().makeClauses( negConcl, "conclusion");
        System.err.println("conclusion = "+clauses0);

        for(int j = 0; j < clauses0.size(); j++){
        ClauseNode conclusionNode01 = new ClauseNode();
        Clause c0 = new Clause();
        // The third argument to newClause is this clause's literals followed by its negateClause
        // result as one extra element.
        LList clause0 = Lisp.append((LList)clauses0.get(j), new Pair(c0.negateClause((LList)clauses0.get(j)),LList.Empty));

        conclusionNode01.setState( c0.newClause((LList)clauses0.get(j),"conclusion",
                clause0));
        conclusionNode01.setGhat(0);
        conclusionNode01.setFhat(conclusionNode01.ghat + conclusionNode01.hhat());
        conclusionNode01.setParentClause(LList.Empty);
        openNodes.add(conclusionNode01);
        System.err.println("conclusion = "+ ((Clause)conclusionNode01.state).literals);
        } // for j
        graph.setOpen(openNodes);
        graph.setClosed(closedNodes);
    } else {
        // With no conclusion the premises themselves form the open list, and the closed list is
        // not set here.
        graph.setOpen(closedNodes);
    } // if conclusion is not nil

    LinkedList result = graph.search1();
    solution(result);
    } // main

    public static void solution(LinkedList result) {
        // A null or empty result reports every closed clause from last to first; otherwise
        // reportSolution is called on the first element of the result.
        if( result == null || result.isEmpty() ) noSolution();
        else {
        System.out.println("solution");
        ((GraphNode)result.getFirst()).reportSolution();
        }
    }

    public static void noSolution() {
        int len = graph.getClosed().size();
        for(int i = 0; i < len; i++){
        ClauseNode node = (ClauseNode)graph.getClosed().get(len-i-1);
        ((Clause)node.state).reportSolution();
        }
    }

}
