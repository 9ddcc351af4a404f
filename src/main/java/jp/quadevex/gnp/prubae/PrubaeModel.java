/*
 * Base of the editor's model tree. Each model can be written by a rulebase writer, and it holds a
 * view and a controller only while its UI is open. openUI builds and links them, then initialize
 * hands both the editor, and closeUI tears them down children first. getChildLists tells closeUI
 * and check where the child models are, and the default has none.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;
import jp.quadevex.gnp.rulebase.ProrateRulebaseWriterElement;

/** PRUBAEのモデルオブジェクトの基底クラス。 */
public abstract class PrubaeModel
	implements ProrateRulebaseElement, ProrateRulebaseWriterElement, Cloneable
{

	public PrubaeModel() {
		super();
	}

	/** エディタ, 親, 親のリストを設定し, ビューとコントローラを初期化する */
	public void initialize(Prubae editor, PrubaeModel parent, List parentList) {
		// The editor reaches the controller before the controller's initialize runs. Before openUI
		// there is no controller, so only the model's own fields change.
		this.setEditor(editor);
		if (this.getView() != null) {
			this.getView().setEditor(editor);
		}
		if (this.getController() != null) {
			this.getController().setEditor(editor);
			this.getController().initialize();
		}
		this.setParent(parent);
		this.setParentList(parentList);
	}

	/** ビューとコントローラを作成し, パネルを作る */
	public void openUI() {
		// The view is built once and kept, but it is pointed back at this model on every call.
		if (this.getView() == null) {
			this.setView(this.createView());
		}
		this.getView().setModel(this);
		// This branch runs only when no controller exists, which means the first open or the first
		// open after closeUI. The links go both ways before initialize so that initialize reaches
		// the new controller, and createPanel comes last.
		if (this.getController() == null) {
			this.setController(this.createController());
			this.getController().setModel(this);
			this.getView().setController(this.getController());
			this.getController().setView(this.getView());
			this.initialize(this.getEditor(), this.getParent(), this.getParentList());
			this.getController().createPanel();
		}
	}

	/** 子のUIとこのモデルのUIを解放する */
	public void closeUI() {
		// Entries that are not models are skipped, and children close before this model's panel
		// goes.
		List[] lists = this.getChildLists();
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].size(); j++) {
				if (lists[i].get(j) instanceof PrubaeModel) {
					((PrubaeModel) lists[i].get(j)).closeUI();
				}
			}
		}
		if (this.getController() != null) {
			this.getController().destroyPanel();
		}
		// Clearing both makes the next openUI build a fresh view and controller.
		this.setView(null);
		this.setController(null);
	}

	/** 子をすべてチェックする */
	public boolean check(List errors) {
		// The check stops at the first failing child. Each level on the way out adds its own "in
		// ..." line, so a fault two levels down leaves its message, then the parent's line, then
		// the grandparent's.
		List[] lists = this.getChildLists();
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].size(); j++) {
				if (lists[i].get(j) instanceof PrubaeModel
					&& !((PrubaeModel) lists[i].get(j)).check(errors)) {
					errors.add("in " + this.toString());
					return false;
				}
			}
		}
		return true;
	}

	/** 同じクラスのコピーを返す */
	public Object clone() {
		try {
			// Object.clone copies shallowly, so the parent, the editor and any lists stay shared
			// with the original. Only the UI is dropped.
			PrubaeModel clone = (PrubaeModel) super.clone();
			clone.setView(null);
			clone.setController(null);
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/** 子モデルのリストのコピーを作り, 子の親をcloneにする */
	static List cloneList(List list, PrubaeModel clone) {
		// A null list stays null rather than becoming an empty copy.
		if (list == null) {
			return null;
		}
		// Each model entry is cloned and re-parented to the given clone, with the copy as its
		// parent list. Other entries stay shared. The clone's editor must already be set, since
		// each child takes it here.
		List copy = new Vector(list);
		for (int i = 0; i < copy.size(); i++) {
			if (copy.get(i) instanceof PrubaeModel) {
				PrubaeModel child = (PrubaeModel) ((PrubaeModel) copy.get(i)).clone();
				child.initialize(clone.getEditor(), clone, copy);
				copy.set(i, child);
			}
		}
		return copy;
	}

	/** 子モデルを持つリスト。ツリーの表示とUIの解放に使う */
	List[] getChildLists() {
		// A leaf model has no child lists, so closeUI closes only the model itself and check
		// always passes.
		return new List[0];
	}

	/** このモデルを表示するビュー */
	PrubaeView createView() {
		return new PrubaeViewDo();
	}

	/** このモデルを操作するコントローラ */
	PrubaeController createController() {
		return new PrubaeController();
	}

	public abstract void writeModel(ProrateRulebaseWriter writer);

	public abstract int getSize(ProrateRulebaseWriter writer);

	public short getRegist() {
		return this.regist;
	}

	public void setRegist(short theRegist) {
		this.regist = theRegist;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String theName) {
		this.name = theName;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String value) {
		this.comment = value;
	}

	public PrubaeView getView() {
		return this.view;
	}

	public void setView(PrubaeView theView) {
		this.view = theView;
	}

	public PrubaeController getController() {
		return this.controller;
	}

	public void setController(PrubaeController theController) {
		this.controller = theController;
	}

	public Prubae getEditor() {
		return this.editor;
	}

	public void setEditor(Prubae theEditor) {
		this.editor = theEditor;
	}

	public PrubaeModel getParent() {
		return this.parent;
	}

	public void setParent(PrubaeModel theParent) {
		this.parent = theParent;
	}

	public List getParentList() {
		return this.parentList;
	}

	public void setParentList(List theParentList) {
		this.parentList = theParentList;
	}

	/** 登録番号 */
	protected short regist = 0;

	/** 親モデル */
	protected PrubaeModel parent = null;

	/** このモデルを含む親のリスト */
	private List parentList = null;

	/** 名前 */
	private String name = null;

	/** コメント */
	private String comment = null;

	/** ビュー */
	private PrubaeView view = null;

	/** コントローラ */
	private PrubaeController controller = null;

	/** 親エディタ */
	private Prubae editor = null;

}
