/*
 * Models a JUDGE block. It reuses the judge statement's view and size, but is written as a judge
 * element with its values as children.
 */
package jp.quadevex.gnp.prubae;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/** JUDGE (判定のまとまり) を表すモデル。判定は値のリストに持つ。 */
public class PrubaeModelJudge
	extends PrubaeModelJudgeStatement
{

	public PrubaeModelJudge() {
		super();
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		return "Judge";
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeJudge(this);
	}

}
