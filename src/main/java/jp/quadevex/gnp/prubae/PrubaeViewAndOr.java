/*
 * Judge view subtype that adds no state or behaviour of its own.
 */
package jp.quadevex.gnp.prubae;

public class PrubaeViewAndOr
	extends PrubaeViewJudge
{

	public PrubaeViewAndOr() {
		super();
	}

}
