/*
 * Base controller tying a PrubaeModel to its Swing panel, comment field, tree node and statement
 * pop-up menu inside the Prubae editor. setModel and setEditor must come before createPanel and
 * actionPerformed, and createPanel before update, because these read the model, the editor and the
 * comment field. destroyPanel drops the widgets again. actionPerformed keeps the model's parent
 * list and the editor tree in step for comment edits and for copy, paste and delete.
 */
package jp.quadevex.gnp.prubae;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/** モデルの編集パネル, コメント欄, ツリーのノードとメニューを扱うコントローラの基底クラス。 */
public class PrubaeController
	implements ActionListener, Cloneable
{

	public PrubaeController() {
		super();
	}

	public void initialize() {
	}

	/** コメント欄の内容をモデルに戻す */
	public void update() {
		this.getModel().setComment(this.getCommentField().getText());
	}

	/** パネルとコメント欄 (モデルのコメント) とメニューを作る */
	public void createPanel() {
		this.panel = new JPanel();
		this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
		// The field starts with the model's comment; pressing Enter fires the action command
		// "comment", which writes the text back.
		this.commentField = new JTextField(this.getModel().getComment(), 30);
		this.commentField.setActionCommand("comment");
		this.commentField.addActionListener(this);
		this.createPopupMenu();
	}

	public void destroyPanel() {
		this.panel = null;
		this.commentField = null;
		this.popupMenu = null;
	}

	/** 文のノードのメニュー: コピー, 貼り付け (同じリストの後ろへ), 削除 */
	void createPopupMenu() {
		// Only statement models get the menu; for any other model popupMenu stays null, so callers
		// of getPopupMenu must allow for null.
		if (!(this.getModel() instanceof PrubaeModelStatement)) {
			return;
		}
		this.popupMenu = new JPopupMenu();
		String[] items = { "Copy", "Paste", "Delete" };
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = new JMenuItem(items[i]);
			item.addActionListener(this);
			this.popupMenu.add(item);
		}
	}

	/** コメント欄の入力とメニューの処理 */
	public void actionPerformed(ActionEvent e) {
		PrubaeModel model = this.getModel();
		List list = model.getParentList();
		if (e.getActionCommand().equals("comment")) {
			this.update();
			this.getEditor().refresh();
		} else if (e.getActionCommand().equals("Copy")) {
			this.getEditor().setClipboard((PrubaeModel) model.clone());
		} else if (e.getActionCommand().equals("Paste") && this.getEditor().getClipboard() != null) {
			// The clipboard is cloned again on each paste, so every paste inserts a fresh clone
			// rather than the clipboard object. The copy is then tied to this model's editor,
			// parent and list.
			PrubaeModel copy = (PrubaeModel) this.getEditor().getClipboard().clone();
			copy.initialize(this.getEditor(), model.getParent(), list);
			// Inserts the copy just after this model. With list [a, b, c] and this model b at
			// index 1, the copy lands at index 2, giving [a, b, copy, c].
			list.add(list.indexOf(model) + 1, copy);
			this.getEditor().reload(model.getParent());
		} else if (e.getActionCommand().equals("Delete")) {
			// The view is cleared and the model's UI closed before the model leaves its list; the
			// parent's tree is then reloaded.
			this.getEditor().setView(null);
			model.closeUI();
			list.remove(model);
			this.getEditor().reload(model.getParent());
		}
	}

	/**
	 * Shallow copy that shares the panel, model, view and editor references. Since the class
	 * implements Cloneable, super.clone does not throw here.
	 */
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

	public JPopupMenu getPopupMenu() {
		return this.popupMenu;
	}

	public DefaultMutableTreeNode getTreeNode() {
		return this.treeNode;
	}

	public void setTreeNode(DefaultMutableTreeNode theTreeNode) {
		this.treeNode = theTreeNode;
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

	private JPopupMenu popupMenu = null;

	private DefaultMutableTreeNode treeNode = null;

	private PrubaeModel model = null;

	private PrubaeView view = null;

	private Prubae editor = null;

}
