/*
 * Pairs a label with an item name. toString gives the label, so a Swing combo box shows it, while
 * getItemString returns the name.
 */
package jp.quadevex.gnp.prubae;

/** 関数選択用comboboxのアイテム。表示文字列と関数表の項目名を持つ。 */
public class PrubaeComboItem {

	public PrubaeComboItem(String display, String item) {
		this.display = display;
		this.itemString = item;
	}

	public String toString() {
		return this.display;
	}

	public String getItemString() {
		return this.itemString;
	}

	/** 表示文字列 */
	private String display = null;

	/** 関数表の項目名 */
	private String itemString = null;

}
