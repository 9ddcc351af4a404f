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

	public boolean selectSPA(String startPoint, String endPoint, String param)
		throws ProrateRulebaseException;

	public boolean selectAPDP(String itin, String param) throws ProrateRulebaseException;

	public boolean selectEXTF(String kind) throws ProrateRulebaseException;

	public boolean selectPART(String partName) throws ProrateRulebaseException;

	public List read() throws ProrateRulebaseException;

	public List read(Reader in) throws ProrateRulebaseException;

	public List read(boolean vt, String filter, String current_tbl, String version, boolean backward)
		throws ProrateRulebaseException;

	/** Elementを作成するためのFactoryを設定 */
	public void setElementFactory(ProrateRulebaseElementFactory factory);

	/** PRORATESファイルのOPENをクローズ */
	public void close();
}
