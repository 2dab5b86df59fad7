/*
 * Wraps BigDecimal arithmetic so a null operand never reaches BigDecimal. Each BigDecimal method
 * replaces a null with zero, or a null divisor with one, and rounds through MATH_CONTEXT. Each
 * double overload converts both arguments with BigDecimal.valueOf and delegates to its BigDecimal
 * counterpart. sumStream totals a stream while skipping nulls, and main prints sample results for
 * 0.1 and 0.2.
 */
package com.solvavia.uav.utils.math;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * 高精度计算工具类，使用BigDecimal处理四则运算
 */
public class PrecisionCalculator {
    /**
     * DECIMAL128 keeps 34 significant digits with half-even rounding, so a quotient that never
     * terminates, such as 1/3, comes back rounded instead of throwing.
     */
    private static final MathContext MATH_CONTEXT = MathContext.DECIMAL128;

    // BigDecimal加法
    public static BigDecimal add(BigDecimal a, BigDecimal b) {
        return Optional.ofNullable(a).orElse(BigDecimal.ZERO)
                .add(Optional.ofNullable(b).orElse(BigDecimal.ZERO), MATH_CONTEXT);
    }

    // 重载double加法
    public static BigDecimal add(double a, double b) {
        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its binary
        // expansion; NaN or an infinity throws NumberFormatException.
        return add(BigDecimal.valueOf(a), BigDecimal.valueOf(b));
    }

    // BigDecimal减法
    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        return Optional.ofNullable(a).orElse(BigDecimal.ZERO)
                .subtract(Optional.ofNullable(b).orElse(BigDecimal.ZERO), MATH_CONTEXT);
    }

    // 重载double减法
    public static BigDecimal subtract(double a, double b) {
        return subtract(BigDecimal.valueOf(a), BigDecimal.valueOf(b));
    }

    // BigDecimal乘法
    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return Optional.ofNullable(a).orElse(BigDecimal.ZERO)
                .multiply(Optional.ofNullable(b).orElse(BigDecimal.ZERO), MATH_CONTEXT);
    }

    // 重载double乘法
    public static BigDecimal multiply(double a, double b) {
        return multiply(BigDecimal.valueOf(a), BigDecimal.valueOf(b));
    }

    // BigDecimal除法
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        // A null divisor counts as one, so divide(a, null) returns a, but a zero divisor still
        // throws ArithmeticException.
        return Optional.ofNullable(a).orElse(BigDecimal.ZERO)
                .divide(Optional.ofNullable(b).orElse(BigDecimal.ONE), MATH_CONTEXT);
    }

    // 重载double除法
    public static BigDecimal divide(double a, double b) {
        return divide(BigDecimal.valueOf(a), BigDecimal.valueOf(b));
    }

    // Stream求和示例
    public static BigDecimal sumStream(Stream<BigDecimal> stream) {
        // Uses the context-free add, so the total is exact and unrounded, unlike add(); an empty
        // stream gives zero, and the stream is consumed.
        return stream.filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public static void main(String[] args) {
        BigDecimal a = BigDecimal.valueOf(0.1);
        BigDecimal b = BigDecimal.valueOf(0.2);

        // Because valueOf keeps 0.1 and 0.2 exact, both overloads print 0.3, then -0.1, 0.02 and
        // 0.5 below.
        System.out.println("Add (BigDecimal): " + add(a, b));
        System.out.println("Add (double): " + add(0.1, 0.2));

        System.out.println("Subtract (BigDecimal): " + subtract(a, b));
        System.out.println("Subtract (double): " + subtract(0.1, 0.2));

        System.out.println("Multiply (BigDecimal): " + multiply(a, b));
        System.out.println("Multiply (double): " + multiply(0.1, 0.2));

        System.out.println("Divide (BigDecimal): " + divide(a, b));
        System.out.println("Divide (double): " + divide(0.1, 0.2));

        Stream<BigDecimal> stream = Stream.of(a, b, BigDecimal.valueOf(0.3));
        System.out.println("Sum Stream: " + sumStream(stream));
    }
}
