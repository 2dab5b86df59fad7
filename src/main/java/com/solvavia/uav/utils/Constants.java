/*
 * Shared fixed values: four command strings and one parameter string, all held as hexadecimal
 * text, plus a start angle and an end angle.
 */
package com.solvavia.uav.utils;

public class Constants {

    public static final String LOGIN_ORDER = "02020202000E020103F47247440D";
    public static final String CONTINUOUS_OUTPUT_ORDER = "02020202000A02310146";
    public static final String SAVE_ORDER = "020202020009020619";
    public static final String GET_ORDER = "020202020009023043";

    public static final String XY_FRONT_PARAM = "68100084";

    public static final double START_ANGLE = -45.0;
    /**
     * END_ANGLE minus START_ANGLE is 270.
     */
    public static final double END_ANGLE = 225;
}
