/*
 * Checked exception for rulebase read and write errors; its one constructor takes both a message
 * and a cause.
 */
package jp.quadevex.gnp.rulebase;

/** ProrateRulebaseを読み書きする際のエラーを表す例外クラス。 */
public class ProrateRulebaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProrateRulebaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
