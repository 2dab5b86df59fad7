package com.solvavia.uav.application;

import android.os.Looper;

import com.solvavia.uav.utils.HandlerThreadManager;
import com.solvavia.uav.utils.ShellCommandsExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostHelpersTest {

    @Test
    public void rootAndShellHelpersAnswerForThisMachine() {
        myApplication app = (myApplication) RuntimeEnvironment.getApplication();
        // no /system/xbin/su here: the command is not run
        assertFalse(myApplication.setIPV4Address("true"));
        assertFalse(app.isDeviceRooted());
        assertTrue(myApplication.getEth0Ipv4Address().matches("\\d+\\.\\d+\\.\\d+\\.\\d+|eth0 interface not found|No IPv4 address found for eth0"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            app.isRoot();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().matches("(已Root|未Root)\\s*"));

        ShellCommandsExecutor shell = new ShellCommandsExecutor();
        assertTrue(shell.executeCommand("true"));
        assertFalse(shell.executeCommand("false"));
    }

    @Test
    public void mainLooperTaskRepeatsUntilStopped() {
        HandlerThreadManager manager = new HandlerThreadManager();
        AtomicInteger runs = new AtomicInteger();
        manager.addTask(runs::incrementAndGet, 1000);
        manager.startAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, runs.get());

        manager.stopAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, runs.get());
    }
}
