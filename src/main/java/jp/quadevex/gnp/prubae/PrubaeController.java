package jp.quadevex.gnp.prubae;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/** モデルの編集パネルを扱うコントローラの基底クラス。 */
public class PrubaeController
	implements ActionListener, Cloneable
{

	public PrubaeController() {
		super();
	}

	public void initialize() {
	}

	public void update() {
	}

	public void createPanel() {
		this.panel = new JPanel();
	}

	public void destroyPanel() {
		this.panel = null;
	}

	void createPopupMenu() {
	}

	public void actionPerformed(ActionEvent e) {
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public JPanel getPanel() {
		return this.panel;
	}

	public JTextField getCommentField() {
		return this.commentField;
	}

	public DefaultMutableTreeNode getTreeNode() {
		return this.treeNode;
	}

	public PrubaeModel getModel() {
		return this.model;
	}

	public void setModel(PrubaeModel theModel) {
		this.model = theModel;
	}

	public PrubaeView getView() {
		return this.view;
	}

	public void setView(PrubaeView theView) {
		this.view = theView;
	}

	public Prubae getEditor() {
		return this.editor;
	}

	public void setEditor(Prubae theEditor) {
		this.editor = theEditor;
	}

	private JPanel panel = null;

	private JTextField commentField = null;

	private DefaultMutableTreeNode treeNode = null;

	private PrubaeModel model = null;

	private PrubaeView view = null;

	private Prubae editor = null;

}
