/*
 * Plain mutable holder for one tower's parameters, with an all-argument constructor, getters and
 * setters, and no logic.
 */
package com.solvavia.uav.entity;

public class TowerDataBean {
    /**
     * "T1" remains only when the no-argument constructor is used. The full constructor overwrites
     * it with whatever is passed, null included.
     */
    private String towerName = "T1";           //塔名称
    /**
     * The int fields splitType, loopType and wirePosition start at 0 with the empty constructor.
     * Neither the setters nor the constructor check their range.
     */
    private int splitType;              //结构型式
    /**
     * The setters store span and height difference as given, so negative or zero values pass
     * through unchanged.
     */
    private double span;                  //档距（单位：米）
    private double highDiff;               //高差（单位：米）
    private int loopType;                   //回路类型
    private int wirePosition;               //导线位置

    public TowerDataBean() {
    }

    public TowerDataBean(String towerName, int splitType, double span, double highDiff, int loopType, int wirePosition) {
        this.towerName = towerName;
        this.splitType = splitType;
        this.span = span;
        this.highDiff = highDiff;
        this.loopType = loopType;
        this.wirePosition = wirePosition;
    }

    public String getTowerName() {
        return towerName;
    }

    public void setTowerName(String towerName) {
        this.towerName = towerName;
    }

    public int getSplitType() {
        return splitType;
    }

    public void setSplitType(int splitType) {
        this.splitType = splitType;
    }

    public double getSpan() {
        return span;
    }

    public void setSpan(double span) {
        this.span = span;
    }

    public double getHighDiff() {
        return highDiff;
    }

    public void setHighDiff(double highDiff) {
        this.highDiff = highDiff;
    }

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public int getWirePosition() {
        return wirePosition;
    }

    public void setWirePosition(int wirePosition) {
        this.wirePosition = wirePosition;
    }
}
