/*
 * Opens the local SQLite database through SQLiteOpenHelper. The three DAO tables are created on
 * first open, and an upgrade from version 1 adds the tower table. The other methods are thin
 * wrappers that fetch a readable or writable database on each call.
 */
package com.solvavia.uav.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvavia.uav.db.ConfigDao;
import com.solvavia.uav.db.SensorDataDao;
import com.solvavia.uav.db.TowerBasicDataDao;

public class DBHelper extends SQLiteOpenHelper {
    private final String[] CREATABLE = {
            ConfigDao.CREATE_TABLE,
            SensorDataDao.CREATE_TABLE,
            TowerBasicDataDao.CREATE_TABLE,
    };
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs; new installs
     * run only onCreate.
     */
    private final static int version = 2;
    private static final String DB_NAME = "wrj.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < CREATABLE.length; i++) {
            Log.e("DBHelper", "onCreate: 开始创建数据库");
            db.execSQL(CREATABLE[i]);
        }
    }

    public void execSQL(String sql, Object[] arg) {
        getWritableDatabase().execSQL(sql, arg);
    }

    public Cursor query(String sql, String[] arg) {
        return getReadableDatabase().rawQuery(sql, arg);
    }

    public long insert(String table, ContentValues cv) {
        return getWritableDatabase().insert(table, null, cv);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 database is changed, by creating the tower table that onCreate makes
        // for new installs.
        switch (oldVersion) {
            case 1:
                db.execSQL(TowerBasicDataDao.CREATE_TABLE);
        }
    }
}
