/*
 * View subtype that adds nothing itself; PrubaeViewIf builds on it.
 */
package jp.quadevex.gnp.prubae;

public class PrubaeViewDo
	extends PrubaeView
{

	public PrubaeViewDo() {
		super();
	}

}
