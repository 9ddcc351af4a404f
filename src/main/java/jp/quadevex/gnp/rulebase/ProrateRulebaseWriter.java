/*
 * Output side for turning Prubae model objects into a storage format. Each model type has a write
 * method and a get...Size method that reports its length in the output. write takes a
 * ProrateRulebaseWriterElement, whose writeModel and getSize receive this writer back, so the
 * element can call the method for its own type. Only write declares ProrateRulebaseException; the
 * per-type methods declare no checked exception.
 */
package jp.quadevex.gnp.rulebase;

import jp.quadevex.gnp.prubae.PrubaeModelAndOr;
import jp.quadevex.gnp.prubae.PrubaeModelCase;
import jp.quadevex.gnp.prubae.PrubaeModelDoStatement;
import jp.quadevex.gnp.prubae.PrubaeModelFunction;
import jp.quadevex.gnp.prubae.PrubaeModelIf;
import jp.quadevex.gnp.prubae.PrubaeModelJudge;
import jp.quadevex.gnp.prubae.PrubaeModelJudgeStatement;
import jp.quadevex.gnp.prubae.PrubaeModelSwitch;
import jp.quadevex.gnp.prubae.PrubaeModelTable;
import jp.quadevex.gnp.prubae.PrubaeModelValue;
import jp.quadevex.gnp.prubae.PrubaeModelValueStatement;

/**
 * PRUBAEオブジェクトを外部のストレージ形式の形で書き出すためのクラス。
 */
public interface ProrateRulebaseWriter {
	/** 任意のFTAPオブジェクトを出力します */
	public void write(ProrateRulebaseWriterElement element) throws ProrateRulebaseException;

	/** PRUBAEFunction */
	public void writeFunction(PrubaeModelFunction function);

	/** PRUBAEAndOr */
	public void writeAndOr(PrubaeModelAndOr andOr);

	/** PRUBAEIf */
	public void writeIf(PrubaeModelIf ifObj);

	/** PRUBAECase */
	public void writeCase(PrubaeModelCase caseObj);

	/** PRUBAESwitch */
	public void writeSwitch(PrubaeModelSwitch switchObj);

	/** PRUBAETable */
	public void writeTable(PrubaeModelTable tableObj);

	/** PRUBAEDoStatement */
	public void writeDoStatement(PrubaeModelDoStatement doStatement);

	/** PRUBAEJudgeStatement */
	public void writeJudgeStatement(PrubaeModelJudgeStatement judgeStatement);

	/** PRUBAEJudge */
	public void writeJudge(PrubaeModelJudge judgeObj);

	/** PRUBAEValueStatement */
	public void writeValueStatement(PrubaeModelValueStatement value);

	/** PRUBAEValue */
	public void writeValue(PrubaeModelValue value);

	//////////////////////////////////////////////////
	/** FTAP の長さを返します */

	public int getFunctionSize(PrubaeModelFunction func);

	/**
	 * Each size method pairs with the write method for the same model type, so an implementation
	 * that changes what a write method emits must change the matching size method to report the
	 * same length.
	 */
	public int getAndOrSize(PrubaeModelAndOr andor);

	public int getIfSize(PrubaeModelIf ifObj);

	public int getCaseSize(PrubaeModelCase caseObj);

	public int getSwitchSize(PrubaeModelSwitch switchObj);

	public int getTableSize(PrubaeModelTable tableObj);

	public int getDoStatementSize(PrubaeModelDoStatement statement);

	public int getJudgeStatementSize(PrubaeModelJudgeStatement judgeStatement);

	public int getValueStatementSize(PrubaeModelValueStatement value);

	public int getValueSize(PrubaeModelValue value);

}
