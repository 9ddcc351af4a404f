/*
 * Abstract base for user-facing output: a subclass supplies write, which may throw
 * ProrateRulebaseException, and upload, while the owning Prubae is attached through setEditor.
 */
package jp.quadevex.gnp.prubae;

import jp.quadevex.gnp.rulebase.ProrateRulebaseException;

/** データをユーザーに見える形式で出力するためのクラス */
public abstract class PrubaeWriter {
	/** PRUBAEへの参照 */
	protected Prubae editor = null;

	/** コンストラクター */
	public PrubaeWriter() {
	}

	/** 引数のデータをユーザーに見える状態にする。 */
	abstract public void write(String data) throws ProrateRulebaseException;

	/** 引数のデータをアップロードする */
	abstract public void upload(String data);

	/** 親 Prubae オブジェクトを設定 */
	public void setEditor(Prubae theEditor) {
		// Until this runs, editor stays null, so getEditor returns null.
		this.editor = theEditor;
	}

	/** PRUBAEを返す */
	public Prubae getEditor() {
		return editor;
	}
}
