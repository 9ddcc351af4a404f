/*
 * Holds a symbol's name and type; putName appends a shared counter, so "x" gives x0, then x1.
 */
package jp.quadevex.glj.graph;

// symbol is NOT LList
class Symbol {

    static int id = 0;
    String name, type;

    String putName(String n) {
    name = n + id;
    id++;
    return(name);
    }

    String putType(String t) {
    type = t;
    return(type);
    }

    String getName(){ return(name);}
    String getType(){ return(type);}

    public String toString(){ return("@"+name);}

}
