/*
 * Clears a table model's row or column conditions by replacing each entry in place with a new
 * empty value statement, then reloads the model in the editor so the view shows them.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;

/** TABLE文のコントローラ。行変数, 列変数が変わったときに行, 列の条件を作り直す。 */
public class PrubaeControllerTable
	extends PrubaeController
{

	/** 行変数が変わったとき, 行の条件を空の値にする */
	public void resetRows() {
		this.reset(((PrubaeModelTable) this.getModel()).getRows());
	}

	/** 列変数が変わったとき, 列の条件を空の値にする */
	public void resetCols() {
		this.reset(((PrubaeModelTable) this.getModel()).getCols());
	}

	private void reset(List list) {
		for (int i = 0; i < list.size(); i++) {
			PrubaeModelValueStatement value = new PrubaeModelValueStatement();
			value.initialize(this.getEditor(), this.getModel(), list);
			// Replacing with set keeps the number of conditions unchanged, so the table keeps its
			// shape.
			list.set(i, value);
		}
		this.getEditor().reload(this.getModel());
	}

}
