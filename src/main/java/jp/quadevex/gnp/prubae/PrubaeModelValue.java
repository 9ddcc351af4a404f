/*
 * A value node in the editor's model tree, holding a statement string and a list of sub-values,
 * each either a nested model or a plain object. updateStatement rebuilds the statement bottom-up
 * by joining the children's statements with spaces. check looks up the registration code in the
 * editor's combined value, variable and constant tables, enforces the entry's argument count, then
 * checks each nested argument recursively. clone deep-copies nested models and re-parents them to
 * the copy; writing and sizing are handed to the rulebase writer.
 */
package jp.quadevex.gnp.prubae;

import gnu.lists.LList;
import gnu.math.IntNum;

import java.util.List;
import java.util.Vector;

import jp.quadevex.glj.lisp.Lisp;
import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

public class PrubaeModelValue
	extends PrubaeModel
{

	/**
	 * Starts with no view or controller, an empty statement and an empty Vector of sub-values;
	 * clone casts the list to Vector, so replacements should stay Vectors.
	 */
	public PrubaeModelValue() {
		super();
		this.setView(null);
		this.setController(null);
		this.setStatement("");
		this.setValues(new Vector());
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#initialize(jp.quadevex.gnp.prubae.Prubae, jp.quadevex.gnp.prubae.PrubaeModel, java.util.List)
	 */
	public void initialize(Prubae editor, PrubaeModel parent, List parentList) {
		System.err.println("modelValue initialize() "+this);
		this.setEditor(editor);
		// View and controller are optional; only the controller is re-initialized after it
		// receives the editor.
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

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#closeUI()
	 */
	public void closeUI() {
		// Only nested model children have a UI to close; plain sub-values such as numbers or
		// strings are skipped.
		if (this.getValues() != null) {
			for (int i = 0; i < this.getValues().size(); i++) {
				if (this.getValues().get(i) instanceof PrubaeModel) {
					((PrubaeModel) (this.getValues().get(i))).closeUI();
				}
			}
		}
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#toString()
	 */
	public String toString() {
		// Display text priority is a non-empty comment, then a non-empty statement, then the
		// literal "Value".
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		} else {
			String s = this.getStatement();
			if ((s != null) && (!s.equals(""))) {
				return s;
			} else {
				return "Value";
			}
		}
	}

	public void updateStatement() {
		// A null or empty list leaves the existing statement untouched instead of clearing it.
		if ((this.getValues() == null) || (this.getValues().size() <= 0)) {
			return;
		}
		this.setStatement("");
		for (int i = 0; i < this.getValues().size(); i++) {
			if (i > 0) {
				this.setStatement(this.getStatement() + " ");
			}
			if (this.getValues().get(i) instanceof PrubaeModelValue) {
				// For a nested statement child, its controller (if any) is updated first, then the
				// child rebuilds its own statement before it is appended here.
				if (this.getValues().get(i) instanceof PrubaeModelValueStatement) {
					PrubaeController cntl = ((PrubaeModel) (this.getValues().get(
						i))).getController();
					if (cntl != null) {
						cntl.update();
					}
				}
				((PrubaeModelValue) (this.getValues().get(i))).updateStatement();
				// Children are joined by single spaces, e.g. a child with statement "A" followed
				// by the Integer 3 gives "A 3".
				this.setStatement(this.getStatement()
					+ ((PrubaeModelValue) (this.getValues().get(i)))
						.getStatement());
			} else {
				this.setStatement(this.getStatement()
					+ (this.getValues().get(i).toString()));
			}
		}
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#writeModel(jp.quadevex.gnp.rulebase.ProrateRulebaseWriter)
	 */
	public void writeModel(ProrateRulebaseWriter rulebase) {
		rulebase.writeValue(this);
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#getSize(jp.quadevex.gnp.rulebase.ProrateRulebaseWriter)
	 */
	public int getSize(ProrateRulebaseWriter rulebase) {
		return rulebase.getValueSize(this);
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#clone()
	 */
	public Object clone() {
		// super.clone is shallow, so the values list is cloned next so that the copy does not
		// share the original's list.
		PrubaeModelValue clone = (PrubaeModelValue) super.clone();
		if (this.getValues() != null) {
			clone.setValues((List) ((Vector) this.getValues()).clone());
			for (int i = 0; i < this.getValues().size(); i++) {
				Object arg = this.getValues().get(i);
				if (arg instanceof PrubaeModel) {
					// Each nested model is replaced by its own clone and initialized with the copy
					// as parent and the copy's list, so the cloned children point to the new tree
					// rather than the original.
					clone.getValues().set(i, ((PrubaeModel) arg).clone());
					((PrubaeModel) (clone.getValues().get(i))).initialize(this
						.getEditor(), clone, clone.getValues());
				}
			}
		}
		return clone;
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#check(java.util.List)
	 */
	public boolean check(List errors) {
		//登録番号検索用テーブル作成
		LList list = Lisp.append(Lisp.append(this.getEditor().getValueList(),
			this.getEditor().getVarList()), this.getEditor().getConstList());
		//登録番号からLispオブジェクト取り出し
		LList valueList = Lisp.assoc(new IntNum(this.getRegist()), list);
		// A missing or nil association means the regist code is not present in any of the three
		// tables.
		if (valueList == null || Lisp.isNil(valueList)) {
			errors.add("illegal regist code " + this.getRegist());
			return false;
		}
		// The fifth element of the table entry is the expected argument count; a non-IntNum or a
		// negative count turns the count check off.
		Object isArgs = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(Lisp.cdr(valueList)))));
		if (isArgs != null && isArgs instanceof IntNum) {
			/* 引数チェックが必要な場合 */
			int numArgs = ((IntNum) isArgs).intValue();
			if (numArgs >= 0) {
				if (this.getValues() == null) {
					// A null list counts as zero arguments, so it passes only when the entry
					// expects none.
					if (numArgs != 0) {
						/* 引数がある場合 */
						errors.add("illegal argument count in "
							+ this.getName() + " function");
						return false;
					}
				} else if (this.getValues().size() != numArgs) {
					/* 引数が異なる場合 */
					errors.add("illegal argument count in " + this.getName()
						+ " function");
					return false;
				}
			}
		}
		/* 引数のチェック */
		for (int i = 0; i < this.getValues().size(); i++) {
			Object value = this.getValues().get(i);
			if (value instanceof PrubaeModel) {
				/* 個々の引数のチェック */
				if (!((PrubaeModel) value).check(errors)) {
					// The child's own messages come first, then this line adds context such as "in
					// argument #2 of f function", and checking stops at the first failing
					// argument.
					errors.add("in argument #" + (i + 1) + " of "
						+ this.getName() + " function");
					return false;
				}
			}
		}
		return true;
	}

	public void setStatement(String theStatement) {
		this.statement = theStatement;
	}

	public String getStatement() {
		return this.statement;
	}

	public void setValues(List theValues) {
		this.values = theValues;
	}

	public List getValues() {
		return this.values;
	}

	public Object getType() {
		return this.type;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public Object getRequiredType() {
		// Under a parent whose regist is PATH_CODE, the required type is always the list ("string"
		// "airport"), ignoring the stored requiredType.
		if (this.parent != null && this.parent.getRegist() == PATH_CODE) {
			return Lisp.list("string", "airport");
		} else {
			return this.requiredType;
		}
	}

	public void setRequiredType(Object requiredType) {
		this.requiredType = requiredType;
	}

	/** この値のステートメント */
	private String statement = null;

	/** sub 値vector  */
	private List values = null;

	/** 値の種類 */
	private Object type = null;

	/** 要求される値の種類 */
	private Object requiredType = null;

}
