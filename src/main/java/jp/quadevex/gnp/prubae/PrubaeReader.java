/*
 * Abstract base for input readers: subclasses parse a String or a Reader and expose the resulting
 * action, judge and value extf lists and part lists.
 */
package jp.quadevex.gnp.prubae;

import java.io.Reader;
import java.util.List;

public abstract class PrubaeReader
{

	public PrubaeReader() {
		super();
	}

	public abstract void initialize();

	/**
	* メイン入力ルーチン 
	 * @param stmt
	 */
	public abstract void read(String stmt);

	/**
	* メイン入力ルーチン 
	 * @param reader
	 */
	public abstract void read(Reader reader);

	public abstract List getAllActionExtfs();

	public abstract List getAllJudgeExtfs();

	public abstract List getAllValueExtfs();

	public abstract List getAllParts();

	public void setEditor(Prubae theEditor) {
		this.editor = theEditor;
	}

	public Prubae getEditor() {
		return this.editor;
	}

	/** 親エディタ */
	protected Prubae editor = null;

}
