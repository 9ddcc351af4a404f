/*
 * Fills the value-statement editor panel from its model. display looks up the model's entry in the
 * editor's combined value, variable and constant lists and selects that entry's item in the
 * function box. displayConst then shows the constant panel the entry's type calls for, and
 * displayArguments creates, types and recursively displays the argument child models. Each entry
 * is read by position: the third element is the item string, the fourth the type, the fifth the
 * argument count, and the rest are the per-argument types.
 */
package jp.quadevex.gnp.prubae;

import gnu.lists.LList;
import gnu.math.IntNum;

import java.util.Vector;

import jp.quadevex.glj.lisp.Lisp;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;

/** PrubaeModelValueStatementモデルを表示するためのViewクラス。 */
public class PrubaeViewValueStatement extends PrubaeView {
	/** 引数個数フィールドの初期値 */
	static final int numArgsInitialValue = 2;
	
	/** コンストラクター。 */
	public PrubaeViewValueStatement() {
	}

	public void display() {
		PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
		PrubaeModel parent = model.getParent();
		PrubaeControllerValueStatement cntl = (PrubaeControllerValueStatement)getController();

		////
		// 計算式のテキストを表示

		cntl.getStatementField().setText(model.getStatement());

		////
		// テーブルを調べる

		LList list = Lisp.append(
			Lisp.append(getEditor().getValueList(), getEditor().getVarList()),
			getEditor().getConstList());
		LList valueList = null;

		// Auto variables are matched by statement text. The scan starts at the first entry keyed
		// by the model's regist and stops at the first entry lacking the
		// AUTO_VARIABLE_SPECIFICATION bits, so only that contiguous run is searched.
		if ((model.getRegist() & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) {
			// 自動変数
			LList top = Lisp.assoc(new IntNum(model.getRegist()), list);
			LList autoList = Lisp.member(top, list);
			for ( ; Lisp.isNil(autoList) == false; autoList = (LList)Lisp.cdr(autoList)) {
				IntNum registNum = (IntNum)Lisp.car(Lisp.car(autoList));
				int regist = registNum.intValue();
				if ((regist & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) != ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) break;
				if (Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.car(autoList)))).equals(model.getStatement()) == true) {
					valueList = (LList)Lisp.car(autoList);
					break;
				}
			}
		}
		else if (model.getRegist() == ProrateRulebaseElement.EXTERNAL_FUNCTION) {
			// 外部関数
			LList top = Lisp.assoc(new IntNum(model.getRegist()), list);
			// External function entries share one regist, so the scan runs from the first such
			// entry until the key changes, matching on the item string.
			LList extfList = Lisp.member(top, list);
			for ( ; Lisp.isNil(extfList) == false; extfList = (LList)Lisp.cdr(extfList)) {
				IntNum registNum = (IntNum)Lisp.car(Lisp.car(extfList));
				int regist = registNum.intValue();
				if (regist != ProrateRulebaseElement.EXTERNAL_FUNCTION) break;

				// The model name is compared without its argument part, e.g. "FOO(1,2)" is matched
				// as "FOO".
				String item = model.getName();
				int index = item.indexOf("(");
				if (index >= 0) 
					item = item.substring(0, index);

				String itemStr = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.car(extfList)))).toString();
				if (itemStr.equals(item) == true) {
					valueList = (LList)Lisp.car(extfList);
					break;
				}
			}
		}
		else {
			// Any other regist is looked up as a key, and the first entry with that key is taken.
			valueList = Lisp.assoc(new IntNum(model.getRegist()), list);
		}

		if (valueList != null) {
			//
			// comboItem のアイテムを表示
			//
			String itemStr = Lisp.car(Lisp.cdr(Lisp.cdr(valueList))).toString();
			Object type = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(valueList))));
			// A type of "any" counts as no type, and a "set" prefix is stripped, so "setnumber"
			// becomes "number"; a bare "set" stays as is because the length must exceed 3.
			if (type.equals("any") == true)
				type = null;
			else if (type instanceof String && ((String)type).length() > 3 && ((String)type).substring(0, 3).equals("set") == true)
				type = ((String)type).substring(3);
			// Only the parent's first value sets the parent type, and only while the parent has
			// none, so later arguments never override it.
			if (type != null && parent instanceof PrubaeModelValue && ((PrubaeModelValue)parent).getType() == null) {
				if (((PrubaeModelValue)parent).getValues().get(0) == model) {
					((PrubaeModelValue)parent).setType(type);
				}
			}

			PrubaeComboItem item = cntl.getComboItem(itemStr);
			// The box is changed only when it has a selection that differs from the item; the
			// change is bracketed by inactivateSelection and activateSelection.
			if (cntl.getFunctionBox() != null && cntl.getFunctionBox().getSelectedItem() != null && cntl.getFunctionBox().getSelectedItem().equals(item) == false) {
				cntl.inactivateSelection();
				cntl.getFunctionBox().setSelectedItem(item);
				cntl.activateSelection();
			}
			// 定数を表示
			displayConst(valueList);

			// 引数のリストを表示
			displayArguments(valueList);
		}

		////
		// 親のビューのパネルにこのビューのパネルを子として追加する

		PrubaeController parentCntl = parent.getController();
		// Table parents are skipped. The isAncestorOf check keeps repeated display calls, and the
		// parent's displayArguments adding the same panel, from inserting it twice.
		if (parentCntl != null && parentCntl.getPanel() != null && (parentCntl instanceof PrubaeControllerTable) == false) {
			if (cntl != null 
				&& cntl.getPanel() != null
				&& parentCntl.getPanel().isAncestorOf(cntl.getPanel()) == false) {
				parentCntl.getPanel().add(cntl.getPanel());
			}
		}

		super.display();
	}

	/** 定数を表示 */
	private void displayConst(LList valueList) {
		PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
		PrubaeControllerValueStatement cntl = (PrubaeControllerValueStatement)getController();

		// The raw, unstripped type is tested here. All four panels are hidden first, so a null or
		// unrecognised type leaves every panel hidden.
		Object type = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(valueList))));
		cntl.getNumberPanel().setVisible(false);
		cntl.getDatePanel().setVisible(false);
		cntl.getStringPanel().setVisible(false);
		cntl.getAmountPanel().setVisible(false);

		if (type == null) {
		}
		else if (type.equals("setnumber") == true) {
			// Constants live in the model's values vector: a Double for numbers, month then day as
			// Shorts for dates, a String for strings, and a currency String then a Double for
			// amounts.
			String numberStr = ((Double)model.getValues().get(0)).toString();
			cntl.getNumberField().setText(numberStr);
			cntl.getNumberPanel().setVisible(true);
		}
		else if (type.equals("setdate") == true) {
			String monthStr = ((Short)model.getValues().get(0)).toString();
			cntl.getMonthField().setText(monthStr);

			String dayStr = ((Short)model.getValues().get(1)).toString();
			cntl.getDayField().setText(dayStr);

			cntl.getDatePanel().setVisible(true);
		}
		else if (type.equals("setstring") == true) {
			cntl.getStringField().setText((String)model.getValues().get(0));
			cntl.getStringPanel().setVisible(true);
		}
		else if (type.equals("setamount") == true) {
			cntl.getCurrencyField().setText((String)model.getValues().get(0));

			String amountStr = ((Double)model.getValues().get(1)).toString();
			cntl.getAmountField().setText(amountStr);

			cntl.getAmountPanel().setVisible(true);
		}
	}

	/** 引数のリストを表示 */
	private void displayArguments(LList valueList) {
		PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
		PrubaeControllerValueStatement cntl = (PrubaeControllerValueStatement)getController();

		// The fifth entry element is the argument count; null or any non-IntNum means no arguments
		// and hides the count panel.
		Object isArgs = Lisp.car(Lisp.cdr(Lisp.cdr(Lisp.cdr(Lisp.cdr(valueList)))));

		// 引数の個数を決定
		int numArgs;
		if (isArgs == null) {
			cntl.getArgsCountPanel().setVisible(false);
			return;
		}
		else if (isArgs instanceof IntNum)
			numArgs = ((IntNum)isArgs).intValue();
		else {
			cntl.getArgsCountPanel().setVisible(false);
			return;
		}

		// A negative count marks a variable list whose length comes from the model, e.g. a count
		// of -1 with three stored values shows 3.
		if (numArgs < 0) {
			// 引数の個数が可変
			if (model.getValues() == null) {
				model.setValues(new Vector<>());
			}
			numArgs = model.getValues().size();
			cntl.setArgsCount(numArgs);
			cntl.getArgsCountField().setText(Integer.valueOf(numArgs).toString());
			cntl.getArgsCountPanel().setVisible(true);
		}
		else {
			// 引数の個数が固定
			if (model.getValues() == null && numArgs != 0) {
				model.setValues(new Vector<>());
			}
			cntl.getArgsCountPanel().setVisible(false);
		}

		// 引数のリストを表示
		if (numArgs <= 0) return;

		// A count of zero has already returned by this point. Argument types follow the count in
		// the entry, and extra arguments get a null type, e.g. a count of 3 with two types leaves
		// typeArgs[2] null.
		LList argTypes = (LList)Lisp.cdr(Lisp.cdr(Lisp.cdr(Lisp.cdr(Lisp.cdr(valueList)))));
		Object[] typeArgs = new Object[numArgs];
		for (int i = 0; i < numArgs; i++) {
			typeArgs[i] = (i < argTypes.size()) ? argTypes.get(i) : null;
			// Missing values are appended as new PrubaeModelValue objects, so index i exists
			// before it is read.
			if (model.getValues().size() < i + 1) {
				// 新しい PrubaeModelValue 作成
				PrubaeModelValue value = new PrubaeModelValue();
				value.initialize(model.getEditor(), model, model.getValues());
				model.getValues().add(value);
			}

			PrubaeModelValue child = (PrubaeModelValue)model.getValues().get(i);
			// Only statement children get a required type and their own UI.
			if (child instanceof PrubaeModelValueStatement) {
				// Multival and interval codes pass down the model's required type, or else its own
				// type. When both are null the per-argument rules apply, where "first" on a later
				// argument means the type of argument 0.
				if (model.getRegist() == ProrateRulebaseElement.MULTIVAL_CODE && model.getRequiredType() != null) {
					child.setRequiredType(model.getRequiredType());
				}
				else if (model.getRegist() == ProrateRulebaseElement.MULTIVAL_CODE && model.getType() != null) {
					child.setRequiredType(model.getType());
				}
				else if (model.getRegist() == ProrateRulebaseElement.INTERVAL_CODE && model.getRequiredType() != null) {
					child.setRequiredType(model.getRequiredType());
				}
				else if (model.getRegist() == ProrateRulebaseElement.INTERVAL_CODE && model.getType() != null) {
					child.setRequiredType(model.getType());
				}
				else if (i > 0 && typeArgs[i] != null && typeArgs[i].equals("first") == true) {
						child.setRequiredType(((PrubaeModelValue)model.getValues().get(0)).getType());
				}
				else if (typeArgs[i] != null) {
					child.setRequiredType(typeArgs[i]);
				}
				// 子の UI の表示
				child.openUI();
				PrubaeControllerValueStatement childCtl = (PrubaeControllerValueStatement)child.getController();
				if (cntl.getPanel().isAncestorOf(childCtl.getPanel()) == false) {
					cntl.getPanel().add(childCtl.getPanel());
				}
				PrubaeViewValueStatement childView = (PrubaeViewValueStatement)child.getView();
				// The recursive display repeats the lookup and argument layout for nested
				// statements.
				childView.display();
			}
		}
	}

}
