/*
 * Integer codes that tell rulebase elements apart, plus accessors for an element's kind code, name
 * and comment. The codes sit in separate numeric bands: structural codes in 0x101–0x142, value
 * types in 0x201–0x210, variables from 0x400, automatic variables from 0x600, functions from
 * 0x800, and a comment code at 0x4000. The largest value, 16384, fits in a short, so getRegist's
 * return type can hold any of them. Several bands are built by adding offsets to a base, so a new
 * constant must keep its band's arithmetic to avoid reusing a value.
 */
package jp.quadevex.gnp.rulebase;

/**
 * PRORATESデータのトップレベルの要素を表すインターフェース。
 */
public interface ProrateRulebaseElement {
	////////////////////////////////////////////////////////////
	// code section

	public static final int SPA_CODE = 0x101;

	/**
	 * APD_P_CODE through PART_CODE continue the consecutive run 0x101–0x108 begun by SPA_CODE;
	 * values 0x109–0x120 are unused, so a new code in this group stays clear of the next group as
	 * long as it is below 0x121.
	 */
	public static final int APD_P_CODE = 0x102;

	public static final int VALIDITY_CODE = 0x103;

	public static final int COMMON_CODE = 0x104;

	public static final int ACTIONS_CODE = 0x105;

	public static final int TAX_CODE = 0x106;

	public static final int EXTF_CODE = 0x107;

	public static final int PART_CODE = 0x108;

	/**
	 * AND_CODE opens a second consecutive run that climbs by one, with no gaps, up to
	 * PARTCALL_CODE at 0x139. That makes 25 codes, so a new code here must take a value outside
	 * 0x121–0x139.
	 */
	public static final int AND_CODE = 0x121;

	public static final int OR_CODE = 0x122;

	public static final int SET_CODE = 0x123;

	public static final int PERCENT_CODE = 0x124;

	public static final int END_CODE = 0x125;

	/**
	 * The begin/end pairs in this run take adjacent values: TEST 0x126/0x127, CASE and ENDCASE
	 * 0x128/0x129, case branch 0x12a/0x12b, TABLE and ENDTABLE 0x12c/0x12d, table field
	 * 0x12e/0x12f.
	 */
	public static final int TEST_BEGIN_CODE = 0x126;

	public static final int TEST_END_CODE = 0x127;

	public static final int CASE_CODE = 0x128;

	public static final int ENDCASE_CODE = 0x129;

	public static final int CASE_BRANCH_BEGIN = 0x12a;

	public static final int CASE_BRANCH_END = 0x12b;

	public static final int TABLE_CODE = 0x12c;

	public static final int ENDTABLE_CODE = 0x12d;

	public static final int TABLE_FIELD_BEGIN = 0x12e;

	public static final int TABLE_FIELD_END = 0x12f;

	/**
	 * ATMARK_CODE is 0x130, which is 304 in decimal, and the run goes on from here without a gap
	 * after TABLE_FIELD_END at 0x12f.
	 */
	public static final int ATMARK_CODE = 0x130;

	public static final int EQUAL_CODE = 0x131;

	public static final int NEQ_CODE = 0x132;

	public static final int STRINC_CODE = 0x133;

	public static final int AUTO_CODE = 0x134;

	public static final int RETURN_CODE = 0x135;

	public static final int RETTRUE_CODE = 0x136;

	public static final int RETFALSE_CODE = 0x137;

	public static final int PATH_END_CODE = 0x138;

	public static final int PARTCALL_CODE = 0x139;

	/**
	 * MULTIVAL_CODE and INTERVAL_CODE skip 0x13a–0x140 and take 0x141 and 0x142, the highest
	 * structural codes.
	 */
	public static final int MULTIVAL_CODE = 0x141;

	public static final int INTERVAL_CODE = 0x142;

	/**
	 * NUMBER_CODE through PATH_CODE share the 0x200 prefix, and their low parts 1, 2, 4, 8 and
	 * 0x10 are each a different single bit. OR-ing two of them therefore gives a value no constant
	 * here has, for example NUMBER_CODE | DATE_CODE = 0x203.
	 */
	public static final int NUMBER_CODE = 0x201;

	public static final int DATE_CODE = 0x202;

	public static final int STRING_CODE = 0x204;

	public static final int AMOUNT_CODE = 0x208;

	public static final int PATH_CODE = 0x210;

	/**
	 * The base of the variable band is 1024. The plain variables below it take base + 1 to base +
	 * 15, that is 1025 for ENDORSE_VARIABLE through 1039 for TOURCODE_VARIABLE.
	 */
	public static final int VARIABLE_SPECIFICATION = 0x400; // 1024 以上

	public static final int ENDORSE_VARIABLE = VARIABLE_SPECIFICATION + 1;

	public static final int RESTRICT_VARIABLE = VARIABLE_SPECIFICATION + 2;

	public static final int ORIGIN_VARIABLE = VARIABLE_SPECIFICATION + 3;

	public static final int DEST_VARIABLE = VARIABLE_SPECIFICATION + 4;

	public static final int ISSUE_DATE_VARIABLE = VARIABLE_SPECIFICATION + 5;

	public static final int ISSUE_BY_VARIABLE = VARIABLE_SPECIFICATION + 6;

	public static final int ISSUE_PLACE_VARIABLE = VARIABLE_SPECIFICATION + 7;

	public static final int MULTI_PATH_VARIABLE = VARIABLE_SPECIFICATION + 8;

	public static final int FC_FROM_VARIABLE = VARIABLE_SPECIFICATION + 9;

	public static final int FC_TO_VARIABLE = VARIABLE_SPECIFICATION + 10;

	public static final int FC_PATH_VARIABLE = VARIABLE_SPECIFICATION + 11;

	public static final int ISSUE_COUNTRY_VARIABLE = VARIABLE_SPECIFICATION + 12;

	public static final int ISSUE_AREA_VARIABLE = VARIABLE_SPECIFICATION + 13;

	public static final int ISSUE_AGENT_VARIABLE = VARIABLE_SPECIFICATION + 14;

	public static final int TOURCODE_VARIABLE = VARIABLE_SPECIFICATION + 15;

	/**
	 * This is an offset, not a code. 128 is a single bit, and adding it to the 1024 base gives
	 * 1152, so the path variables run from 1153 to 1163, clear of the plain variables at
	 * 1025–1039.
	 */
	public static final int PATH_VARIABLE_SPECIFICATION = 128;

	/**
	 * Worked value: 1024 + 128 + 1 = 1153; ROUTE_VARIABLE ends the group at 1024 + 128 + 11 =
	 * 1163.
	 */
	public static final int FROM_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION
		+ 1;

	public static final int TO_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 2;

	public static final int F_BASIS_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 3;

	public static final int TKDESIGN_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 4;

	public static final int F_BASIS_ALL_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 5;

	public static final int CARRIER_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 6;

	public static final int FLIGHT_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 7;

	public static final int CLASS_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 8;

	public static final int DATE_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 9;

	public static final int PATH_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 10;

	public static final int ROUTE_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + 11;

	/**
	 * A further single-bit offset, 64. Each ..._ANY_VARIABLE equals its path counterpart plus 64
	 * with the same suffix 1 to 11; for example FROM_ANY_VARIABLE is 1024 + 128 + 64 + 1 = 1217,
	 * against 1153 for FROM_VARIABLE.
	 */
	public static final int ANY_VARIABLE_SPECIFICATION = 64;

	public static final int FROM_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 1;

	public static final int TO_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 2;

	public static final int F_BASIS_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 3;

	public static final int TKDESIGN_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 4;

	public static final int F_BASIS_ALL_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 5;

	public static final int CARRIER_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 6;

	public static final int FLIGHT_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 7;

	public static final int CLASS_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 8;

	public static final int DATE_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 9;

	public static final int PATH_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 10;

	/**
	 * ROUTE_ANY_VARIABLE tops the any-variants at 1024 + 128 + 64 + 11 = 1227, still below the
	 * settable code 1281 and the automatic band at 1536.
	 */
	public static final int ROUTE_ANY_VARIABLE = VARIABLE_SPECIFICATION + PATH_VARIABLE_SPECIFICATION + ANY_VARIABLE_SPECIFICATION + 11;

	/**
	 * Adding 256 to the variable base gives DISCOUNT_VARIABLE = 1024 + 256 + 1 = 1281. The bit 256
	 * is used by neither the path offset (128) nor the any offset (64), so settable codes cannot
	 * collide with them.
	 */
	public static final int SETTABLE_VARIABLE_SPECIFICATION = 0x100; // 256

	public static final int DISCOUNT_VARIABLE = VARIABLE_SPECIFICATION + SETTABLE_VARIABLE_SPECIFICATION + 1;

	/**
	 * Set at 1536, this base lies above every fixed variable code (the highest is 1281) and below
	 * the function base 2048, so automatic codes fall in 1536–2047.
	 */
	public static final int AUTO_VARIABLE_SPECIFICATION = 0x0600; // 1536 以上

	/**
	 * Equals the band start 1536 itself. The first plain, path, settable and function codes are
	 * each their base plus one; this one is not.
	 */
	public static final int AUTO_VARIABLE_INITIAL_CODE = AUTO_VARIABLE_SPECIFICATION;

	/**
	 * Functions are numbered by offset from 2048. Ordinary functions use offsets 1 to 51, and the
	 * three highest use 509, 510 and 511, so a new ordinary function can take 52 without meeting
	 * them.
	 */
	public static final int FUNCTION_SPECIFICATION = 0x800; // 2048 以上

	/**
	 * EXTERNAL_FUNCTION is 2048 + 511 = 2559, the highest function code here; Apply_apdp_FUNCTION
	 * and Apply_spa_FUNCTION sit just below it at 2557 and 2558.
	 */
	public static final int EXTERNAL_FUNCTION = FUNCTION_SPECIFICATION + 511;

	public static final int Apply_apdp_FUNCTION = FUNCTION_SPECIFICATION + 509;

	public static final int Apply_spa_FUNCTION = FUNCTION_SPECIFICATION + 510;

	/**
	 * Pfm_FUNCTION, 2048 + 1 = 2049, begins the gap-free run of offsets 1 to 51.
	 */
	public static final int Pfm_FUNCTION = FUNCTION_SPECIFICATION + 1;

	public static final int Pfm_max_FUNCTION = FUNCTION_SPECIFICATION + 2;

	public static final int Srp_FUNCTION = FUNCTION_SPECIFICATION + 3;

	public static final int Np_FUNCTION = FUNCTION_SPECIFICATION + 4;

	public static final int Apply_discount_FUNCTION = FUNCTION_SPECIFICATION + 5;

	public static final int Country_FUNCTION = FUNCTION_SPECIFICATION + 6;

	public static final int Area_FUNCTION = FUNCTION_SPECIFICATION + 7;

	public static final int Route_FUNCTION = FUNCTION_SPECIFICATION + 8;

	public static final int Via_FUNCTION = FUNCTION_SPECIFICATION + 9;

	public static final int Via_country_FUNCTION = FUNCTION_SPECIFICATION + 10;

	public static final int Gateway_FUNCTION = FUNCTION_SPECIFICATION + 11;

	public static final int Gateway_country_FUNCTION = FUNCTION_SPECIFICATION + 12;

	public static final int RoundTheWorld_p_FUNCTION = FUNCTION_SPECIFICATION + 13;

	public static final int Mileage_p_FUNCTION = FUNCTION_SPECIFICATION + 14;

	public static final int Route_p_FUNCTION = FUNCTION_SPECIFICATION + 15;

	public static final int Sidetrip_p_FUNCTION = FUNCTION_SPECIFICATION + 16;

	public static final int No_amount_p_FUNCTION = FUNCTION_SPECIFICATION + 17;

	public static final int Special_fare_p_FUNCTION = FUNCTION_SPECIFICATION + 18;

	public static final int Promotional_fare_p_FUNCTION = FUNCTION_SPECIFICATION + 19;

	public static final int Normal_fare_p_FUNCTION = FUNCTION_SPECIFICATION + 20;

	public static final int Tax_divid_FUNCTION = FUNCTION_SPECIFICATION + 21;

	public static final int Via_area_FUNCTION = FUNCTION_SPECIFICATION + 22;

	public static final int Discount_FUNCTION = FUNCTION_SPECIFICATION + 23;

	public static final int Bi_proviso_FUNCTION = FUNCTION_SPECIFICATION + 24;

	public static final int Multipath_amt_FUNCTION = FUNCTION_SPECIFICATION + 25;

	public static final int Uncertain_FUNCTION = FUNCTION_SPECIFICATION + 26;

	/**
	 * Number_p_FUNCTION through Path_p_FUNCTION take consecutive offsets 27 to 31, codes 2075 to
	 * 2079. They follow the same order as NUMBER_CODE through PATH_CODE.
	 */
	public static final int Number_p_FUNCTION = FUNCTION_SPECIFICATION + 27;

	public static final int Date_p_FUNCTION = FUNCTION_SPECIFICATION + 28;

	public static final int String_p_FUNCTION = FUNCTION_SPECIFICATION + 29;

	public static final int Amount_p_FUNCTION = FUNCTION_SPECIFICATION + 30;

	public static final int Path_p_FUNCTION = FUNCTION_SPECIFICATION + 31;

	public static final int Error_FUNCTION = FUNCTION_SPECIFICATION + 32;

	public static final int Within_FUNCTION = FUNCTION_SPECIFICATION + 33;

	public static final int Within_country_FUNCTION = FUNCTION_SPECIFICATION + 34;

	public static final int Within_area_FUNCTION = FUNCTION_SPECIFICATION + 35;

	public static final int Intl_sector_p_FUNCTION = FUNCTION_SPECIFICATION + 36;

	public static final int Between_FUNCTION = FUNCTION_SPECIFICATION + 37;

	public static final int Between_country_FUNCTION = FUNCTION_SPECIFICATION + 38;

	public static final int Between_area_FUNCTION = FUNCTION_SPECIFICATION + 39;

	public static final int Between_PC_FUNCTION = FUNCTION_SPECIFICATION + 40;

	public static final int Between_PA_FUNCTION = FUNCTION_SPECIFICATION + 41;

	public static final int Between_CA_FUNCTION = FUNCTION_SPECIFICATION + 42;

	public static final int Exclusive_FUNCTION = FUNCTION_SPECIFICATION + 43;

	public static final int Another_FUNCTION = FUNCTION_SPECIFICATION + 44;

	public static final int High_spa_FUNCTION = FUNCTION_SPECIFICATION + 45;

	public static final int Low_spa_FUNCTION = FUNCTION_SPECIFICATION + 46;

	public static final int High_spa_fix_FUNCTION = FUNCTION_SPECIFICATION + 47;

	public static final int Low_spa_fix_FUNCTION = FUNCTION_SPECIFICATION + 48;

	public static final int Net_FUNCTION = FUNCTION_SPECIFICATION + 49;

	public static final int Srp_fix_FUNCTION = FUNCTION_SPECIFICATION + 50;

	/**
	 * Sia_FUNCTION, 2048 + 51 = 2099, ends the consecutive run; no constant here uses offsets 52
	 * to 508.
	 */
	public static final int Sia_FUNCTION = FUNCTION_SPECIFICATION + 51;

	/** COMMENT定義用 */
	public static final int COMMENT_CODE = 0x4000; // 16384

	////////////////////////////////////////////////////////////
	// Object section
	/**
	 * オブジェクトの種類を表すコードを返す
	 */
	public short getRegist();

	/**
	 * 名前を返す
	 */
	public String getName();

	/** コメント */
	public String getComment();

	/** コメント */
	public void setComment(String value);

} // ProrateRulebaseElementインタフェースの終わり
