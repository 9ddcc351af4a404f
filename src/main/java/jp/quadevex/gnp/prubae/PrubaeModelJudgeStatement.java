/*
 * Models a TRUE or FALSE judge statement as a do-statement subtype with its own view, label and
 * writer calls. Any code other than RETTRUE_CODE is treated as False.
 */
package jp.quadevex.gnp.prubae;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/** 判定文 (TRUE, FALSE) を表すモデル。UIの解放とチェックは実行文と同じ。 */
public class PrubaeModelJudgeStatement
	extends PrubaeModelDoStatement
{

	public PrubaeModelJudgeStatement() {
		super();
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		return (this.getRegist() == RETTRUE_CODE) ? "True" : "False";
	}

	PrubaeView createView() {
		return new PrubaeViewJudge();
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeJudgeStatement(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getJudgeStatementSize(this);
	}

}
