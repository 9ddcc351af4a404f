/*
 * Models an IF statement with three lists: conditions, THEN statements and ELSE statements. All
 * three are created empty, and regist is set to TEST_BEGIN_CODE. Clone and the writer handle each
 * list separately.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/** IF文 (条件, THEN節, ELSE節) を表すモデル。 */
public class PrubaeModelIf
	extends PrubaeModel
	implements PrubaeModelStatement
{

	public PrubaeModelIf() {
		super();
		this.setRegist((short) TEST_BEGIN_CODE);
		this.setTests(new Vector());
		this.setThens(new Vector());
		this.setElses(new Vector());
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		return "If";
	}

	List[] getChildLists() {
		// Child lists come back as tests, thens, elses. The writer follows the same order, putting
		// thens and elses under their own then and else elements.
		return new List[] { this.getTests(), this.getThens(), this.getElses() };
	}

	PrubaeView createView() {
		return new PrubaeViewIf();
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeIf(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getIfSize(this);
	}

	public Object clone() {
		PrubaeModelIf clone = (PrubaeModelIf) super.clone();
		// Each of the three lists is rebuilt by cloneList, so the clone keeps none of this model's
		// list references.
		clone.setTests(cloneList(this.getTests(), clone));
		clone.setThens(cloneList(this.getThens(), clone));
		clone.setElses(cloneList(this.getElses(), clone));
		return clone;
	}

	public List getTests() {
		return this.tests;
	}

	public void setTests(List theTests) {
		this.tests = theTests;
	}

	public List getThens() {
		return this.thens;
	}

	public void setThens(List theThens) {
		this.thens = theThens;
	}

	public List getElses() {
		return this.elses;
	}

	public void setElses(List theElses) {
		this.elses = theElses;
	}

	/** 条件 */
	private List tests = null;

	/** THEN節の文 */
	private List thens = null;

	/** ELSE節の文 */
	private List elses = null;

}
