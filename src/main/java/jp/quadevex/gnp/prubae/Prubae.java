package jp.quadevex.gnp.prubae;

import gnu.lists.LList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class Prubae {

	public LList getValueList() {
		return LList.Empty;
	}

	public LList getVarList() {
		return LList.Empty;
	}

	public LList getConstList() {
		return LList.Empty;
	}

	public LList getSettablevarList() {
		return LList.Empty;
	}

	public void refresh() {
	}

	public void setView(PrubaeView view) {
	}

	public JComponent getMainPanel() {
		return new JPanel();
	}

	public DefaultTreeModel getTreeModel() {
		return null;
	}

	public void setTreeSelection(DefaultMutableTreeNode node) {
	}

}
