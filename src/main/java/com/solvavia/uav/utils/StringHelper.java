/*
 * Tests strings for null or emptiness; a string of only spaces counts as non-empty.
 */
package com.solvavia.uav.utils;

public class StringHelper {
    /**
     * @return true 为null或空串
     */
    public static boolean isEmptyAndNull(String str) {
        return str == null || str.isEmpty();
    }
}
