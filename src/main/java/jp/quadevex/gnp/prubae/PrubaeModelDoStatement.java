/*
 * Models a single END, RETURN or PARTCALL statement, chosen by its registration number, whose
 * argument values are its only children.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/** 実行文 (END, RETURN 値, PARTCALL 名前) を表すモデル。 */
public class PrubaeModelDoStatement
	extends PrubaeModelValue
	implements PrubaeModelStatement
{

	public PrubaeModelDoStatement() {
		super();
	}

	public String toString() {
		// A non-empty comment replaces the generated text. Otherwise a RETURN rebuilds its
		// statement text first, and any regist other than END or RETURN reads as a partcall of the
		// name.
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		switch (this.getRegist()) {
		case END_CODE:
			return "End";
		case RETURN_CODE:
			this.updateStatement();
			return "Return " + this.getStatement();
		default:
			return "Partcall " + this.getName();
		}
	}

	List[] getChildLists() {
		return new List[] { this.getValues() };
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#closeUI()
	 */
	public void closeUI() {
		super.closeUI();
		if (this.getController() != null) {
			this.getController().destroyPanel();
		}
		this.setView(null);
		this.setController(null);
	}

	/** 関数表に載らない文なので, 引数だけをチェックする */
	public boolean check(List errors) {
		// Only the argument models are checked, and the first failure adds an "in" line for this
		// statement and stops.
		for (int i = 0; i < this.getValues().size(); i++) {
			Object value = this.getValues().get(i);
			if (value instanceof PrubaeModel && !((PrubaeModel) value).check(errors)) {
				errors.add("in " + this.toString());
				return false;
			}
		}
		return true;
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		// The writer picks the output for this model, and getSize asks the same writer for its
		// size.
		writer.writeDoStatement(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getDoStatementSize(this);
	}

}
