/*
 * Rounds and divides doubles through BigDecimal with half-up rounding to a given number of decimal
 * places, then converts back to double.
 */
package com.solvavia.uav.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制除法与四舍五入
 */
public class ArithUtil {

    /**
     * 除法，结果保留scale位小数，四舍五入
     */
    public static double div(double a, double b, int scale) {
        // Throws ArithmeticException when b is 0; div(1, 3, 2) gives 0.33.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 保留scale位小数，四舍五入
     */
    public static double round(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
