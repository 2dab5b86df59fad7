package com.solvavia.uav.service;

import com.solvavia.uav.application.myApplication;
import com.solvavia.uav.utils.math.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;

/** Apart from RadarRunnableTest: RadarRunnable keeps its socket in a static field, and each test class has a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class RadarReconnectTest {
    private final RadarRunnable radar = new RadarRunnable(myApplication.getDbHelper());

    /**
     * Reads exactly one byte per two hex digits and compares the hex; readFully throws
     * EOFException if the connection ends first.
     */
    private static void read(Socket socket, String expected) throws IOException {
        byte[] bytes = new byte[expected.length() / 2];
        new DataInputStream(socket.getInputStream()).readFully(bytes);
        assertEquals(expected, ByteUtil.bytesToHex(bytes));
    }

    private static void login(Socket socket) throws IOException {
        read(socket, "02020202000E020103F47247440D");
        // The device's login acknowledgement.
        socket.getOutputStream().write(ByteUtil.hexStringToByteArray("02020202000A12010126"));
    }

    @Test
    public void aMissingLoginReplyOrADroppedConnectionIsConnectedAgain() throws Exception {
        // A backlog of 3 leaves room for the three connections the app makes in turn.
        try (ServerSocket lidar = new ServerSocket(2111, 3, InetAddress.getByName("127.0.0.1"))) {
            lidar.setSoTimeout(10000);
            Thread device = new Thread(() -> {
                try (Socket noReply = lidar.accept()) {
                    read(noReply, "02020202000E020103F47247440D");
                    try (Socket dropped = lidar.accept()) {
                        login(dropped);
                        read(dropped, "020202020009023043");
                        // A linger of zero makes close send a reset, so the app's next write on
                        // this connection fails.
                        dropped.setSoLinger(true, 0);
                    }
                    try (Socket again = lidar.accept()) {
                        login(again);
                        read(again, "020202020009023043");
                        // Index 1899 puts the three 4000 mm points at 49.95, 50.0 and 50.05
                        // degrees.
                        again.getOutputStream().write(ByteUtil.hexStringToByteArray(RadarRunnableTest.frame(1899, 4000, 4000, 4000)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            device.start();
            // no login reply; connect again and log in; scan, then the device drops; the next write fails;
            // connect again and log in; scan
            for (int i = 0; i < 10 && device.isAlive(); i++) {
                radar.run();
            }
            device.join(5000);
        }
        // 4000 mm at 50.0 degrees, stored in metres.
        assertEquals(4.0, RadarRunnableTest.radarData().get(50.0), 0);
    }
}
