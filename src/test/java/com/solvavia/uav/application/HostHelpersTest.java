/*
 * Tests host-side helpers under Robolectric: the root checks, the eth0 address lookup and the
 * shell runner answer for the machine running the test, and two task managers are checked for
 * repeating and cancelling. The main-Looper manager runs on Robolectric's paused clock, advanced
 * with idleFor, so its run counts are exact; the scheduled manager runs on real time and is
 * checked with a sleep.
 */
package com.solvavia.uav.application;

import android.os.Looper;

import com.solvavia.uav.utils.HandlerThreadManager;
import com.solvavia.uav.utils.ScheduledThreadManager;
import com.solvavia.uav.utils.ShellCommandsExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostHelpersTest {

    /**
     * Computes the expected address with the same fallback strings the assertion compares against,
     * so a machine without eth0, or without an IPv4 address on it, passes only if the app returns
     * those same strings.
     */
    private static String eth0Ipv4Address() throws SocketException {
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        return eth0 == null ? "eth0 interface not found" : eth0.inetAddresses()
                .filter(address -> address instanceof Inet4Address && !address.isLoopbackAddress())
                .map(InetAddress::getHostAddress).findFirst().orElse("No IPv4 address found for eth0");
    }

    @Test
    public void rootAndShellHelpersAnswerForThisMachine() throws SocketException {
        myApplication app = (myApplication) RuntimeEnvironment.getApplication();
        // no /system/xbin/su here: the command is not run
        assertFalse(myApplication.setIPV4Address("true"));
        assertFalse(app.isDeviceRooted());
        assertEquals(eth0Ipv4Address(), myApplication.getEth0Ipv4Address());

        // System.out is swapped to capture what isRoot prints, and it is restored in finally even
        // if isRoot throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            app.isRoot();
        } finally {
            System.setOut(out);
        }
        // The output must be exactly one of the two labels, followed only by whitespace such as a
        // newline.
        assertTrue(printed.toString().matches("(已Root|未Root)\\s*"));

        ShellCommandsExecutor shell = new ShellCommandsExecutor();
        // true exits with 0 and false with 1, so the result follows the exit status.
        assertTrue(shell.executeCommand("true"));
        assertFalse(shell.executeCommand("false"));
    }

    @Test
    public void mainLooperTaskRepeatsUntilStopped() {
        HandlerThreadManager manager = new HandlerThreadManager();
        AtomicInteger runs = new AtomicInteger();
        manager.addTask(runs::incrementAndGet, 1000);
        manager.startAll();
        // 2500 ms of looper time gives runs at 0, 1000 and 2000 ms; the next run would fall at
        // 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, runs.get());

        manager.stopAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, runs.get());
    }

    @Test
    public void delayedOneTimeTaskDoesNotRunAfterStopAll() throws InterruptedException {
        ScheduledThreadManager manager = new ScheduledThreadManager();
        AtomicInteger runs = new AtomicInteger();
        manager.addOneTimeTask(runs::incrementAndGet, 200, TimeUnit.MILLISECONDS);
        manager.stopAll();
        // 500 ms is well past the 200 ms delay, so a task that outlived stopAll would have run by
        // now.
        Thread.sleep(500);
        assertEquals(0, runs.get());
    }
}
