package jp.quadevex.glj.lisp;

import gnu.expr.Language;
import gnu.kawa.lispexpr.LispReader;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.kawa.io.InPort;
import gnu.text.SyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import kawa.standard.Scheme;

/** 
 *　簡易リスト処理系を実現するクラス群の総合クラス。
 */

public class Lisp {
    public static final Object nil = LList.Empty;

    /** 
     * 入力リストを読み取り、Lispデータ用のリストを返却する。
     *
     * @param r :入力リスト
     * @except (IOException) IO例外 
     * @except (SyntaxException) 構文解析例外 
     * @return LList
     */

    public static LList read(Reader r)
        throws java.io.IOException, SyntaxException 
    {
        if(r == null)
            return (LList)nil;

        InPort inp = new InPort(r);
        return read(inp);
    }

    /** 
     * 入力リストを読み取り、Lispデータ用のリストを返却する。
     *
     * @param ins :入力リスト
     * @except (IOException) IO例外
     * @except (SyntaxException) 構文解析例外
     * @return LList
     */
    public static LList read(InputStream ins)
        throws java.io.IOException, SyntaxException 
    {
        if(ins == null)
            return (LList)nil;
        InPort inp = new InPort(ins);
        return read(inp);
    }

    /** 
     * 入力リストを読み取り、Lispデータ用のリストを返却する。
     *
     * @param in : 入力値
     * @return LListオブジェクト
     */
    static LList read(InPort in)
        throws java.io.IOException, SyntaxException{
        // Scheme is made the default language before the reader is built, so the reader that
        // follows parses under Scheme rules.
        Language.setDefaults(new Scheme());
        LispReader inr = new LispReader(in);
        // Only one datum is read. Symbols become plain strings so callers can compare with String
        // equals. The cast fails unless that datum is a list.
        return (LList)names(inr.readObject());
    }

    /** 
     * 読み取ったシンボルを、その名前の文字列に置き換える（リストは再帰的に）。
     *
     * @param obj 読み取ったデータ
     * @return シンボルを文字列にしたもの
     */
    private static Object names(Object obj) {
        // Pairs are rewritten in place. Recursion on the cdr makes stack depth grow with list
        // length. Other values are returned unchanged.
        if (obj instanceof gnu.mapping.Symbol)
            return ((gnu.mapping.Symbol)obj).getName();
        if (obj instanceof Pair) {
            ((Pair)obj).setCar(names(((Pair)obj).getCar()));
            ((Pair)obj).setCdr(names(((Pair)obj).getCdr()));
        }
        return obj;
    }

    /** 
     * オペランドがアトムであるかどうかを返す。
     *
     * @param obj
     * @return boolean
     */
    public static boolean isAtom(Object obj) {
        return !(obj instanceof Pair);
    }

    /** 
     * オペランドがリスト（NILを含む）であるかどうかを返す。
     *
     *オペランドがリストの場合はtrue、それ以外はfalseを返す。
     * @param obj 対象のオブジェクト
     * @return ブール値 リストならtrue、それ以外はfalse
     */
    public static boolean isList(Object obj) {
        return obj instanceof LList;
    }

    /** 
     * オペランドがNILであるかどうかを返す。
     *
     *オペランドがNILの場合はtrue、それ以外はfalseを返す。リストに使って
     *NILである場合もtrue
     * @param obj 対象のオブジェクト
     * @return ブール値 NILならtrue、それ以外はfalse
     */
    public static boolean isNil(Object obj){
        return (obj instanceof LList) && ((LList)obj).isEmpty();
    }

    /** 
     * オペランドが正しいペア（リスト）であるかどうかを返す。
     *
     *オペランドがペア（すなわちアトムとNIL以外のリスト）の場合はtrue、
     *それ以外はfalseを返す。
     * @param obj 対象
     * @return ブール値
     */
    public static boolean isPair(Object obj){
        return isList(obj) && !isNil(obj);
    }

    /** 
     * Pairのcarから値を取り出して、carを返します。
     *
     * 引数のオブジェクトがPairでない場合、あるいはcarが"NIL"である
     * 場合にはNILを返す。
     * @param obj 対象
     * @return 第１要素
     */
    public static Object car(Object obj){
        if(obj instanceof Pair){
            // The reader turns the symbol NIL into the string "NIL", so such an element comes back
            // as the empty list.
            if ( ((Pair)obj).getCar().equals("NIL") )
                return (LList)nil;
            else
                return ((Pair)obj).getCar();
            
        }
        else
            return (LList)nil;
    }

    /** 
     * Pairのobjから値を取り出して（第一要素が削除されたリスト）
     * を返す。
     *
     * 引数がPairでない場合はNILを返す。
     * @param obj 対象
     * @return 第一要素を除いたもの
     */
    public static Object cdr(Object obj){
        if(obj instanceof Pair)
            return ((Pair)obj).getCdr();
        else
            return (LList)nil;
    }

    /** 
     * CONSセル（Pair）を作る。
     *
     * @param object carに格納する要素
     * @param list cdrに格納する要素
     * @return Cons対で引数が格納されたもの
     */
    public static Pair cons(Object object, Object list) {
        return new Pair(object, list);
    }

    /** 
     * リストを作る。
     *
     *２点の要素からなるリスト構造を作成する
     * @param object リストの最初の要素
     * @param list リストの２番目の要素
     */
    public static Pair list(Object object, Object list) {
        return new Pair(object , new Pair(list, LList.Empty));
    }

    /**
     * リストから、そのオブジェクトに等しいものを削除する。
     *
     *リストの中から
     *equalであるものをすべて削除して返す。
     * @param object 削除対象のオブジェクト
     * @param list 対象のリスト
     */
    public static LList remove(Object object, LList list) {
        if(list.isEmpty()) return list;
        // A non-empty LList is a Pair here. The result is a fresh list, and any "NIL" element is
        // copied as the empty list because car maps it.
        if(object.equals(((Pair)list).getCar())) {
            return remove(object, (LList)cdr(list));
        }
        else
            return new Pair(car(list), remove(object, (LList)cdr(list)));
    }

    /**
     * ２つのリストから集合を作成する。
     *
     *ソートされない、重複のないリスト構造を返す
     * @param list1 第１のリスト
     * @param list2 第２のリスト
     */   

    public static LList merge(LList list1, LList list2) {
        if(list1.isEmpty())return list2;
        // Elements of list1 are pushed onto list2 in reverse order, so merge((a b), (c)) gives (b
        // a c). Duplicates inside list2 are kept.
        return merge((LList)cdr(list1),insert(car(list1),list2));
    }

    /**
     * オブジェクトをリストに追加した集合を返却する。
     *
     * 重複がある場合は加えない
     * @param object 加えるオブジェクト
     * @param list 追加先の集合
     * @return 追加されたリスト構造
     */   
    public static LList insert(Object object, LList list) {
        if(list.contains(object))return list;
        return new Pair(object, list);
    }

    /**
     * 2つのリストを加えた構成を返却する。
     *
     * リスト1の順番でリスト2がくっつく
     * @param list1 第１リスト
     * @param list2 第２リスト
     */
    public static LList append(LList list1, LList list2) {
        // When one list is empty, the other is returned itself rather than copied.
        if(list1.isEmpty()) return list2;
        if(list2.isEmpty()) return list1;
        // (a b) + (c) becomes (b a), then (c b a), then reversed to (a b c). The result shares no
        // cells with list2.
        LList retList = reverse(list1);
        for(int ii = 0; ii < list2.size(); ii++) {
            retList = new Pair( list2.get(ii), retList);
        }
        return reverse(retList);
    }

    /**
     * 指定リストの順番を逆にして返す。
     *
     * リスト構造の場合は、その一番目の項のみを逆転
     * @param list 逆にするリスト
     * @return リスト
     */
    public static LList reverse(LList list) {
        // Only the top level is reversed, and nested lists keep their identity. Each get(ii) walks
        // from the head, so cost grows with n squared.
        if(list.isEmpty()) return list;
        LList retList = LList.Empty;
        int n = list.size();
        for(int ii = 0; ii < n; ii++) {
            retList = new Pair(list.get(ii), retList);
        }
        return retList;
    }

    /**
     * アソシエーションリストから、連想対を返す。
     *
     * アソシエーションリストから指定したオブジェクトに対応する連想対を返す。
     * アソシエーションリストが((a b) (nil tow))の時
     *	(assoc 'nil a) は　(nil tow)を返す。
     *	(assoc 'a a) は　(a b)を返す。
     * 
     * @param object 検索するキー
     * @param list アソシエーションリスト
     */
    public static LList assoc(Object object, LList list) {
        if(list == null) return (LList)nil;
        if(list.isEmpty()) return (LList)nil;
        // The search stops at the first entry that is not a pair, so entries after it are never
        // checked. A match is the original cell, not a copy.
        int n = ((Pair)list).size();
        for(int ii = 0; ii < n; ii++) {
            Object entry = list.get(ii);
            if(entry instanceof Pair) {
                if(object.equals(car(entry))) return (LList)entry;
            }
            else
                return (LList)nil;
        }
        return (LList)nil;
    }

    /**
     * リストの中からオブジェクトを含むものを返す(副作用なし）
     *
     * 指定したオブジェクトを先頭とする部分リストを返す
     * @param object 指定のオブジェクト
     * @param list 指定のリスト
     * @return LList
     */
    public static LList member(Object object, LList list) {
        LList slist;//戻り値用リスト
        if(list == null || list.isEmpty()) return (LList)nil;
        // The returned tail shares structure with the input.
        if(car(list).equals(object)) return list;
        slist = (LList)cdr(list);
        while(slist instanceof Pair){
            if(car(slist).equals(object))return slist;
            slist = (LList)cdr(slist);
        }
        return (LList)nil;
    }

    /**
     * 置換
     *
     * listからoldObjを再帰的にnewObjに書き換える。（副作用なし） 
     */
    public static LList subst(Object newObj, Object oldObj, LList list) {
        LList retList;
        if(list.isEmpty())return list;
        retList = LList.Empty;
        for(int ii = 0; ii < list.size(); ii++) {
            // Sublists, including the empty list, are recursed into, so only atoms are ever
            // replaced. Each append copies retList.
            if(((Pair)list).get(ii) instanceof LList) {
                retList = append(retList, new Pair(
                                     subst(newObj, oldObj, (LList)((Pair)list).get(ii)),
                                     LList.Empty));
            }
            else
                if (oldObj.equals(((Pair)list).get(ii)))
                    retList = append(retList, new Pair(newObj,LList.Empty));
                else
                    retList = append(retList, new Pair(((Pair)list).get(ii),LList.Empty));
        }
        return retList;
    }

    /**
     * リストの最後のセルに達する。
     *
     * リストの最後のセルを返す。
     * @param list 対象のリスト
     * @return リスト
     */
    public static LList lastPair(LList list){
        if(list.isEmpty()) return list;
        // Stops when the cdr is no longer a non-empty list, so (a . b) returns itself.
        if(isPair(Lisp.cdr(list))){
            return lastPair((LList)cdr(list));
        }
        return list;
    }

    /**
     * n番目のcdrを返す。
     *
     * リストのcdrを指定した回数たどった結果を返す。
     * 途中でNILに達した場合はNILを返す。
     * @param len cdrをたどる回数
     * @param list 対象のリスト
     * @return リスト
     */

    public static Object nthCdr(int len, Object list){
        // A non-list is returned as is. With len <= 0 the list is returned unchanged. nthCdr(2, (a
        // b c)) gives (c).
        if(isList(list)==false) return list;
        for(int jj=0; jj<len;jj++){
            if(isNil(list)) return list;
            list = Lisp.cdr(list);
        }
        return list;
    }
}
