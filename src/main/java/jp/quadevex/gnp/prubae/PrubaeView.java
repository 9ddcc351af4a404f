/*
 * Abstract base for editor views that holds the model, controller and owning editor. display
 * copies the model's comment into the controller's comment field, makes this the editor's current
 * view and refreshes the main panel. When the controller has a tree node, it also notifies the
 * tree model and selects that node.
 */
package jp.quadevex.gnp.prubae;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class PrubaeView
	implements Cloneable
{

	/** ビューの表示ルーチン */
	public void display() {
		this.getController().getCommentField().setText(
			this.getModel().getComment());
		this.getEditor().setView(this);
		this.getEditor().getMainPanel().updateUI();
		DefaultMutableTreeNode node = this.getController().getTreeNode();
		if (node != null) {
			this.getEditor().getTreeModel().nodeChanged(node);
		}
		if (node != null) {
			this.getEditor().setTreeSelection(node);
		}
	}

	/*
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// A shallow copy that shares the model, controller and editor references; null is
			// returned only if cloning is refused.
			return (PrubaeView) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Delegates to the model, so the model must be set before this is called.
		return this.model.toString();
	}

	public void setModel(PrubaeModel theModel) {
		this.model = theModel;
	}

	public PrubaeModel getModel() {
		return this.model;
	}

	public void setController(PrubaeController theController) {
		this.controller = theController;
	}

	public PrubaeController getController() {
		return this.controller;
	}

	public void setEditor(Prubae theEditor) {
		this.editor = theEditor;
	}

	public Prubae getEditor() {
		return this.editor;
	}

	/** モデル */
	protected PrubaeModel model = null;

	/** コントローラ */
	protected PrubaeController controller = null;

	/** 親エディタ */
	protected Prubae editor = null;

}
