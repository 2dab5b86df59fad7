/*
 * Describes one radar return by angle in degrees, distance in metres and brightness; brightness
 * has no accessor.
 */
package com.solvavia.uav.entity;

public class RadarPointBean {
    private double angle;       //角度（度）
    private double distance;    //距离（米）
    private int brightness;     //强度

    /**
     * Leaves every field at 0.
     */
    public RadarPointBean() {
    }

    public RadarPointBean(double angle, double distance, int brightness) {
        this.angle = angle;
        this.distance = distance;
        this.brightness = brightness;
    }

    /**
     * Leaves brightness at its default 0.
     */
    public RadarPointBean(double angle, double distance) {
        this.angle = angle;
        this.distance = distance;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
