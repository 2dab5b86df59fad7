/*
 * Tests ConfigDao's key-value settings and SensorDataDao's sensor log against the database of the
 * app's shared DBHelper.
 */
package com.solvavia.uav.db;

import android.database.Cursor;

import com.solvavia.uav.application.myApplication;
import com.solvavia.uav.entity.PeripheralDataBean;
import com.solvavia.uav.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final DBHelper dbHelper = myApplication.getDbHelper();

    @Test
    public void settingsSetGetAndRemove() {
        ConfigDao configDao = new ConfigDao(dbHelper);
        configDao.setValue("radarData", "[]");
        // A second set on the same key must win: the getter returns the last value.
        configDao.setValue("radarData", "[{}]");
        assertEquals("[{}]", configDao.getValue("radarData"));

        configDao.setValue("sensorData", "");
        // An empty value reads back as null, the same as a key that was never set.
        assertNull(configDao.getValue("sensorData"));
        assertNull(configDao.getValue("absent"));

        configDao.removeValue("radarData");
        assertNull(configDao.getValue("radarData"));
    }

    @Test
    public void peripheralLogReadsNewestThreeAscendingAndMarksAllInactive() {
        SensorDataDao sensorDataDao = new SensorDataDao(dbHelper);
        for (int i = 1; i <= 4; i++) {
            // Four rows with timestamps one second apart; in an empty table their ids are 1 to 4.
            sensorDataDao.insertValue("{\"lon\":" + i + "}", "[]", "2026-12-10 10:00:0" + i);
        }
        // Only the newest three come back, oldest first.
        assertEquals(Arrays.asList(2L, 3L, 4L),
                sensorDataDao.selectValue("1").stream().map(PeripheralDataBean::getId).collect(Collectors.toList()));

        sensorDataDao.removeValue("1");
        assertTrue(sensorDataDao.selectValue("1").isEmpty());
        // Rows are checked through is_active, so removal must leave none of them marked active.
        try (Cursor cursor = dbHelper.query("select count(*) from bm_sensor_data where is_active = 1", null)) {
            cursor.moveToNext();
            assertEquals(0, cursor.getInt(0));
        }
    }
}
