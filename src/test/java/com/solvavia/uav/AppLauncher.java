package com.solvavia.uav;

import android.content.Intent;

import com.solvavia.uav.activity.MainActivity;
import com.solvavia.uav.service.BootJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would on the board: myApplication, MainActivity, then the BootJobService that
 * MainActivity asks for. Not part of the test run: mvn test -Dtest=AppLauncher -Drun.seconds=120
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws InterruptedException {
        // the Application logged before this method: show that, then stream the rest
        ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
        // Set after the replay, so the earlier entries are not printed twice. From here on every
        // log line goes straight to stdout.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        // This is the Intent MainActivity passed to startService. Building the service from it
        // gives onStartCommand the same Intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BootJobService.class, service).create().startCommand(0, 1);
        // Keeps the JVM alive so the background threads keep running. run.seconds defaults to 60;
        // -Drun.seconds=120 sleeps 120000 ms.
        Thread.sleep(Integer.getInteger("run.seconds", 60) * 1000L);
    }
}
