/*
 * View subtype with no members of its own; PrubaeViewAndOr extends it.
 */
package jp.quadevex.gnp.prubae;

public class PrubaeViewJudge
	extends PrubaeView
{

	public PrubaeViewJudge() {
		super();
	}

}
