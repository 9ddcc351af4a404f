/*
 * One class models both a SWITCH and each of its branches, chosen by the regist code. vars holds
 * the switch variables or the branch condition values, and table holds the CASE list or the
 * branch's statements. The writer picks the branch or switch element by the same code.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/**
 * SWITCH文 (CASE_CODE: 分岐変数とCASEのリスト) と
 * その分岐 (CASE_BRANCH_BEGIN: 分岐条件の値と文のリスト) を表すモデル。
 */
public class PrubaeModelSwitch
	extends PrubaeModel
	implements PrubaeModelStatement
{

	public PrubaeModelSwitch() {
		super();
		this.setVars(new Vector());
		this.setTable(new Vector());
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		// Only CASE_BRANCH_BEGIN counts as a branch; every other code is labelled Switch.
		return (this.getRegist() == CASE_BRANCH_BEGIN) ? "Branch" : "Switch";
	}

	List[] getChildLists() {
		return new List[] { this.getVars(), this.getTable() };
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeSwitch(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getSwitchSize(this);
	}

	public Object clone() {
		PrubaeModelSwitch clone = (PrubaeModelSwitch) super.clone();
		// Both lists are taken from cloneList for the clone instead of being shared with this
		// model.
		clone.setVars(cloneList(this.getVars(), clone));
		clone.setTable(cloneList(this.getTable(), clone));
		return clone;
	}

	public List getVars() {
		return this.vars;
	}

	public void setVars(List theVars) {
		this.vars = theVars;
	}

	public List getTable() {
		return this.table;
	}

	public void setTable(List theTable) {
		this.table = theTable;
	}

	/** 分岐変数 (SWITCH) または 分岐条件の値 (分岐) */
	private List vars = null;

	/** CASEのリスト (SWITCH) または 文のリスト (分岐) */
	private List table = null;

}
