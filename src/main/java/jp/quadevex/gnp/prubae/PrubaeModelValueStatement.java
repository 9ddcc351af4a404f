/*
 * A value shown as statement text whose name, type and argument count come from the editor's
 * registration tables. updateStatement resolves the table entry for the regist code: it scans
 * auto-variable entries for a matching statement, scans external-function entries for a matching
 * name, or otherwise looks the code up directly. It then pads or trims the argument list to the
 * entry's count and rebuilds the text according to the kind of value. check repeats the same
 * lookup to validate the entry, the argument count and each argument. openUI creates and wires the
 * view and controller, and closeUI updates and removes the panel before dropping both.
 */
package jp.quadevex.gnp.prubae;

import gnu.lists.LList;
import gnu.math.IntNum;

import java.util.List;
import java.util.Vector;

import jp.quadevex.glj.lisp.Lisp;
import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

public class PrubaeModelValueStatement
	extends PrubaeModelValue
	implements PrubaeModelStatement
{

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#openUI()
	 */
	public void openUI() {
		// An existing view is reused; only a missing one is created.
		if (this.getView() == null) {
			this.setView(new PrubaeViewValueStatement());
		}
		this.getView().setModel(this);
		// Records whether a controller already existed, because only a newly made controller gets
		// a panel unconditionally below.
		boolean isControlActive = (this.getController() != null);
		if (!isControlActive) {
			this.setController(new PrubaeControllerValueStatement());
		}
		this.getController().setModel(this);
		this.getView().setController(this.getController());
		this.getController().setView(this.getView());
		// initialize runs after the view, controller and model are wired together, so the
		// controller's initialize sees them already linked.
		this.initialize(this.getEditor(), this.getParent(),
			this.getParentList());
		// An existing controller gets a new panel only when this value sits in a CASE_BRANCH_BEGIN
		// whose parent is a case model.
		if (!isControlActive) {
			this.getController().createPanel();
		} else if (this.getParent().getParent() instanceof PrubaeModelCase
			&& this.getParent().getRegist() == CASE_BRANCH_BEGIN) {
			//case文特殊処理
			this.getController().createPanel();
		}
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#closeUI()
	 */
	public void closeUI() {
		// Children are closed first; then this controller's update is called before removePanel.
		super.closeUI();
		if (this.getController() != null) {
			((PrubaeControllerValueStatement) this.getController()).update();
			((PrubaeControllerValueStatement) this.getController())
				.removePanel();
		}
		// Clearing both forces the next openUI to build a fresh view and controller.
		this.setView(null);
		this.setController(null);
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#toString()
	 */
	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		} else {
			String s = this.getStatement();
			if ((s != null) && (!s.equals(""))) {
				return s;
			} else {
				// Same priority as the parent class, but the fallback text is "ValueStatement".
				return "ValueStatement";
			}
		}
	}

	public void updateStatement() {
		String s = null;
		// The lookup table is the value, variable and constant lists concatenated. As used below,
		// each entry has the IntNum regist first, the display name third, the type fourth and the
		// argument count fifth.
		LList list = Lisp.append(Lisp.append(this.getEditor().getValueList(),
			this.getEditor().getVarList()), this.getEditor().getConstList());
		LList item = null;
		System.err
			.println("PrubaeModelValueStatement().updateStatement() : regist = "
				+ this.regist);
		// Taken only when every bit of AUTO_VARIABLE_SPECIFICATION is set in regist.
		if ((this.getRegist() & AUTO_VARIABLE_SPECIFICATION) == AUTO_VARIABLE_SPECIFICATION) {
			//該当するAUTO_VARIABLEを探す
			System.err
				.println("PrubaeModelValueStatement().updateStatement() : regist = "
					+ this.regist + ", AUTO_VARIABLE");
			// assoc finds the first entry with this code and member yields the tail from there.
			// The scan stops at the first entry that is not an auto variable, matching on the
			// third element equal to the current statement.
			LList top = Lisp.assoc(new IntNum(this.getRegist()), list);
			LList autoList = Lisp.member(top, list);
			while (!Lisp.isNil(autoList)) {
				IntNum registNum = (IntNum) Lisp.car(Lisp.car(autoList));
				int regist = registNum.intValue();
				if ((regist & AUTO_VARIABLE_SPECIFICATION) != AUTO_VARIABLE_SPECIFICATION) {
					break;
				}
				if (Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.car(autoList)))).equals(
					this.getStatement())) {
					//登録番号の決定
					item = (LList) Lisp.car(autoList);
					// On a match, regist is switched to the matched entry's own code, narrowed to
					// short.
					this.setRegist((short) regist);
					System.err
						.println("PrubaeModelValueStatement().updateStatement() : regist = "
							+ regist + ", item = " + item);
					break;
				}
				autoList = (LList) Lisp.cdr(autoList);
			}
		} else if (this.getRegist() == EXTERNAL_FUNCTION) {
			// External functions share one regist code, so entries are told apart by name. Any
			// "(...)" suffix is stripped from this name first, e.g. "foo(1 2)" is compared as
			// "foo".
			LList top = Lisp.assoc(new IntNum(this.getRegist()), list);
			LList extfList = Lisp.member(top, list);
			while (!Lisp.isNil(extfList)) {
				IntNum registNum = (IntNum) Lisp.car(Lisp.car(extfList));
				int regist = registNum.intValue();
				if (regist != EXTERNAL_FUNCTION) {
					break;
				}
				String itemStm = this.getName();
				int index = itemStm.indexOf("(");
				if (index >= 0) {
					itemStm = itemStm.substring(0, index);
				}
				String itemStr = Lisp.car(Lisp.cdr(Lisp
					.cdr(Lisp.car(extfList)))).toString();
				if (itemStr.equals(itemStm)) {
					item = (LList) Lisp.car(extfList);
					break;
				}
				extfList = (LList) Lisp.cdr(extfList);
			}
		} else {
			// Every other code is a direct lookup of the first entry with that regist.
			item = Lisp.assoc(new IntNum(this.getRegist()), list);
		}
		// A nil third element gives an empty display name.
		if (item != null) {
			if (Lisp.car(Lisp.cdr(Lisp.cdr(item))) != null
				&& !Lisp.isNil(Lisp.car(Lisp.cdr(Lisp.cdr(item))))) {
				s = Lisp.car(Lisp.cdr(Lisp.cdr(item))).toString();
			} else {
				s = "";
			}
		}
		// No matching entry also leaves the name as "".
		if (s == null) {
			s = "";
		}
		// A non-empty table name overwrites the stored name; otherwise the stored name, if any, is
		// used as the text.
		if (s != null && s.length() > 0) {
			this.setName(s);
		} else if (this.getName() != null && this.getName().length() > 0) {
			s = this.getName();
		}
		// The fourth element of the entry is the value's type.
		Object type = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(item))));
		this.setType(type);
		Object isArgs = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(Lisp.cdr(item)))));
		// With a non-negative count, the list is padded with new empty child statements or trimmed
		// from the end. For example, a count of 3 with one value adds two children, and a count of
		// 2 with three values removes index 2.
		if (isArgs != null && isArgs instanceof IntNum) {
			/* 引数チェックが必要な場合 */
			int numArgs = ((IntNum) isArgs).intValue();
			if (numArgs >= 0) {
				if (this.getValues() == null) {
					this.setValues(new Vector());
				}
				if (this.getValues().size() < numArgs) {
					for (int i = this.getValues().size(); i < numArgs; i++) {
						PrubaeModelValueStatement value = new PrubaeModelValueStatement();
						value.initialize(this.getEditor(), this, this.getValues());
						this.getValues().add(value);
					}
				} else if (this.getValues().size() > numArgs) {
					/* 引数が多い場合, 余分な引数を削除 */
					int maxArgs = this.getValues().size() - 1;
					for (int i = maxArgs; i >= numArgs; i--) {
						this.getValues().remove(i);
					}
				}
			}
		}
		// Any VARIABLE_SPECIFICATION bit discards all sub-values, so such a value is shown by its
		// name alone.
		if ((this.getRegist() & VARIABLE_SPECIFICATION) != 0) {
			this.setValues(null);
		}
		if ((this.getValues() != null) && (this.getValues().size() > 0)) {
			// A number shows its first sub-value as is.
			if (this.getRegist() == NUMBER_CODE) {
				this.setStatement("");
				this.setStatement(this.getStatement()
					+ ((Number) this.getValues().get(0)));
			} else if (this.getRegist() == DATE_CODE) {
				// A date is the first and second Short values joined by "/", e.g. 12 and 5 give
				// "12/5".
				this.setStatement("");
				this.setStatement(this.getStatement()
					+ ((Short) this.getValues().get(0)));
				this.setStatement(this.getStatement() + "/");
				this.setStatement(this.getStatement()
					+ ((Short) this.getValues().get(1)));
			} else if (this.getRegist() == STRING_CODE) {
				// A string is its first sub-value wrapped in double quotes.
				this.setStatement("\"");
				this.setStatement(this.getStatement()
					+ ((String) this.getValues().get(0)));
				this.setStatement(this.getStatement() + "\"");
			} else if (this.getRegist() == PATH_CODE ||
				this.getRegist() == MULTIVAL_CODE ||
				this.getRegist() == INTERVAL_CODE)
			{
				// Paths and intervals join their parts with "-" and multi-values with ",", e.g.
				// children "A" and "B" give "A-B" or "A,B".
				String marker = (this.getRegist() == MULTIVAL_CODE) ? "," : "-";
				this.setStatement("");
				for (int i = 0; i < this.getValues().size(); i++) {
					if (i > 0) {
						this.setStatement(this.getStatement() + marker);
					}
					if (this.getValues().get(i) instanceof PrubaeModelValue) {
						if (this.getValues().get(i) instanceof PrubaeModelValueStatement) {
							PrubaeController cntl = ((PrubaeModel) (this
								.getValues().get(i))).getController();
							if (cntl != null) {
								cntl.update();
							}
						}
						((PrubaeModelValue) (this.getValues().get(i)))
							.updateStatement();
						this.setStatement(this.getStatement()
							+ ((PrubaeModelValue) (this.getValues().get(i)))
								.getStatement());
					} else {
						this.setStatement(this.getStatement()
							+ (this.getValues().get(i).toString()));
					}
				}
			} else {
				// Any other kind is written as a call: the name, then the space-separated
				// arguments in parentheses, e.g. "f(x 1)".
				this.setStatement(s + "(");
				for (int i = 0; i < this.getValues().size(); i++) {
					if (i > 0) {
						this.setStatement(this.getStatement() + " ");
					}
					if (this.getValues().get(i) instanceof PrubaeModelValue) {
						if (this.getValues().get(i) instanceof PrubaeModelValueStatement) {
							PrubaeController cntl = ((PrubaeModel) (this
								.getValues().get(i))).getController();
							if (cntl != null) {
								cntl.update();
							}
						}
						((PrubaeModelValue) (this.getValues().get(i)))
							.updateStatement();
						this.setStatement(this.getStatement()
							+ ((PrubaeModelValue) (this.getValues().get(i)))
								.getStatement());
					} else {
						this.setStatement(this.getStatement()
							+ (this.getValues().get(i).toString()));
					}
				}
				this.setStatement(this.getStatement() + ")");
				// An empty name with arguments that all render empty would give "()", which is
				// cleared to "".
				if (this.getStatement().equals("()")) {
					this.setStatement("");
				}
			}
		} else if (s != null && s.length() > 0) {
			// With no sub-values, a FUNCTION_SPECIFICATION bit adds "()", otherwise the bare name
			// is used; an empty name leaves the statement unchanged.
			if ((this.getRegist() & FUNCTION_SPECIFICATION) != 0) {
				this.setStatement(s + "()");
			} else {
				this.setStatement(s);
			}
		}
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#writeModel(jp.quadevex.gnp.rulebase.ProrateRulebaseWriter)
	 */
	public void writeModel(ProrateRulebaseWriter rulebase) {
		rulebase.writeValueStatement(this);
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#getSize(jp.quadevex.gnp.rulebase.ProrateRulebaseWriter)
	 */
	public int getSize(ProrateRulebaseWriter rulebase) {
		return rulebase.getValueStatementSize(this);
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#check(java.util.List)
	 */
	public boolean check(List errors) {
		//登録番号検索用テーブル作成
		LList list = Lisp.append(Lisp.append(this.getEditor().getValueList(),
			this.getEditor().getVarList()), this.getEditor().getConstList());
		// Same three-way lookup as updateStatement, but regist is left unchanged here.
		LList valueList = null;
		if ((this.getRegist() & AUTO_VARIABLE_SPECIFICATION) == AUTO_VARIABLE_SPECIFICATION) {
			//該当するAUTO_VARIABLEを探す
			LList top = Lisp.assoc(new IntNum(this.getRegist()), list);
			LList autoList = Lisp.member(top, list);
			while (!Lisp.isNil(autoList)) {
				IntNum registNum = (IntNum) Lisp.car(Lisp.car(autoList));
				int regist = registNum.intValue();
				if ((regist & AUTO_VARIABLE_SPECIFICATION) != AUTO_VARIABLE_SPECIFICATION) {
					break;
				}
				if (Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.car(autoList)))).equals(
					this.getStatement())) {
					valueList = (LList) Lisp.car(autoList);
					break;
				}
				autoList = (LList) Lisp.cdr(autoList);
			}
		} else if (this.getRegist() == EXTERNAL_FUNCTION) {
			LList top = Lisp.assoc(new IntNum(this.getRegist()), list);
			LList extfList = Lisp.member(top, list);
			while (!Lisp.isNil(extfList)) {
				IntNum registNum = (IntNum) Lisp.car(Lisp.car(extfList));
				int regist = registNum.intValue();
				if (regist != EXTERNAL_FUNCTION) {
					break;
				}
				String item = this.getName();
				int index = item.indexOf("(");
				if (index >= 0) {
					item = item.substring(0, index);
				}
				String itemStr = Lisp.car(Lisp.cdr(Lisp
					.cdr(Lisp.car(extfList)))).toString();
				if (itemStr.equals(item)) {
					valueList = (LList) Lisp.car(extfList);
					break;
				}
				extfList = (LList) Lisp.cdr(extfList);
			}
		} else {
			//登録番号からLispオブジェクト取り出し
			valueList = Lisp.assoc(new IntNum(this.getRegist()), list);
		}
		// No entry was found by any of the three lookups.
		if (valueList == null || Lisp.isNil(valueList)) {
			errors.add("illegal regist code " + this.getRegist());
			return false;
		}
		// The fifth element of the entry is the expected argument count; a non-IntNum or a
		// negative count skips the check.
		Object isArgs = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(Lisp
			.cdr(valueList)))));
		if (isArgs != null && isArgs instanceof IntNum) {
			/* 引数チェックが必要な場合 */
			int numArgs = ((IntNum) isArgs).intValue();
			if (numArgs >= 0) {
				// A null list passes only when the entry expects zero arguments.
				if (this.getValues() == null) {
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
		if (this.getValues() != null) {
			for (int i = 0; i < this.getValues().size(); i++) {
				Object value = this.getValues().get(i);
				if (value instanceof PrubaeModel) {
					/* 個々の引数のチェック */
					if (!((PrubaeModel) value).check(errors)) {
						// Adds context after the child's own messages and stops at the first
						// failing argument.
						errors.add("in argument #" + (i + 1) + " of "
							+ this.getName() + " function");
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the first sub-value's text, or null when there are no sub-values.
	 */
	public String getStringValue() {
		List vals = this.getValues();
		if (vals == null || vals.size() == 0) {
			return null;
		} else {
			return this.getValues().get(0).toString();
		}
	}

	/**
	 * The name is held only by this subclass; updateStatement overwrites it with the table's
	 * display name whenever that name is non-empty.
	 */
	public void setName(String theName) {
		this.name = theName;
	}

	public String getName() {
		return this.name;
	}

	private String name = null;

}
