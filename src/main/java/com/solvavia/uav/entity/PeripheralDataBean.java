/*
 * Carries one record of sensor data, radar data and a creation time as strings, keyed by a Long
 * id; only the id has a getter.
 */
package com.solvavia.uav.entity;

public class PeripheralDataBean {
    /**
     * Boxed, so it is null until setId is called.
     */
    private Long id;                //主键
    private String sensorData;      //外设数据
    private String radarData;       //雷达数据
    private String createTime;      //创建时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSensorData(String sensorData) {
        this.sensorData = sensorData;
    }

    public void setRadarData(String radarData) {
        this.radarData = radarData;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
