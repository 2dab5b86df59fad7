/*
 * Keeps the data of a single current tower in bm_tower_data. insertValue clears the table before
 * writing, so the table holds at most one row, and selectValue reads that row back into a
 * TowerDataBean.
 */
package com.solvavia.uav.db;

import android.database.Cursor;
import android.util.Log;

import com.solvavia.uav.entity.TowerDataBean;
import com.solvavia.uav.utils.DBHelper;

/**
 * 存储杆塔相关数据
 *
 */
public class TowerBasicDataDao {
    private final static String Tag = "TowerBasicDataDao";
    /**
     * 数据库帮助类
     */
    private DBHelper dbHelper;

    /**
     * 创建表
     */
    public static String CREATE_TABLE = "CREATE TABLE `bm_tower_data` (" +
            "    `tower_name` TEXT PRIMARY KEY," +
            "    `split_type` INTEGER," +
            "    `span` REAL," +
            "    `high_diff` REAL," +
            "    `sag_type` INTEGER," +
            "    `loop_type` INTEGER," +
            "    `wire_position` INTEGER" +
        ")";

    /**
     * 构造
     *
     * @param dbHelper 数据库
     */
    public TowerBasicDataDao(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 插入数据
     *
     * @param tower 杆塔数据
     * @return true 成功;false失败
     */
    public boolean insertValue(TowerDataBean tower) {
        // Emptying the table first keeps only the latest tower. This delete runs outside the try,
        // so an exception from it reaches the caller instead of returning false.
        removeValue();
        try {
             // sag_type is not in the column list, so it is stored as NULL.
             dbHelper.execSQL(
                     "INSERT OR REPLACE INTO `bm_tower_data` (`tower_name`,`split_type`,`span`,`high_diff`,`loop_type`,`wire_position`) " +
                         "VALUES (?,?,?,?,?,?)",
                     new  Object[]{ tower.getTowerName(), tower.getSplitType(), tower.getSpan(), tower.getHighDiff(), tower.getLoopType(), tower.getWirePosition() }
                 );
        } catch (Exception e) {
            Log.e(Tag, e.toString());
            return false;
        }
        return true;
    }

    /**
     * 获取当前杆塔
     * @return TowerDataBean
     */
    public TowerDataBean selectValue() {
        // LIMIT 1 means the loop body runs at most once.
        Cursor cursor = dbHelper.query("select * from bm_tower_data LIMIT 1", new String[] { });
        // With no stored row, this empty bean is returned rather than null; null comes back only
        // when reading fails.
        TowerDataBean tower = new TowerDataBean();
        try {
            while (cursor.moveToNext()) {
                // sag_type is not copied into the bean.
                String towerName = cursor.getString(cursor.getColumnIndex("tower_name"));
                int splitType = cursor.getInt(cursor.getColumnIndex("split_type"));
                double span = cursor.getDouble(cursor.getColumnIndex("span"));
                double highDiff = cursor.getDouble(cursor.getColumnIndex("high_diff"));
                int loopType = cursor.getInt(cursor.getColumnIndex("loop_type"));
                int wirePosition = cursor.getInt(cursor.getColumnIndex("wire_position"));

                tower.setTowerName(towerName);
                tower.setSplitType(splitType);
                tower.setSpan(span);
                tower.setHighDiff(highDiff);
                tower.setLoopType(loopType);
                tower.setWirePosition(wirePosition);
            }
        } catch (Exception e) {
            Log.e(Tag, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tower;
    }


    /**
     * 移除杆塔数据
     *
     */
    public void removeValue() {
        // With no where clause, every row is deleted.
        dbHelper.execSQL("delete from bm_tower_data", new String[]{});
    }

}
