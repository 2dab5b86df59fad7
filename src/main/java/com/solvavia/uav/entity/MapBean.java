/*
 * Bundles a device name, a serial port path, a baud rate and a map of named instruction strings,
 * all set once in the constructor and only read afterwards.
 */
package com.solvavia.uav.entity;

import java.util.Map;

public class MapBean {
    private String name;                        //设备名称
    private String ttysName;                    //串口路径
    private int baudRate;                       //波特率
    private Map<String, String> instructions;   //设备指令

    public MapBean(String name, String ttysName, int baudRate, Map<String, String> instructions) {
        this.name = name;
        this.ttysName = ttysName;
        this.baudRate = baudRate;
        // The caller's map is stored by reference, so later changes the caller makes to it show
        // through getInstructions.
        this.instructions = instructions;
    }

    public String getName() {
        return name;
    }

    public String getTtysName() {
        return ttysName;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public Map<String, String> getInstructions() {
        return instructions;
    }
}
