/*
 * Builds the editor's model objects for ProrateRulebase as it parses a rule. Each make method
 * creates a PrubaeModel subclass and stamps it with the editor, a registration code and the
 * comment through init. It then copies its argument lists through children, which points each
 * model element back at its new parent and at the list that holds it. makeRuleObject folds the
 * flat sequence of rule, sections and statements into one tree. Optional operands pass through
 * list(), which drops nulls, so later operands move up when an earlier one is missing.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import static jp.quadevex.gnp.rulebase.ProrateRulebaseElement.*;

import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElementFactory;

/**
 * ProrateRulebaseから呼ばれ, PRUBAEのモデルを作成するFactoryクラス。
 */
public class PrubaeElementFactory
	implements ProrateRulebaseElementFactory
{

	public PrubaeElementFactory(Prubae theEditor) {
		super();
		this.editor = theEditor;
	}

	/**
	 * ProrateRulebase.readが返すリスト (ルール, 節(COMMON, ACTIONS), 文の順) を
	 * ルールのモデルにまとめる。節の前の文(EXTFの引数)はルールに直接入る。
	 */
	public PrubaeModelFunction makeRuleObject(List elements) {
		// Element 0 must be the rule and every later element a PrubaeModel. Statements go to the
		// latest section, and any function model starts a new section under the rule: [rule, s1,
		// COMMON, s2, ACTIONS, s3] puts s1, COMMON and ACTIONS in the rule, s2 in COMMON and s3 in
		// ACTIONS.
		PrubaeModelFunction rule = (PrubaeModelFunction) elements.get(0);
		PrubaeModelFunction section = rule;
		for (int i = 1; i < elements.size(); i++) {
			PrubaeModel model = (PrubaeModel) elements.get(i);
			PrubaeModelFunction owner = section;
			if (model instanceof PrubaeModelFunction) {
				owner = rule;
				section = (PrubaeModelFunction) model;
			}
			model.setParent(owner);
			// The parent list is the same list the model is added to, so the parent and the parent
			// list stay in step with where the model actually sits.
			model.setParentList(owner.getStatements());
			owner.getStatements().add(model);
		}
		return rule;
	}

	/** spa, apdp, extf, part, common, actions */
	public ProrateRulebaseElement makeNopObject(short regist, String name, String tkCarrier,
		String validStart, String validEnd, String extfType, String comment)
	{
		// The regist given by the reader decides which kind of node this is; the other fields are
		// stored as passed.
		PrubaeModelFunction ret = (PrubaeModelFunction) this.init(new PrubaeModelFunction(),
			regist, comment);
		ret.setName(name);
		ret.setTkCarrier(tkCarrier);
		ret.setValidStart(validStart);
		ret.setValidEnd(validEnd);
		ret.setExtfType(extfType);
		return ret;
	}

	public ProrateRulebaseElement makePartObject(String partname, List args, String comment) {
		PrubaeModelFunction ret = (PrubaeModelFunction) this.init(new PrubaeModelFunction(),
			PART_CODE, comment);
		ret.setName(partname);
		// The part's arguments become its statements.
		ret.setStatements(this.children(ret, args));
		return ret;
	}

	public ProrateRulebaseElement makeEndObject(String comment) {
		return this.init(new PrubaeModelDoStatement(), END_CODE, comment);
	}

	public ProrateRulebaseElement makeTestObject(List tests, List thens, List elses,
		String comment)
	{
		PrubaeModelIf ret = (PrubaeModelIf) this.init(new PrubaeModelIf(), TEST_BEGIN_CODE,
			comment);
		// Each of tests, thens and elses gets its own copied list, and null gives an empty one.
		ret.setTests(this.children(ret, tests));
		ret.setThens(this.children(ret, thens));
		ret.setElses(this.children(ret, elses));
		return ret;
	}

	public ProrateRulebaseElement makeAndObject(List args, String comment) {
		return this.makeAndOr(AND_CODE, args, comment);
	}

	public ProrateRulebaseElement makeOrObject(List args, String comment) {
		return this.makeAndOr(OR_CODE, args, comment);
	}

	private ProrateRulebaseElement makeAndOr(int regist, List args, String comment) {
		PrubaeModelAndOr ret = (PrubaeModelAndOr) this.init(new PrubaeModelAndOr(), regist,
			comment);
		ret.setArgs(this.children(ret, args));
		return ret;
	}

	public ProrateRulebaseElement makeJudgeObject(List args, String comment) {
		// Judges carry regist 0 rather than a code.
		return this.makeValue(new PrubaeModelJudge(), 0, args, comment);
	}

	public ProrateRulebaseElement makeSwitchObject(List args, List table, String comment) {
		return this.makeSwitch(CASE_CODE, args, table, comment);
	}

	/**
	 * The comparison expressions fill the switch's vars and the arguments fill its table, under
	 * CASE_BRANCH_BEGIN instead of CASE_CODE.
	 */
	public ProrateRulebaseElement makeBranchObject(List compExp, List args, String comment) {
		return this.makeSwitch(CASE_BRANCH_BEGIN, compExp, args, comment);
	}

	private ProrateRulebaseElement makeSwitch(int regist, List vars, List table,
		String comment)
	{
		PrubaeModelSwitch ret = (PrubaeModelSwitch) this.init(new PrubaeModelSwitch(), regist,
			comment);
		ret.setVars(this.children(ret, vars));
		ret.setTable(this.children(ret, table));
		return ret;
	}

	public ProrateRulebaseElement makeCaseObject(List table, String comment) {
		PrubaeModelCase ret = (PrubaeModelCase) this.init(new PrubaeModelCase(), CASE_CODE,
			comment);
		ret.setBranches(this.children(ret, table));
		return ret;
	}

	public ProrateRulebaseElement makeBoolObject(boolean val, String comment) {
		// true maps to RETTRUE_CODE and false to RETFALSE_CODE; the value itself is not stored.
		return this.init(new PrubaeModelJudgeStatement(), val ? RETTRUE_CODE : RETFALSE_CODE,
			comment);
	}

	public ProrateRulebaseElement makePartcallObject(String name, String comment) {
		PrubaeModel ret = this.init(new PrubaeModelDoStatement(), PARTCALL_CODE, comment);
		ret.setName(name);
		return ret;
	}

	public ProrateRulebaseElement makeReturnObject(ProrateRulebaseElement exp, String comment) {
		// A null expression gives an empty value list.
		return this.makeValue(new PrubaeModelDoStatement(), RETURN_CODE, this.list(exp, null),
			comment);
	}

	public ProrateRulebaseElement makeMultivalObject(List values, String comment) {
		return this.makeValue(new PrubaeModelValueStatement(), MULTIVAL_CODE, values, comment);
	}

	public ProrateRulebaseElement makeIntervalObject(ProrateRulebaseElement from,
		ProrateRulebaseElement to, String comment)
	{
		return this.makeValue(new PrubaeModelValueStatement(), INTERVAL_CODE,
			this.list(from, to), comment);
	}

	public ProrateRulebaseElement makeAmountObject(String currency, double amount,
		String comment)
	{
		// list() drops a null currency, leaving the amount at index 0 instead of 1.
		return this.makeValue(new PrubaeModelValueStatement(), AMOUNT_CODE,
			this.list(currency, new Double(amount)), comment);
	}

	public ProrateRulebaseElement makePercentObject(double per, ProrateRulebaseElement amount,
		String comment)
	{
		// With a null amount, only the percentage is kept.
		return this.makeValue(new PrubaeModelValueStatement(), PERCENT_CODE,
			this.list(new Double(per), amount), comment);
	}

	public ProrateRulebaseElement makeVarObject(short regist, String comment) {
		// No values: children(null) gives an empty list.
		return this.makeValue(new PrubaeModelValueStatement(), regist, null, comment);
	}

	public ProrateRulebaseElement makeExternObject(String name, String parentName, List exps,
		String comment)
	{
		PrubaeModel ret = (PrubaeModel) this.makeValue(new PrubaeModelValueStatement(),
			EXTERNAL_FUNCTION, exps, comment);
		ret.setName(name);
		return ret;
	}

	public ProrateRulebaseElement makeFuncObject(short regist, List exps, String comment) {
		return this.makeValue(new PrubaeModelValueStatement(), regist, exps, comment);
	}

	public ProrateRulebaseElement makeApplyObject(boolean isSpa, String carrier, String tkCarrier,
		String comment)
	{
		// Each code string is wrapped in a string model with an empty comment and then passed to
		// the overload below.
		return this.makeApplyObject(isSpa, this.makeStringObject(carrier, ""),
			this.makeStringObject(tkCarrier, ""), comment);
	}

	public ProrateRulebaseElement makeApplyObject(boolean isSpa, ProrateRulebaseElement carrier,
		ProrateRulebaseElement tkCarrier, String comment)
	{
		return this.makeValue(new PrubaeModelValueStatement(),
			isSpa ? Apply_spa_FUNCTION : Apply_apdp_FUNCTION, this.list(carrier, tkCarrier), comment);
	}

	public ProrateRulebaseElement makeNumberObject(double number, String comment) {
		return this.makeValue(new PrubaeModelValueStatement(), NUMBER_CODE,
			this.list(new Double(number), null), comment);
	}

	public ProrateRulebaseElement makeDateObject(short month, short day, String comment) {
		// Month and day are boxed as Short, in that order.
		return this.makeValue(new PrubaeModelValueStatement(), DATE_CODE,
			this.list(new Short(month), new Short(day)), comment);
	}

	public ProrateRulebaseElement makeStringObject(String string, String comment) {
		return this.makeValue(new PrubaeModelValueStatement(), STRING_CODE,
			this.list(string, null), comment);
	}

	public ProrateRulebaseElement makePathObject(List names, String comment) {
		return this.makeValue(new PrubaeModelValueStatement(), PATH_CODE, names, comment);
	}

	/** 定義されていない変数 (AUTO_VARIABLE): 名前は文として持つ */
	public ProrateRulebaseElement makeVarAutoObject(short regist, String name, String comment) {
		PrubaeModelValueStatement ret = (PrubaeModelValueStatement) this.makeValue(
			new PrubaeModelValueStatement(), regist, null, comment);
		// The name is kept both as the statement and as the name; collectAutos in the editor reads
		// the statement.
		ret.setStatement(name);
		ret.setName(name);
		return ret;
	}

	public ProrateRulebaseElement makeTableObject(ProrateRulebaseElement rowVar,
		ProrateRulebaseElement colVar, List rows, List cols, List values, String comment)
	{
		PrubaeModelTable ret = (PrubaeModelTable) this.init(new PrubaeModelTable(), TABLE_CODE,
			comment);
		// list() drops a null row variable, so the column variable then sits at index 0 of vars.
		ret.setVars(this.children(ret, this.list(rowVar, colVar)));
		ret.setRows(this.children(ret, rows));
		ret.setCols(this.children(ret, cols));
		ret.setValues(this.children(ret, values));
		return ret;
	}

	public ProrateRulebaseElement makeTableObject(ProrateRulebaseElement header, List fields,
		List values, String comment)
	{
		// This form has no row variable and no rows: the header becomes the only var and the
		// fields become the columns.
		return this.makeTableObject(null, header, null, fields, values, comment);
	}

	public ProrateRulebaseElement makeErrorObject(int errNo, String func, String comment) {
		// errNo becomes a number model holding a double, for example 12 as 12.0, followed by the
		// function name as a string model.
		PrubaeModel ret = (PrubaeModel) this.makeValue(new PrubaeModelValueStatement(),
			Error_FUNCTION, this.list(this.makeNumberObject(errNo, ""),
				this.makeStringObject(func, "")), comment);
		ret.setName("Error");
		return ret;
	}

	/** 値のモデルを作り, 引数を子として持たせる */
	private ProrateRulebaseElement makeValue(PrubaeModelValue ret, int regist, List values,
		String comment)
	{
		this.init(ret, regist, comment);
		// init runs first so the model has its editor and regist before its values are attached.
		ret.setValues(this.children(ret, values));
		return ret;
	}

	/** エディタ, 登録番号, コメントを設定 */
	private PrubaeModel init(PrubaeModel ret, int regist, String comment) {
		ret.setEditor(this.editor);
		// Narrowed to short, so a code above 32767 wraps: 40000 becomes -25536.
		ret.setRegist((short) regist);
		ret.setComment(comment);
		return ret;
	}

	/** リストを複製し, モデルの親をparentにする */
	private List children(PrubaeModel parent, List list) {
		// A new Vector is returned, so the caller's list never becomes the model's list; the
		// elements themselves are shared.
		List ret = new Vector();
		if (list == null) {
			return ret;
		}
		for (int i = 0; i < list.size(); i++) {
			Object child = list.get(i);
			// Strings, numbers and other non-model elements are copied without a parent.
			if (child instanceof PrubaeModel) {
				((PrubaeModel) child).setParent(parent);
				((PrubaeModel) child).setParentList(ret);
			}
			ret.add(child);
		}
		return ret;
	}

	/** nullでない引数のリスト */
	private List list(Object first, Object second) {
		List ret = new Vector();
		// The order is first then second, with nulls omitted: (null, x) gives [x].
		if (first != null) {
			ret.add(first);
		}
		if (second != null) {
			ret.add(second);
		}
		return ret;
	}

	/** 作成したモデルの親エディタ */
	private Prubae editor = null;

}
