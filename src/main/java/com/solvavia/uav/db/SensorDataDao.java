/*
 * Appends peripheral and radar readings as timestamped rows in bm_sensor_data and reads back the
 * three newest active rows. Rows are never deleted: removeValue soft-deletes them by clearing
 * is_active, so later reads skip them. New inserts take the column default of 1 and show up again.
 */
package com.solvavia.uav.db;

import android.database.Cursor;
import android.util.Log;

import com.solvavia.uav.entity.PeripheralDataBean;
import com.solvavia.uav.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储外设数据
 *
 */
public class SensorDataDao {
    private final static String Tag = "SensorDataDao";
    /**
     * 数据库帮助类
     */
    private DBHelper dbHelper;

    /**
     * 创建表
     */
    public static String CREATE_TABLE = "CREATE TABLE bm_sensor_data ( "+
        " id INTEGER PRIMARY KEY AUTOINCREMENT, "+
        " sensor_data TEXT NULL DEFAULT NULL, "+
            " radar_data TEXT NULL DEFAULT NULL, "+
        " create_time TEXT NULL DEFAULT NULL, "+
        " is_active INTEGER NULL DEFAULT 1"+
        ")";

    /**
     * 构造
     *
     * @param dbHelper 数据库
     */
    public SensorDataDao(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 插入一条外设数据
     *
     * @param sensorData 外设数据
     * @param radarData  雷达数据
     * @param createTime 创建时间
     * @return true 成功;false失败
     */
    public boolean insertValue(String sensorData, String radarData, String createTime) {
        try {
            // is_active is left out, so each new row gets the default 1 and counts as active.
            dbHelper.execSQL("insert into bm_sensor_data(sensor_data,radar_data,create_time) values(?,?,?)", new Object[]{sensorData, radarData, createTime});
        } catch (Exception e) {
            Log.e(Tag, e.toString());
            return false;
        }
        return true;
    }

    /**
     * 获取最新的3条外设数据值，按id升序返回
     *
     * @param userId 查询参数
     * @return 值
     */
    public List<PeripheralDataBean> selectValue(String userId) {
        // Sorting descending with LIMIT 3 picks the three newest active rows. Fewer active rows
        // give a shorter list, and none give an empty list.
        Cursor cursor = dbHelper.query("select id,sensor_data,radar_data,create_time from bm_sensor_data where is_active = 1 ORDER BY id DESC LIMIT 3", null);
        List<PeripheralDataBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Long id = cursor.getLong(cursor.getColumnIndex("id"));
                String sensorData = cursor.getString(cursor.getColumnIndex("sensor_data"));
                String radarData = cursor.getString(cursor.getColumnIndex("radar_data"));
                String createTime = cursor.getString(cursor.getColumnIndex("create_time"));

                PeripheralDataBean peripheralData = new PeripheralDataBean();
                peripheralData.setId(id);
                peripheralData.setSensorData(sensorData);
                peripheralData.setRadarData(radarData);
                peripheralData.setCreateTime(createTime);
                list.add(peripheralData);
            }
        } catch (Exception e) {
            Log.e(Tag, e.toString());
            // On an error, the rows read so far are returned without the ascending sort below.
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reverses the descending query order: active ids 5, 8, 9 and 12 are read as 12, 9, 8 and
        // returned as 8, 9, 12.
        list.sort((item1, item2) -> Long.compare(item1.getId(), item2.getId()));
        return list;
    }

    /**
     * 移除外设数据
     *
     * @param userId 用户id
     */
    public void removeValue(String userId) {
        // With no where clause, every row is marked inactive, whatever the argument.
        dbHelper.execSQL("update bm_sensor_data set is_active = 0", new Object[]{});
    }
}
