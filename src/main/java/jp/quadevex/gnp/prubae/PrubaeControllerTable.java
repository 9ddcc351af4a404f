package jp.quadevex.gnp.prubae;

public class PrubaeControllerTable
	extends PrubaeController
{

	public void resetRows() {
	}

	public void resetCols() {
	}

}
