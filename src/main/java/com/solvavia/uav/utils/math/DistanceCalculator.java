/*
 * Computes geodesy values from degree inputs: a haversine great-circle distance on a sphere of
 * mean Earth radius, a WGS84 conversion from longitude, latitude and altitude to Earth-centred x,
 * y, z in metres, and a great-circle midpoint with averaged altitude. Only calculate is an
 * instance method.
 */
package com.solvavia.uav.utils.math;

/**
 * 经纬度距离、地心直角坐标与中点计算
 */
public class DistanceCalculator {

    /**
     * 地球平均半径 单位米
     */
    private static final double EARTH_RADIUS = 6371393;
    /**
     * WGS84 椭球长半轴（米）与第一偏心率平方
     */
    private static final double WGS84_A = 6378137;
    /**
     * Used with WGS84_A in toCartesian for the prime vertical radius.
     */
    private static final double WGS84_E2 = 6.69437999014e-3;

    /**
     * 两点间的大圆距离（半正矢公式）
     *
     * @param unit 距离单位折合的米数，1 为米
     * @return 距离
     */
    public double calculate(double lat1, double lon1, double lat2, double lon2, int unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // The distance in metres is divided by unit, so 1000 yields kilometres; one degree of
        // longitude along the equator gives about 111200 metres with unit 1.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)) / unit;
    }

    /**
     * 经纬度、海拔转地心直角坐标（WGS84）
     *
     * @return {x, y, z} 单位米
     */
    public static double[] toCartesian(double lon, double lat, double h) {
        double radLon = Math.toRadians(lon);
        double radLat = Math.toRadians(lat);
        // n is the prime vertical radius at this latitude; at the equator it equals WGS84_A, so
        // lon 0, lat 0, h 0 gives {6378137, 0, 0}.
        double n = WGS84_A / Math.sqrt(1 - WGS84_E2 * Math.pow(Math.sin(radLat), 2));
        double x = (n + h) * Math.cos(radLat) * Math.cos(radLon);
        double y = (n + h) * Math.cos(radLat) * Math.sin(radLon);
        double z = (n * (1 - WGS84_E2) + h) * Math.sin(radLat);
        return new double[]{x, y, z};
    }

    /**
     * 两点的大圆中点，海拔取平均
     *
     * @return {lon, lat, h}
     */
    public static double[] calculateMidpoint(double lon1, double lat1, double h1, double lon2, double lat2, double h2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double bx = Math.cos(radLat2) * Math.cos(dLon);
        double by = Math.cos(radLat2) * Math.sin(dLon);
        // bx and by place the second point relative to the first point's meridian; lat 0 lon 0
        // with lat 0 lon 90 gives lat 0 and lon 45.
        double lat = Math.atan2(Math.sin(radLat1) + Math.sin(radLat2), Math.sqrt(Math.pow(Math.cos(radLat1) + bx, 2) + by * by));
        double lon = Math.toRadians(lon1) + Math.atan2(by, Math.cos(radLat1) + bx);
        return new double[]{Math.toDegrees(lon), Math.toDegrees(lat), (h1 + h2) / 2};
    }
}
