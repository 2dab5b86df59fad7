/*
 * Turns a radar return into a world coordinate and derives a line sag from three sampled
 * coordinates. transferPoint offsets the sensor position by the return's angle and distance.
 * arcLength gives the ground distance between two coordinates, and calculateK uses two such
 * distances from A to fit a parabola through A, B and C. getSag turns that coefficient into a
 * mid-span sag for a given span length, and main runs the chain on three sample points.
 */
package com.solvavia.uav.utils.sag;

import com.solvavia.uav.entity.Coordinate;
import com.solvavia.uav.entity.RadarPointBean;
import com.solvavia.uav.entity.SensorDataBean;
import com.solvavia.uav.utils.math.MathUtils;

/**
 * @Description 点坐标转换
 */
public class RadarMathUtil {


    /**
     * 地球半径 单位米
     */
    private static final double Rq = 6371393;


    /**
     * 雷达点坐标转换为世界坐标
     *
     * @param radarPointBean
     * @param sensorDataBean
     */
    public static Coordinate transferPoint(RadarPointBean radarPointBean, SensorDataBean sensorDataBean) {
        double alfa = radarPointBean.getAngle();
        double distance = radarPointBean.getDistance();
        double lng = sensorDataBean.getLon();
        double lat = sensorDataBean.getLat();
        double altitude = sensorDataBean.getH();
        double course = sensorDataBean.getAzimuthAngle();//方位

        //航向角背负在雷达扫描角度上
        double pointLng = lng + MathUtils.cos(alfa) * distance * MathUtils.cos(course) / Rq;
        // The horizontal range cos(alfa)·distance is split by the heading course and divided by
        // the earth radius Rq to give angular offsets; the latitude term is also divided by
        // cos(lat).
        double pointLat = lat + MathUtils.cos(alfa) * distance * MathUtils.sin(course) / (MathUtils.cos(lat) * Rq);
        double pointAltitude = altitude + ((distance * MathUtils.sin(alfa)));

        return new Coordinate(pointLng, pointLat, pointAltitude);
    }

    /**
     * 根据三个点坐标，计算圆弧系数K
     *
     * @param A
     * @param B
     * @param C
     * @return
     */
    public static double calculateK(Coordinate A, Coordinate B, Coordinate C) { //最高点的坐标
        //AB的弧长
        double AB = arcLength(A, B);
        System.out.println("弧长AB:" + AB);
        //AC的弧长
        double AC = arcLength(A, C);
        System.out.println("弧长AC:" + AC);

        // Take s as the arc distance from A and fit a parabola h = hA + m·s + q·s² through B and
        // C; the numerator then equals −q·(AC² − AB·AC), so the result is −q. The division fails
        // when AB is zero or AC equals AB.
        return (((A.getH() - C.getH()) - (AC / AB) * (A.getH() - B.getH())) / (AC * AC - AB * AC));
    }

    /**
     * 计算经纬度为椭圆坐标的点之间距离
     *
     * @param coordinateA 点A坐标
     * @param coordinateB B点坐标
     * @return 弧长AB
     */
    public static double arcLength(Coordinate coordinateA, Coordinate coordinateB) {
        // Spherical law of cosines on latitude and longitude; multiplying the central angle by Rq
        // gives a ground distance in metres.
        double arc = Math.acos(MathUtils.cos(coordinateA.getLat()) * MathUtils.cos(coordinateB.getLat()) * MathUtils.cos(coordinateA.getLon() - coordinateB.getLon()) +
                MathUtils.sin(coordinateA.getLat()) * MathUtils.sin(coordinateB.getLat()));
        return arc * Rq;
    }

    /**
     * 计算弧垂
     *
     * @param A      第一点对象
     * @param B      第二点对象
     * @param C      最高点对象
     * @param length
     * @return 弧垂值
     */
    public static double getSag(Coordinate A, Coordinate B, Coordinate C, double length) {
        double k = Math.abs(calculateK(A, B, C));//计算弧垂系数
        // For a parabola with coefficient k over a span L, the depth at mid-span is k·L²/4; for
        // example, k = 0.002 and L = 40 give 0.8.
        return Math.pow(length, 2) * k / 4;//弧垂
    }


    public static void main(String[] args) {
        Coordinate A = new Coordinate(117.1619993, 31.78698773, 26.84059216);
        Coordinate B = new Coordinate(117.1620358, 31.78709891, 26.19002772);
        Coordinate C = new Coordinate(117.1636201, 31.78573614, 26.97952017);

        double k = RadarMathUtil.calculateK(A, B, C);
        System.out.println(k);

        double sag = RadarMathUtil.getSag(A, B, C, 45.23);
        System.out.println(sag);
    }


}
