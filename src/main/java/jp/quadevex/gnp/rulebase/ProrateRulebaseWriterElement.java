/*
 * Lets a model object write itself and report its size through a given ProrateRulebaseWriter, and
 * exposes its owning Prubae.
 */
package jp.quadevex.gnp.rulebase;

import jp.quadevex.gnp.prubae.Prubae;

public interface ProrateRulebaseWriterElement {

	/** モデルオブジェクトを書き出す */
	public void writeModel(ProrateRulebaseWriter writer);

	/** オブジェクトのサイズを返す */
	public int getSize(ProrateRulebaseWriter writer);

	/** このオブジェクトの親のPrubaeを返す。 */
	public Prubae getEditor();

}
