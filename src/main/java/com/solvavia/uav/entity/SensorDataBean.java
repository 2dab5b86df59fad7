/*
 * Mutable holder for one sensor reading: two tilt angles, pitch, roll and azimuth, a longitude,
 * latitude and altitude position, and a positioning mode string, each read and written through a
 * plain getter and setter pair.
 */
package com.solvavia.uav.entity;

public class SensorDataBean {
    /**
     * Accessed through getxAngle and setxAngle with a lower-case x, as yAngle is through getyAngle
     * and setyAngle, so callers must use those exact method names.
     */
    private double xAngle;              //倾角X轴
    private double yAngle;              //倾角Y轴
    private double pitchAngle;          //俯仰角
    private double rollAngle;           //横滚角
    private double azimuthAngle;        //方位角
    /**
     * Together with lat and h this uses the same longitude, latitude and altitude layout as
     * Coordinate, so a reading can be passed straight into the Coordinate constructor.
     */
    private double lon;                 //经度
    private double lat;                 //纬度
    private double h;                   //海拔（米）
    /**
     * Null until setPositioningMode is called, while the double fields default to 0.
     */
    private String positioningMode;     //定位模式

    public double getxAngle() {
        return xAngle;
    }

    public void setxAngle(double xAngle) {
        this.xAngle = xAngle;
    }

    public double getyAngle() {
        return yAngle;
    }

    public void setyAngle(double yAngle) {
        this.yAngle = yAngle;
    }

    public double getPitchAngle() {
        return pitchAngle;
    }

    public void setPitchAngle(double pitchAngle) {
        this.pitchAngle = pitchAngle;
    }

    public double getRollAngle() {
        return rollAngle;
    }

    public void setRollAngle(double rollAngle) {
        this.rollAngle = rollAngle;
    }

    public double getAzimuthAngle() {
        return azimuthAngle;
    }

    public void setAzimuthAngle(double azimuthAngle) {
        this.azimuthAngle = azimuthAngle;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    public String getPositioningMode() {
        return positioningMode;
    }

    public void setPositioningMode(String positioningMode) {
        this.positioningMode = positioningMode;
    }
}
