/*
 * Reads rules from the XML rulebase and opens them in the editor, using XmlRulebaseUrl when the
 * GNP_RULE_URL system property is set and XmlRulebase otherwise. Both read methods pass the
 * resulting list to open, which builds the rule model or reports not found. Exceptions are shown
 * in the editor's message area instead of propagating.
 */
package jp.quadevex.gnp.prubae;

import java.io.Reader;
import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.xml.XmlRulebase;
import jp.quadevex.gnp.rulebase.xml.XmlRulebaseUrl;

/**
 * XMLルールベース (GNP_RULE_DIRのディレクトリ, GNP_RULE_URLが設定されていればそのサーバ) から
 * ルールを読み, モデルにしてエディタで開く。読めないときはエディタのメッセージ欄に出す。
 */
public class PrubaeReaderXml
	extends PrubaeReader
{

	private static boolean isUrl() {
		return System.getProperty("GNP_RULE_URL") != null;
	}

	/** ルールベースの初期化 */
	public void initialize() {
		try {
			if (isUrl()) {
				XmlRulebaseUrl.initialize(null);
			} else {
				XmlRulebase.initialize();
			}
		} catch (Exception e) {
			this.getEditor().showMessage("rulebase: " + e);
		}
	}

	/**
	 * ルールベースからルールを読む。
	 * @param stmt "spa 運送人 発券運送人 発行日", "apdp 運送人 発行日", "extf 名前", "part 名前"
	 */
	public void read(String stmt) {
		// Example: "spa A B D" gives key[1]=A, key[2]=B, key[3]=D. Too few words throw inside the
		// try below and end up as a message.
		String[] key = stmt.split(" ");
		XmlRulebase rulebase = isUrl() ? new XmlRulebaseUrl() : new XmlRulebase();
		rulebase.setElementFactory(new PrubaeElementFactory(this.getEditor()));
		try {
			List list = null;
			if (key[0].equals("spa")) {
				list = rulebase.read(true, key[1], key[2], key[3], false);
			} else if (key[0].equals("apdp")) {
				// APDP has no ticketing carrier, so an empty string is passed in its place.
				list = rulebase.read(false, key[1], "", key[2], false);
			} else if (key[0].equals("extf") ? rulebase.selectEXTF(key[1])
				: rulebase.selectPART(key[1])) {
				list = rulebase.read();
			}
			this.open(stmt, list, isUrl() ? ((XmlRulebaseUrl) rulebase).getUrl()
				: rulebase.getFilename());
		} catch (Exception e) {
			this.getEditor().showMessage(stmt + ": " + e);
		}
	}

	/** ルールのファイルを読む */
	public void read(Reader reader) {
		XmlRulebase rulebase = new XmlRulebase();
		rulebase.setElementFactory(new PrubaeElementFactory(this.getEditor()));
		try {
			this.open("file", rulebase.read(reader), null);
		} catch (Exception e) {
			this.getEditor().showMessage("file: " + e);
		}
	}

	/** 読んだリストをルールのモデルにまとめて開く。ルールがなければ (エラーのオブジェクト) 知らせる */
	private void open(String stmt, List list, String file) {
		// A non-function first entry is taken as an error object, whose text is the string value
		// at index 1 of its values.
		if (list == null || !(list.get(0) instanceof PrubaeModelFunction)) {
			this.getEditor().showMessage(stmt + ": not found"
				+ ((list == null) ? "" : " : " + ((PrubaeModelValueStatement) ((PrubaeModelValue) list
					.get(0)).getValues().get(1)).getStringValue()));
			return;
		}
		this.getEditor().setRule(
			new PrubaeElementFactory(this.getEditor()).makeRuleObject(list), file);
	}

	public List getAllActionExtfs() {
		return (XmlRulebase.getRulebaseList() == null) ? new Vector() : XmlRulebase.getAllActionExtfs();
	}

	public List getAllJudgeExtfs() {
		return (XmlRulebase.getRulebaseList() == null) ? new Vector() : XmlRulebase.getAllJudgeExtfs();
	}

	public List getAllValueExtfs() {
		return (XmlRulebase.getRulebaseList() == null) ? new Vector() : XmlRulebase.getAllValueExtfs();
	}

	public List getAllParts() {
		return (XmlRulebase.getRulebaseList() == null) ? new Vector() : XmlRulebase.getAllParts();
	}

}
