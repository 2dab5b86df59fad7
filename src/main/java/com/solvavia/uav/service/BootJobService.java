/*
 * Android service that, on its first start, opens three serial ports through SerialConnectUtils
 * and schedules the radar polling task on a shared ScheduledThreadManager. Later starts reuse what
 * is already running. Destroying the service stops the scheduled tasks and closes the serial link.
 * Binding is not supported, since onBind returns null.
 */
package com.solvavia.uav.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solvavia.uav.application.myApplication;
import com.solvavia.uav.entity.MapBean;
import com.solvavia.uav.utils.ScheduledThreadManager;
import com.solvavia.uav.utils.SerialConnectUtils;
import com.solvavia.uav.utils.sag.InstructionsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BootJobService extends Service {
    private static final String TAG = "BootJobService";
    private ScheduledThreadManager threadManager;
    private SerialConnectUtils serialConnectUtils;

    public BootJobService() {
        // The thread manager is created with the service object, so connect and onDestroy act on
        // the same scheduler.
        threadManager = new ScheduledThreadManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate:");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand:");
        Log.e(TAG, "启动服务:");
        // 再次启动时不重复打开串口和雷达任务
        if (serialConnectUtils == null) {
            connect();
        }
        return super.onStartCommand(intent, flags, startId);

    }

    public void connect() {
        // The serial helper is assigned first, so onStartCommand sees it as non-null on any later
        // start and skips connect.
        serialConnectUtils = new SerialConnectUtils(threadManager, getListData(), myApplication.getDbHelper());
        serialConnectUtils.connect();
        RadarRunnable radarRunnable = new RadarRunnable(myApplication.getDbHelper());
        // Hands RadarRunnable to the thread manager with 5 and 3 seconds. Each run either connects
        // and logs in, or polls one read, depending on whether its static socket is set.
        threadManager.addTask(radarRunnable, 5, 3, TimeUnit.SECONDS);
    }

    /**
     * Builds a fresh list of three port entries (compass, data link and RTK), each with its device
     * path, baud rate and instruction list from InstructionsUtils.
     */
    public List<MapBean> getListData() {
        List<MapBean> listData = new ArrayList<>();
        listData.add(new MapBean("罗盘", "/dev/ttyS3", 9600, InstructionsUtils.getInstructionList(2)));
        listData.add(new MapBean("数传", "/dev/ttyS4", 57600, InstructionsUtils.getInstructionList(3)));
        listData.add(new MapBean("RTK", "/dev/ttyS5", 115200, InstructionsUtils.getInstructionList(4)));
        return listData;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:");
        // Scheduled tasks are stopped before the serial link is closed.
        threadManager.stopAll();
        if (serialConnectUtils != null) {
            serialConnectUtils.close();
        }
        super.onDestroy();
    }
}
