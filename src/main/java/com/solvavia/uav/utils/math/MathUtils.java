/*
 * Wraps Math trigonometry so callers pass and receive degrees: sin and cos convert their argument
 * to radians, atan and acos convert their result to degrees.
 */
package com.solvavia.uav.utils.math;

/**
 * 以角度（度）为单位的三角函数
 */
public class MathUtils {

    public static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    /**
     * @return 反正切，单位度
     */
    public static double atan(double value) {
        return Math.toDegrees(Math.atan(value));
    }

    /**
     * @return 反余弦，单位度
     */
    public static double acos(double value) {
        // Outside -1..1 Math.acos returns NaN.
        return Math.toDegrees(Math.acos(value));
    }
}
