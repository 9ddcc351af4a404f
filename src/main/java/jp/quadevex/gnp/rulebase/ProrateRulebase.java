/*
 * Declares how a PRORATES rulebase source is turned into element lists. The select methods take a
 * carrier and issue date, an external function name or a part name, and return a boolean. The read
 * overloads return a List from the current source, from a given Reader, or from a block chosen by
 * the arguments. setElementFactory supplies the element builder.
 */
package jp.quadevex.gnp.rulebase;

import java.io.Reader;
import java.util.List;

/**
 * PRORATESブロックを表すインターフェース。このインターフェースの実装クラスはPRORATESファイルを読みこみ、PRUBAE内
 * のオブジェクトに変換する責任を持つ。
 */
public interface ProrateRulebase {
	/** 再帰呼び出しの繰り返し回数 */
	public static final int MAX_RECURSIVE_CNT = 3;

	public boolean selectSPA(String carrier, String tkCarrier, String dateIssue)
		throws ProrateRulebaseException;

	public boolean selectAPDP(String carrier, String dateIssue) throws ProrateRulebaseException;

	public boolean selectEXTF(String extfName) throws ProrateRulebaseException;

	public boolean selectPART(String partName) throws ProrateRulebaseException;

	public List read() throws ProrateRulebaseException;

	public List read(Reader in) throws ProrateRulebaseException;

	public List read(boolean isSPA, String carrier, String tkCarrier, String issueDate, boolean skipToActions)
		throws ProrateRulebaseException;

	/** Elementを作成するためのFactoryを設定 */
	public void setElementFactory(ProrateRulebaseElementFactory factory);

	/** PRORATESファイルのOPENをクローズ */
	public void close();
}
