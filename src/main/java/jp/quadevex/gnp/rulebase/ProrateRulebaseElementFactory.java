/*
 * Declares the factory that rulebase reading uses to build each kind of element. Every make method
 * takes the parts of one construct, ends with a comment string, and returns a
 * ProrateRulebaseElement. Nested parts are passed either as Lists or as elements that have already
 * been built, so children are made before the element that holds them.
 */
package jp.quadevex.gnp.rulebase;

import java.util.List;

/**
 * PRORATES内部に同じ種類のデータを作成するためのFactoryクラス。このクラスのmake～メソッドがProrateRulebaseの各メソッドから呼ばれ、そのタイミングで
 * PRORATESの内部データを作成する。
 */
public interface ProrateRulebaseElementFactory {
	public ProrateRulebaseElement makeNopObject(
		short regist,
		String name,
		String tkCarrier,
		String validStart,
		String validEnd,
		String extfType,
		String comment);

	public ProrateRulebaseElement makePartObject(String partname, List args, String comment);

	public ProrateRulebaseElement makeEndObject(String comment);

	/**
	 * Tests, then-branches and else-branches arrive as three separate lists.
	 */
	public ProrateRulebaseElement makeTestObject(List tests, List thens, List elses, String comment);

	public ProrateRulebaseElement makeAndObject(List args, String comment);

	public ProrateRulebaseElement makeOrObject(List args, String comment);

	public ProrateRulebaseElement makeJudgeObject(List args, String comment);

	public ProrateRulebaseElement makeSwitchObject(List args, List table, String comment);

	public ProrateRulebaseElement makeBranchObject(List compExp, List args, String comment);

	public ProrateRulebaseElement makeCaseObject(List table, String comment);

	public ProrateRulebaseElement makeBoolObject(boolean val, String comment);

	public ProrateRulebaseElement makePartcallObject(String name, String comment);

	public ProrateRulebaseElement makeReturnObject(ProrateRulebaseElement exp, String comment);

	public ProrateRulebaseElement makeMultivalObject(List values, String comment);

	/**
	 * Both bounds are elements, so each end of the range can be any expression.
	 */
	public ProrateRulebaseElement makeIntervalObject(
		ProrateRulebaseElement from,
		ProrateRulebaseElement to,
		String comment);

	public ProrateRulebaseElement makeAmountObject(String currency, double amount, String comment);

	public ProrateRulebaseElement makePercentObject(double per, ProrateRulebaseElement amount, String comment);

	public ProrateRulebaseElement makeVarObject(short regist, String comment);

	public ProrateRulebaseElement makeExternObject(String name, String parentName, List exps, String comment);

	public ProrateRulebaseElement makeFuncObject(short regist, List exps, String comment);

	public ProrateRulebaseElement makeApplyObject(boolean isSpa, String carrier, String tkCarrier, String comment);

	/**
	 * This overload takes carrier and tkCarrier as elements instead of plain strings, so they can
	 * be computed values.
	 */
	public ProrateRulebaseElement makeApplyObject(
		boolean isSpa,
		ProrateRulebaseElement carrier,
		ProrateRulebaseElement tkCarrier,
		String comment);

	public ProrateRulebaseElement makeNumberObject(double number, String comment);

	/**
	 * Only month and day are passed, as shorts; no year is part of a date element.
	 */
	public ProrateRulebaseElement makeDateObject(short month, short day, String comment);

	public ProrateRulebaseElement makeStringObject(String string, String comment);

	public ProrateRulebaseElement makePathObject(List names, String comment);

	public ProrateRulebaseElement makeVarAutoObject(short regist, String name, String comment);

	/**
	 * This table form uses row and column variable elements, their row and column lists, and the
	 * cell values.
	 */
	public ProrateRulebaseElement makeTableObject(
		ProrateRulebaseElement rowVar,
		ProrateRulebaseElement colVar,
		List rows,
		List cols,
		List values,
		String comment);

	/**
	 * This alternative table form is built from a header element and a field list instead of row
	 * and column axes.
	 */
	public ProrateRulebaseElement makeTableObject(
		ProrateRulebaseElement header,
		List fields,
		List values,
		String comment);

	/**
	 * An error element carries a numeric code and a function name.
	 */
	public ProrateRulebaseElement makeErrorObject(int errNo, String func, String comment);

}
