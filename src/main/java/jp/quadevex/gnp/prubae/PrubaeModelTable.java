/*
 * Models a TABLE statement as four lists: the one or two variables, the row condition values, the
 * column condition values and the table values. The last variable is always the column variable.
 * The first one is the row variable only when there are two or more, so a one-variable table has
 * only columns. The writer leaves out the rows element when rows is empty, and the table
 * controller resets rows or columns.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/**
 * TABLE文を表すモデル。行変数と列変数, 行と列の条件の値, 表の値 (行×列, 行順) を持つ。
 * 変数が一つの表は列だけを持つ。
 */
public class PrubaeModelTable
	extends PrubaeModel
	implements PrubaeModelStatement
{

	public PrubaeModelTable() {
		super();
		this.setRegist((short) TABLE_CODE);
		this.setVars(new Vector());
		this.setRows(new Vector());
		this.setCols(new Vector());
		this.setValues(new Vector());
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		return "Table";
	}

	List[] getChildLists() {
		return new List[] { this.getVars(), this.getRows(), this.getCols(),
			this.getValues() };
	}

	PrubaeController createController() {
		return new PrubaeControllerTable();
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeTable(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getTableSize(this);
	}

	public Object clone() {
		PrubaeModelTable clone = (PrubaeModelTable) super.clone();
		clone.setVars(cloneList(this.getVars(), clone));
		clone.setRows(cloneList(this.getRows(), clone));
		clone.setCols(cloneList(this.getCols(), clone));
		clone.setValues(cloneList(this.getValues(), clone));
		return clone;
	}

	/** 行変数 (変数が二つのときの一つ目) */
	public PrubaeModel getVarRow() {
		// With vars [A, B] this gives A; with only [B] it gives null.
		return (this.getVars().size() > 1) ? (PrubaeModel) this.getVars().get(0) : null;
	}

	/** 列変数 (最後の変数) */
	public PrubaeModel getVarCol() {
		// With [A, B] or [B] this gives B; an empty list gives null.
		return (this.getVars().size() > 0)
			? (PrubaeModel) this.getVars().get(this.getVars().size() - 1) : null;
	}

	public List getVars() {
		return this.vars;
	}

	public void setVars(List theVars) {
		this.vars = theVars;
	}

	public List getRows() {
		return this.rows;
	}

	public void setRows(List theRows) {
		this.rows = theRows;
	}

	public List getCols() {
		return this.cols;
	}

	public void setCols(List theCols) {
		this.cols = theCols;
	}

	public List getValues() {
		return this.values;
	}

	public void setValues(List theValues) {
		this.values = theValues;
	}

	/** 行変数と列変数 */
	private List vars = null;

	/** 行の条件の値 */
	private List rows = null;

	/** 列の条件の値 */
	private List cols = null;

	/** 表の値 */
	private List values = null;

}
