/*
 * Specialises PrubaeViewDo without adding any fields, methods or overrides.
 */
package jp.quadevex.gnp.prubae;

public class PrubaeViewIf
	extends PrubaeViewDo
{

	public PrubaeViewIf() {
		super();
	}

}
