/*
 * Robolectric tests that start MainActivity and BootJobService in a simulated Android runtime and
 * check what the start leaves behind: the database and its tables, one logged failure of the root
 * command, the content view, the started service intent, a pending JobScheduler job, and the radar
 * login sent to a local listener on port 2111. Log output is checked through logged, which counts
 * exact messages under one tag in ShadowLog. The radar test binds its listener before the service
 * is created, so the radar task's connection finds it waiting.
 */
package com.solvavia.uav;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvavia.uav.activity.MainActivity;
import com.solvavia.uav.application.myApplication;
import com.solvavia.uav.service.BootJobService;
import com.solvavia.uav.utils.math.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Counts the captured log entries of a tag whose message equals msg exactly; it gives zero
     * when there are none, which the polling loop below relies on.
     */
    private static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
    }

    @Test
    public void startOpensDatabaseShowsMainAndStartsBootService() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> tables = new ArrayList<>();
        // Lists every table through sqlite_master; try-with-resources closes the cursor.
        try (Cursor cursor = myApplication.getDbHelper().query("select name from sqlite_master where type='table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        assertEquals("wrj.db", myApplication.getDbHelper().getDatabaseName());
        assertTrue(tables.containsAll(Arrays.asList("bm_config", "bm_sensor_data", "bm_tower_data")));
        // the root command runs off the main thread
        for (int i = 0; i < 50 && logged("setIPV4Address", "命令执行失败") == 0; i++) {
            // Each pass waits 100 ms, so the loop gives up after 50 × 100 ms = 5 s.
            Thread.sleep(100);
        }
        // Exactly one failure is required, so a second attempt of the command would also fail the
        // test.
        assertEquals(1, logged("setIPV4Address", "命令执行失败"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // Takes the first intent handed to startService; if none was started, this is null and the
        // next line throws.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(BootJobService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void scheduleJobHoldsPersistedBootJobOnAnyNetwork() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.scheduleJob();

        JobInfo job = activity.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(BootJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }

    @Test
    public void bootServiceOpensPortsAndSchedulesTheRadar() throws Exception {
        try (ServerSocket lidar = new ServerSocket(2111, 1, InetAddress.getByName("127.0.0.1"))) {
            lidar.setSoTimeout(15000);
            // started again, as when MainActivity is created again
            ServiceController<BootJobService> controller = Robolectric.buildService(BootJobService.class).create().startCommand(0, 1).startCommand(0, 2);

            // each port that can't be opened here is logged, and the others go on
            long missing = Stream.of("/dev/ttyS3", "/dev/ttyS4", "/dev/ttyS5").filter(port -> !new File(port).exists()).count();
            // Each device file absent on this machine must give exactly one failure log, so with
            // none of the three present the count is 3.
            assertEquals(missing, logged("SerialConnectUtils", "串口打开失败"));
            // the radar task connects after 5 s and logs in
            try (Socket socket = lidar.accept()) {
                byte[] login = new byte[14];
                // readFully blocks until all 14 login bytes arrive or the stream ends.
                new DataInputStream(socket.getInputStream()).readFully(login);
                assertEquals("02020202000E020103F47247440D", ByteUtil.bytesToHex(login));
            }
            // one radar task, and once destroyed it connects no more (it would again 3 s later)
            controller.destroy();
            // 5 s is longer than the 3 s retry gap, so a task still running after destroy would be
            // accepted here.
            lidar.setSoTimeout(5000);
            assertThrows(SocketTimeoutException.class, lidar::accept);
        }
    }
}
