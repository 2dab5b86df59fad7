/*
 * Stores string settings as key/value rows in bm_config, with the key in id and the value in name.
 * Writes use REPLACE, so a key is either inserted or overwritten. Reads return null both for a
 * missing key and for an empty value, and removal deletes the row.
 */
package com.solvavia.uav.db;

import android.database.Cursor;
import android.util.Log;

import com.solvavia.uav.utils.DBHelper;
import com.solvavia.uav.utils.StringHelper;

/**
 * 键值对存储
 *
 */
public class ConfigDao {
    private final static String Tag = "ConfigDao";
    /**
     * 数据库帮助类
     */
    private DBHelper dbHelper;

    /**
     * 创建表
     */
    public static String CREATE_TABLE = "create table bm_config" + "(" + "id varchar(500) primary key," + "name text" + ")";

    /**
     * 构造
     *
     * @param dbHelper 数据库
     */
    public ConfigDao(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 设置键值对,如果存在则更新，如果不存在那么则创建
     *
     * @param key   键
     * @param value 值
     * @return true 成功;false失败
     */
    public boolean setValue(String key, String value) {
        try {
            // REPLACE deletes any row with the same primary key id before inserting, so exactly
            // one row per key remains.
            dbHelper.execSQL("replace into bm_config(id,name) values(?,?)", new Object[]{key, value});
        } catch (Exception e) {
            Log.e(Tag, e.toString());
            return false;
        }
        return true;
    }

    /**
     * 根据键获取值
     *
     * @param key 键
     * @return 值
     */
    public String getValue(String key) {
        Cursor cursor = dbHelper.query("select name from bm_config where id=?", new String[]{key});
        try {
            if (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("name"));

                // A value that StringHelper judges empty is treated like a missing key and falls
                // through to null.
                if (!StringHelper.isEmptyAndNull(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            Log.e(Tag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 移除指定键的值
     *
     * @param key 键
     */
    public void removeValue(String key) {
        // Deleting a key that is not present affects no rows and raises no error.
        dbHelper.execSQL("delete from bm_config where id=?", new String[]{key});
    }
}
