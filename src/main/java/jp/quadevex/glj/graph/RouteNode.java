package jp.quadevex.glj.graph;

import java.util.LinkedList;

// example: the cheapest route from A to E over a small map, found by GraphSearchA

public class RouteNode extends GraphNode {

    // one-way roads: from, to, cost
    static Object[][] roads = {
    {"A", "B", 4}, {"A", "C", 2}, {"C", "B", 1}, {"C", "D", 8},
    {"C", "E", 10}, {"B", "D", 5}, {"D", "E", 3} };

    // estimate of the remaining cost to E, never more than the real one (A..E)
    static int[] estimate = { 10, 7, 8, 3, 0 };

    @Override
    public boolean isGoal() { return( getState().equals("E") ); }

    // op_id-th road out of this place: (to cost), null when there is no more
    @Override
    public LinkedList operators(int op_id) {
    for(int i = 0; i < roads.length; i++){
        if(roads[i][0].equals(getState()) && op_id-- == 0) {
        LinkedList op = new LinkedList();
        op.add(roads[i][1]);
        op.add(roads[i][2]);
        return(op);
        }
    }
    return(null);
    }

    @Override
    public int hhat() { return( estimate[((String)getState()).charAt(0) - 'A'] ); }

    @Override
    public boolean isStateEqual(Object another) {
    return( getState().equals( ((GraphNode)another).getState() ) );
    }

    @Override
    public void reportSolution() {
    String route = "" + getState();
    for(GraphNode node = getParent(); node != null; node = node.getParent())
        route = node.getState() + " -> " + route;
    System.out.println(route + "  cost " + getGhat());
    }

    public static void main(String[] args) {
    RouteNode start = new RouteNode();
    start.setState("A");
    start.setFhat(start.hhat());

    GraphSearch search = new GraphSearchA();
    search.getOpen().add(start);
    LinkedList result = search.search1();
    ((GraphNode)result.getFirst()).reportSolution();
    }

}
