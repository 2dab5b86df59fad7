/*
 * Holds one parsed radar frame, filled by RadarRunnable.analysisRadarData through the full
 * constructor, which stores each argument unchanged. The counter-like values are kept as decimal
 * strings, while frequency, resolution and index are numeric. toString prints every field,
 * including the whole point list, for logging.
 */
package com.solvavia.uav.entity;

import java.util.List;

public class RadarDataBean {
    /**
     * Holds the raw two hex characters from the frame content, not converted to decimal.
     */
    private String deviceStatus;       //设备状态
    private String scansNumber;        //扫描号
    private String messageNumber;      //消息数
    /**
     * Stored after integer division by 100 in the parser, so a raw 0x0BB8 (3000) becomes 30 and
     * any remainder is dropped.
     */
    private int scanningFrequency;     //扫描频率(hz)
    /**
     * The parser divides the raw 16-bit value by 10000: raw 3333 gives 0.3333, which getData then
     * uses as the angle step between points.
     */
    private double angularResolution;  //角分辨率
    private String oneFramePointData;  //一帧点数据
    /**
     * Index of the first point in this frame. getData adds each point's position to it before
     * multiplying by the angular resolution.
     */
    private int pointIndex;            //点下标
    private String pointNum;           //点的数量
    /**
     * Comes from getData, which returns every point gathered so far in a shared map keyed by
     * angle. It can therefore also hold points from earlier frames.
     */
    private List<RadarPointBean> scanDistanceData;    //扫描距离数据
    /**
     * Kept as the last 20 hex characters of the frame content, not decoded.
     */
    private String timeStamp;          //时间戳（设备启动后的时间）

    public RadarDataBean() {
    }

    public RadarDataBean(String deviceStatus, String scansNumber, String messageNumber, int scanningFrequency, double angularResolution, String oneFramePointData, int pointIndex, String pointNum, List<RadarPointBean> scanDistanceData, String timeStamp) {
        this.deviceStatus = deviceStatus;
        this.scansNumber = scansNumber;
        this.messageNumber = messageNumber;
        this.scanningFrequency = scanningFrequency;
        this.angularResolution = angularResolution;
        this.oneFramePointData = oneFramePointData;
        this.pointIndex = pointIndex;
        this.pointNum = pointNum;
        this.scanDistanceData = scanDistanceData;
        this.timeStamp = timeStamp;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getScansNumber() {
        return scansNumber;
    }

    public void setScansNumber(String scansNumber) {
        this.scansNumber = scansNumber;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public int getScanningFrequency() {
        return scanningFrequency;
    }

    public void setScanningFrequency(int scanningFrequency) {
        this.scanningFrequency = scanningFrequency;
    }

    public double getAngularResolution() {
        return angularResolution;
    }

    public void setAngularResolution(double angularResolution) {
        this.angularResolution = angularResolution;
    }

    public String getOneFramePointData() {
        return oneFramePointData;
    }

    public void setOneFramePointData(String oneFramePointData) {
        this.oneFramePointData = oneFramePointData;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public String getPointNum() {
        return pointNum;
    }

    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
    }

    public List<RadarPointBean> getScanDistanceData() {
        return scanDistanceData;
    }

    public void setScanDistanceData(List<RadarPointBean> scanDistanceData) {
        this.scanDistanceData = scanDistanceData;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "RadarDataBean{" +
                "deviceStatus='" + deviceStatus + '\'' +
                ", scansNumber='" + scansNumber + '\'' +
                ", messageNumber='" + messageNumber + '\'' +
                ", scanningFrequency=" + scanningFrequency +
                ", angularResolution=" + angularResolution +
                ", oneFramePointData='" + oneFramePointData + '\'' +
                ", pointIndex=" + pointIndex +
                ", pointNum='" + pointNum + '\'' +
                ", scanDistanceData=" + scanDistanceData +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
