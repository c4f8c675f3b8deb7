/*
 * Double arithmetic done through BigDecimal built from Double.toString, so each result follows the
 * operands' decimal text rather than their binary values, then is turned back into a double.
 */
package com.renvizo.cyh.util;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class Arith {

	public static double add(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so add(0.1, 0.2) returns 0.3 instead of
		// 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 除法，保留scale位小数（四舍五入）
	 */
	public static double div(double v1, double v2, int scale) {
		// A zero v2 makes divide throw ArithmeticException; with scale 2, 10/3 gives 3.33 and 2/3
		// gives 0.67.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
