/*
 * Converts between byte arrays, hexadecimal text and numbers, and builds additive checksums, so
 * frames can be assembled and parsed as uppercase hex strings. Hex is read as two characters per
 * byte, subStr addresses it by 1-based byte position, and the number formatters pad or cut to a
 * fixed byte count.
 */
package com.solvavia.uav.utils.math;

import java.util.Arrays;

/**
 * 雷达、罗盘与数传协议的16进制工具
 */
public class ByteUtil {

    /**
     * 字节数组转大写16进制字符串，无分隔符
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0-255, so -1 prints as FF instead of a
            // sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转字节数组
     */
    public static byte[] hexStringToByteArray(String hex) {
        // An odd-length string drops its last character; lowercase digits parse as well.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] hex2byte(String hex) {
        return hexStringToByteArray(hex);
    }

    /**
     * 截取16进制字符串中的字节
     *
     * @param startByte 起始字节，从1开始
     * @param byteCount 字节数
     */
    public static String subStr(String hex, int startByte, int byteCount) {
        // For example startByte 2 and byteCount 3 give substring(2, 8), the second to fourth
        // bytes.
        return hex.substring((startByte - 1) * 2, (startByte - 1 + byteCount) * 2);
    }

    public static int hexToDecimalInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static String hexToDecimalStr(String hex) {
        return String.valueOf(Long.parseLong(hex, 16));
    }

    public static double hexStrToDecDou(String hex) {
        return Long.parseLong(hex, 16);
    }

    /**
     * 去掉末尾的0x00字节
     */
    public static byte[] trimTrailingZeros(byte[] bytes) {
        int end = bytes.length;
        // An all-zero array trims to length 0.
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }

    /**
     * 累加和校验
     *
     * @param digits 结果的16进制位数
     * @return 字节和的低位，大写16进制
     */
    public static String getSum16(byte[] bytes, int digits) {
        long sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        // The sum is padded to at least digits characters and only the last digits are kept, so
        // bytes 0xFF and 0x02 sum to 0x101 and give 01 for digits 2.
        String hex = String.format("%0" + digits + "X", sum);
        return hex.substring(hex.length() - digits);
    }

    public static String getSum16(String hex) {
        return getSum16(hexStringToByteArray(hex), 2);
    }

    public static String dataInterception(String s, int start, int end) {
        return s.substring(start, end);
    }

    /**
     * @param bytes 字节数，不足补0
     */
    public static String decIntToHexStr(int value, int bytes) {
        return decLongToHexStr(value, bytes);
    }

    /**
     * @param bytes 字节数，不足补0
     */
    public static String decLongToHexStr(long value, int bytes) {
        // Negative values format as two's-complement hex of the long before the cut, so -1 with 2
        // bytes gives FFFF.
        String hex = String.format("%0" + bytes * 2 + "X", value);
        return hex.substring(hex.length() - bytes * 2);
    }
}
