/*
 * Checked exception for PrubaeWriter that carries no message or cause.
 */
package jp.quadevex.gnp.prubae;

/** PrubaeWriter に関する例外 */
public class PrubaeWriterException extends Exception {
	private static final long serialVersionUID = 1L;
}
