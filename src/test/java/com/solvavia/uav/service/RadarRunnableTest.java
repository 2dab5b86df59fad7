/*
 * Tests RadarRunnable's login, scan request and frame parsing, both against a fake device on port
 * 2111 and through direct calls to analysisRadarData, and reads the result back from the radarData
 * setting. frame builds synthetic scan frames, and radarData decodes the stored points and checks
 * their order.
 */
package com.solvavia.uav.service;

import com.solvavia.uav.application.myApplication;
import com.solvavia.uav.db.ConfigDao;
import com.solvavia.uav.entity.RadarPointBean;
import com.solvavia.uav.utils.FastJsonHelper;
import com.solvavia.uav.utils.math.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RadarRunnableTest {
    private final RadarRunnable radar = new RadarRunnable(myApplication.getDbHelper());

    /** A scan frame from point index firstIndex (at -45 + index x 0.05 degrees), one distance in mm a point. */
    static String frame(int firstIndex, int... mm) {
        // The second field is the frame's total length in bytes: 22 header bytes, 4 per point and
        // an 11-byte tail, so 3 points give 45 = 002D.
        StringBuilder sb = new StringBuilder(String.format("02020202%04X12300000010105DC01F4%04X%04X%04X",
                33 + 4 * mm.length, mm.length, firstIndex, mm.length));
        for (int distance : mm) {
            // Each point is its distance followed by a fixed 0064.
            sb.append(String.format("%04X0064", distance));
        }
        return sb.append("0000000000000000000000").toString();
    }

    /** The stored points, angle to distance. */
    static Map<Double, Double> radarData() {
        List<RadarPointBean> points = FastJsonHelper.jsonArrStrToBeanList(new ConfigDao(myApplication.getDbHelper()).getValue("radarData"), RadarPointBean.class);
        // Stored angles must be strictly ascending; a duplicate angle would also make toMap below
        // throw IllegalStateException.
        for (int i = 1; i < points.size(); i++) {
            assertTrue(points.get(i - 1).getAngle() < points.get(i).getAngle());
        }
        return points.stream().collect(Collectors.toMap(RadarPointBean::getAngle, RadarPointBean::getDistance));
    }

    @Test
    public void runLogsInAsksForAScanAndStoresItsPoints() throws Exception {
        try (ServerSocket lidar = new ServerSocket(2111, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread device = new Thread(() -> {
                try (Socket socket = lidar.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    byte[] login = new byte[14];
                    in.readFully(login);
                    // The device answers only the exact login bytes, so a wrong login leaves the
                    // app waiting for a reply.
                    if ("02020202000E020103F47247440D".equals(ByteUtil.bytesToHex(login))) {
                        out.write(ByteUtil.hexStringToByteArray("02020202000A12010126"));
                    }
                    byte[] scan = new byte[9];
                    in.readFully(scan);
                    if ("020202020009023043".equals(ByteUtil.bytesToHex(scan))) {
                        // Index 1499 gives 3000 mm points at 29.95, 30.0 and 30.05 degrees.
                        out.write(ByteUtil.hexStringToByteArray(frame(1499, 3000, 3000, 3000)));
                    }
                    // Echoes two bytes back, for the sendData and getData calls below.
                    out.write(in.read());
                    out.write(in.read());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            device.start();
            // Two calls on one connection: the device expects the login and then the scan request.
            radar.run();
            radar.run();
            // getData hands on the open stream, and the socket stays open for the next call
            RadarRunnable.sendData(new byte[]{1, 2});
            assertEquals(1, RadarRunnable.getData().read());
            // The second echoed byte arrives through SocketClient.getData, so it reads the same
            // connection's input as RadarRunnable.getData.
            assertEquals(2, SocketClient.getData().read());
            device.join(5000);
        }
        assertTrue(ShadowLog.getLogsForTag("RadarRunnable").stream().anyMatch(item -> item.msg.equals("雷达登录成功")));
        Map<Double, Double> points = radarData();
        assertEquals(3.0, points.get(29.95), 0);
        assertEquals(3.0, points.get(30.0), 0);
        assertEquals(3.0, points.get(30.05), 0);
    }

    @Test
    public void twoFramesInOneReadAreBothParsed() {
        // Index 1099 gives 9.95 and 10.0 degrees at 2.0 m, and index 1299 gives 19.95 and 20.0
        // degrees at 2.5 m; both frames arrive in one string.
        RadarRunnable.analysisRadarData(frame(1099, 2000, 2000) + frame(1299, 2500, 2500));
        Map<Double, Double> points = radarData();
        assertEquals(2.0, points.get(10.0), 0);
        assertEquals(2.5, points.get(20.0), 0);
    }

    @Test
    public void aPacketCutBetweenTwoReadsIsParsedWhenItsRestArrives() throws Exception {
        String cut = frame(1399, 2700, 2700);
        // The cut frame has 33 + 4 × 2 = 41 bytes, and its first 70 hex digits hold 35 of them, so
        // 6 bytes are still missing while the 2200 mm frame before it is parsed at once.
        RadarRunnable.analysisRadarData(frame(1199, 2200, 2200) + cut.substring(0, 70));
        assertEquals(2.2, radarData().get(15.0), 0);
        // A loopback socket pair on a free port: device writes the missing bytes, and radarData
        // reads them from the other end and completes the part held back.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(server.getInetAddress(), server.getLocalPort());
             Socket device = server.accept()) {
            device.getOutputStream().write(ByteUtil.hexStringToByteArray(cut.substring(70)));
            radar.radarData(socket);
        }
        assertEquals(2.7, radarData().get(25.0), 0);
    }

    @Test
    public void pointsOutsideHalfToSixMetresOrZeroToNinetyDegreesAreDropped() {
        // Index 899 starts at -45 + 44.95 = -0.05 degrees; of these points only 0.05 lies strictly
        // above 0.
        RadarRunnable.analysisRadarData(frame(899, 1000, 1000, 1000));        // -0.05, 0 and 0.05 degrees
        // Only 501 and 5999 mm lie strictly between 500 and 6000; they fall at 40.05 and 40.15
        // degrees.
        RadarRunnable.analysisRadarData(frame(1700, 500, 501, 6000, 5999, 0)); // 40 to 40.2 degrees
        RadarRunnable.analysisRadarData(frame(2699, 1000, 1000));              // 89.95 and 90 degrees
        // The map holds the kept points of all three calls.
        Map<Double, Double> points = radarData();
        assertTrue(points.keySet().stream().allMatch(angle -> angle > 0 && angle < 90));
        assertEquals(1.0, points.get(0.05), 0);
        assertEquals(0.501, points.get(40.05), 0);
        assertEquals(5.999, points.get(40.15), 0);
        assertEquals(1.0, points.get(89.95), 0);
        assertEquals(2, points.keySet().stream().filter(angle -> angle >= 40 && angle <= 40.2).count());
    }
}
