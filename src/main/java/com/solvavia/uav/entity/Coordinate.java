/*
 * Holds a geographic point as longitude, latitude and altitude in metres, fixed at construction
 * because they have no setters, plus a radar point and wire number that setters can attach later.
 */
package com.solvavia.uav.entity;

public class Coordinate {
    private double lon;                 //经度
    private double lat;                 //纬度
    private double h;                   //海拔（米）
    /**
     * Null until setRadarPoint is called, since the constructor never sets it.
     */
    private RadarPointBean radarPoint;  //对应的雷达点
    /**
     * Stays 0 until setWireNum is called.
     */
    private int wireNum;                //导线编号

    public Coordinate(double lon, double lat, double h) {
        this.lon = lon;
        this.lat = lat;
        this.h = h;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public double getH() {
        return h;
    }

    public RadarPointBean getRadarPoint() {
        return radarPoint;
    }

    public void setRadarPoint(RadarPointBean radarPoint) {
        this.radarPoint = radarPoint;
    }

    public int getWireNum() {
        return wireNum;
    }

    public void setWireNum(int wireNum) {
        this.wireNum = wireNum;
    }
}
