/*
 * Tests SerialConnectUtils over the ports BootJobService lists, each replaced for every test by a
 * socat pair under a new temporary folder, so socat must be on the PATH. Input either goes in as
 * bytes written to a peer, which the running connection reads, or through direct handlerData calls
 * with a port name. Results are read back from the sensorData setting, from the tower table, or as
 * the bytes the app writes to a peer. ttyS3 carries compass frames, ttyS4 tower data and
 * measurement requests, and ttyS5 RTK positions. The waiting helpers poll within a bound and
 * return what they have, leaving the failure to the assertions.
 */
package com.solvavia.uav.utils;

import com.alibaba.fastjson.JSONObject;
import com.solvavia.uav.application.myApplication;
import com.solvavia.uav.db.ConfigDao;
import com.solvavia.uav.db.TowerBasicDataDao;
import com.solvavia.uav.entity.Coordinate;
import com.solvavia.uav.entity.MapBean;
import com.solvavia.uav.entity.RadarPointBean;
import com.solvavia.uav.entity.TowerDataBean;
import com.solvavia.uav.service.BootJobService;
import com.solvavia.uav.utils.math.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The three ports of BootJobService, each a socat pseudo-terminal pair in a temporary folder: the app opens
 * ttySn, the test writes and reads the peer ttySn.peer.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialConnectUtilsTest {
    /**
     * GGA_1 lies at 31° 47.14463' N and 117° 09.796536' E, that is 31 + 47.14463 / 60 =
     * 31.78574383 and 117.1632756 degrees, at 26.84 m with fix quality 4; GGA_2 has a different
     * position and height and fix quality 1.
     */
    private static final String GGA_1 = "$GNGGA,023634.00,3147.1446300,N,11709.7965360,E,4,20,0.6,26.84,M,-3.4,M,1.0,0000*4C\r\n";
    private static final String GGA_2 = "$GNGGA,023635.00,3147.2000000,N,11709.8000000,E,1,20,0.6,30.00,M,-3.4,M,1.0,0000*4C\r\n";

    private final List<Process> socats = new ArrayList<>();
    private File dir;
    private SerialConnectUtils utils;
    private final ConfigDao configDao = new ConfigDao(myApplication.getDbHelper());
    private final TowerBasicDataDao towerDao = new TowerBasicDataDao(myApplication.getDbHelper());

    @Before
    public void connect() throws Exception {
        dir = Files.createTempDirectory("ports").toFile();
        List<MapBean> ports = new ArrayList<>();
        for (MapBean port : new BootJobService().getListData()) {
            // Keeps the device's base name, so /dev/ttyS3 becomes ttyS3 in the temporary folder
            // and the tests can address ports by that name.
            String path = dir + "/" + new File(port.getTtysName()).getName();
            // raw with echo off passes bytes unchanged and sends nothing that was written back to
            // the writer.
            socats.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path, "pty,raw,echo=0,link=" + path + ".peer").start());
            ports.add(new MapBean(port.getName(), path, port.getBaudRate(), port.getInstructions()));
            // socat creates its links after it starts, so this waits up to 5 s for the peer before
            // going on to the next port.
            for (int i = 0; i < 50 && !new File(path + ".peer").exists(); i++) {
                Thread.sleep(100);
            }
        }
        utils = new SerialConnectUtils(new ScheduledThreadManager(), ports, myApplication.getDbHelper());
        utils.connect();
    }

    @After
    public void close() {
        socats.forEach(Process::destroy);
    }

    private void write(String port, String hex) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, port + ".peer"))) {
            out.write(ByteUtil.hexStringToByteArray(hex));
        }
    }

    /** What the app sent on a port, read until it holds the expected hex or 10 s pass. */
    private String reply(String port, String expected) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = new FileInputStream(new File(dir, port + ".peer"))) {
            // Up to 100 polls of 100 ms each, 10 s in all; reading only the available() bytes
            // never blocks, so the loop keeps its pace even when nothing arrives.
            for (int i = 0; i < 100 && !sb.toString().contains(expected); i++) {
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                sb.append(ByteUtil.bytesToHex(bytes));
                Thread.sleep(100);
            }
        }
        return sb.toString();
    }

    private JSONObject sensorData(Predicate<JSONObject> until) throws InterruptedException {
        JSONObject sensorData = new JSONObject();
        // Up to 50 polls of 100 ms; the condition is tested before each read, on an empty object
        // the first time.
        for (int i = 0; i < 50 && !until.test(sensorData); i++) {
            Thread.sleep(100);
            String value = configDao.getValue("sensorData");
            // A missing setting becomes an empty object, whose getDoubleValue gives 0, so the wait
            // goes on.
            sensorData = value == null ? new JSONObject() : FastJsonHelper.jsonStrToJsonObj(value);
        }
        return sensorData;
    }

    private void radarData(double... angleDistance) {
        List<RadarPointBean> points = new ArrayList<>();
        for (int i = 0; i < angleDistance.length; i += 2) {
            // The third value is fixed at 100 for every point.
            points.add(new RadarPointBean(angleDistance[i], angleDistance[i + 1], 100));
        }
        configDao.setValue("radarData", FastJsonHelper.beanListToJsonArrStr(points));
    }

    private void tower(int splitType) {
        towerDao.insertValue(new TowerDataBean("T1", splitType, 45.23, 1.5, 1, 3));
    }

    @Test
    public void compassFrameLandsInSensorDataAndCompassIsPolledEachSecond() throws Exception {
        // pitch 012345 = 123.45, roll 100250 = -2.50, heading 031500 = 315.00
        write("ttyS3", "680D008401234510025003150074");
        // Waits for a non-zero heading, the last value in the frame written above.
        JSONObject sensorData = sensorData(json -> json.getDoubleValue("azimuthAngle") != 0);
        assertEquals(123.45, sensorData.getDoubleValue("pitchAngle"), 1e-9);
        assertEquals(-2.5, sensorData.getDoubleValue("rollAngle"), 1e-9);
        assertEquals(315.0, sensorData.getDoubleValue("azimuthAngle"), 1e-9);

        // The poll command appears twice, so the compass was asked more than once within the 10 s.
        assertTrue(reply("ttyS3", "68040004086804000408").contains("68040004086804000408"));
    }

    @Test
    public void compassFrameWithBadChecksumOrLengthChangesNothing() {
        // A valid frame comes first so the later ones have values to leave alone; its checksum 74
        // is the low byte of the sum of the bytes from the length byte to the last data byte.
        utils.handlerData("680D008401234510025003150074", "罗盘");
        utils.handlerData("680D0084020000100000040000A8", "罗盘");   // checksum should be A7
        // Its length byte 0C still equals its size minus the leading 68, yet it must be refused,
        // unlike the 14-byte frame above.
        utils.handlerData("680C00840200001000000400A6", "罗盘");     // 13 bytes, checksum right
        JSONObject sensorData = FastJsonHelper.jsonStrToJsonObj(configDao.getValue("sensorData"));
        assertEquals(123.45, sensorData.getDoubleValue("pitchAngle"), 1e-9);
        assertEquals(315.0, sensorData.getDoubleValue("azimuthAngle"), 1e-9);
    }

    @Test
    public void rtkPositionLandsInSensorData() throws Exception {
        write("ttyS5", ByteUtil.bytesToHex(GGA_1.getBytes()));
        // The first sentence is parsed only when the second arrives, so the expected values are
        // GGA_1's.
        Thread.sleep(300);
        write("ttyS5", ByteUtil.bytesToHex(GGA_2.getBytes()));
        JSONObject sensorData = sensorData(json -> json.getDoubleValue("lat") != 0);
        assertEquals(117.1632756, sensorData.getDoubleValue("lon"), 1e-9);
        assertEquals(31.78574383, sensorData.getDoubleValue("lat"), 1e-9);
        assertEquals(26.84, sensorData.getDoubleValue("h"), 1e-9);
        assertEquals("4", sensorData.getString("positioningMode"));
    }

    @Test
    public void rtkFixIsParsedOnlyWhenTheNextSentenceArrives() {
        utils.handlerData(GGA_1, "RTK");
        assertEquals(0, FastJsonHelper.jsonStrToJsonObj(configDao.getValue("sensorData")).getDoubleValue("lat"), 0);
        utils.handlerData(GGA_2, "RTK");
        assertEquals(31.78574383, FastJsonHelper.jsonStrToJsonObj(configDao.getValue("sensorData")).getDoubleValue("lat"), 1e-9);

        // a sentence that ends after the HDOP, with no altitude field, still gives the position
        utils.handlerData("$GNGGA,023636.00,3147.3000000,N,11709.9000000,E,1,20,0.6\r\n", "RTK");
        // The short sentence is parsed when GGA_1 follows it: 47.3 / 60 gives 31.78833333, 9.9 /
        // 60 gives 117.165, and the missing altitude leaves h at 0.
        utils.handlerData(GGA_1, "RTK");
        JSONObject sensorData = FastJsonHelper.jsonStrToJsonObj(configDao.getValue("sensorData"));
        assertEquals(31.78833333, sensorData.getDoubleValue("lat"), 1e-8);
        assertEquals(117.165, sensorData.getDoubleValue("lon"), 1e-9);
        assertEquals(0, sensorData.getDoubleValue("h"), 0);
    }

    @Test
    public void towerDataIsStoredAndConfirmed() throws Exception {
        // split type 02, span 0011AB = 45.23 m, height difference 0096 = 1.50 m, loop type 01, wire position 03
        write("ttyS4", "F00100020011AB009600010349");
        // The acknowledgement the app writes back on the same port.
        assertTrue(reply("ttyS4", "F00000F0").contains("F00000F0"));

        TowerDataBean tower = towerDao.selectValue();
        assertEquals(2, tower.getSplitType());
        assertEquals(45.23, tower.getSpan(), 1e-9);
        assertEquals(1.5, tower.getHighDiff(), 1e-9);
        assertEquals(1, tower.getLoopType());
        assertEquals(3, tower.getWirePosition());
    }

    @Test
    public void measurementFrameIsSentForTheWiresSeen() throws Exception {
        utils.handlerData("680D008400000000000000900021", "罗盘");   // heading 90.00
        utils.handlerData(GGA_1, "RTK");
        utils.handlerData(GGA_2, "RTK");
        tower(2);
        // Two clusters of three points, at 3.0 m around 30 degrees and at 3.2 m around 40 degrees,
        // one for each wire of split type 2.
        radarData(29.95, 3.0, 30.0, 3.0, 30.05, 3.0, 39.95, 3.2, 40.0, 3.2, 40.05, 3.2);
        write("ttyS4", "F002F2");

        String frame = reply("ttyS4", "CCDD");
        // wire 3.01 m at 30.00°, wire 3.21 m at 40.00°, two empty wires, then the sensor state, split type and angles
        assertTrue(frame.startsWith("F0F0F0030BC20BB80C8A0FA00000000000000000"));
        // The 16-bit checksum covers everything before its own four hex digits and the CCDD tail.
        assertTrue(frame.endsWith(ByteUtil.getSum16(frame.substring(0, frame.length() - 6)) + "CCDD"));
        assertEquals("02", frame.substring(frame.length() - 16, frame.length() - 14));
        // heading east, the wires lie on the drone's meridian: the x angle is its slope, |117.1632756° - 180°|
        assertEquals(6284, Integer.parseInt(frame.substring(frame.length() - 14, frame.length() - 10), 16));
    }

    @Test
    public void moreWiresThanTheSplitTypeAreCutAndFewerAreRefused() throws Exception {
        radarData(29.95, 3.0, 30.0, 3.0, 30.05, 3.0, 39.95, 3.2, 40.0, 3.2, 40.05, 3.2);
        tower(1);
        utils.handlerData("F002F2", "数传");
        // With split type 1 only the wire at 30 degrees is sent, and the other three slots are
        // zero.
        assertTrue(reply("ttyS4", "CCDD").startsWith("F0F0F0030BC20BB8000000000000000000000000"));

        tower(3);
        utils.handlerData("F002F2", "数传");
        // Split type 3 with only two wires seen gets the refusal frame and nothing else on the
        // port.
        assertEquals("F0000002", reply("ttyS4", "F0000002"));
    }

    @Test
    public void radarPointsGroupAtStepsUnderTheDistanceWithEnoughPoints() {
        List<RadarPointBean> points = new ArrayList<>();
        double[] angleDistance = {
                10.00, 3.00, 10.05, 3.05, 10.10, 3.00, 10.15, 3.05,   // one group of four
                20.00, 3.0, 20.05, 3.0,                                 // too few points
                30.00, 3.0, 30.10, 3.0, 30.20, 3.0,                     // 0.1 degree steps
                40.00, 3.0, 40.05, 3.15, 40.10, 3.3};                   // 0.15 m apart
        for (int i = 0; i < angleDistance.length; i += 2) {
            points.add(new RadarPointBean(angleDistance[i], angleDistance[i + 1]));
        }
        // distanceDiff and pointNum come from the instance built in connect; only the first group
        // meets both, with its 0.05-degree steps.
        List<List<RadarPointBean>> groups = SerialConnectUtils.dealWithRadarData(points, utils.distanceDiff, utils.pointNum);
        assertEquals(1, groups.size());
        assertEquals(4, groups.get(0).size());

        RadarPointBean middle = SerialConnectUtils.getMiddlePoint(groups.get(0));
        // The middle point is the mean: (10 + 10.05 + 10.1 + 10.15) / 4 = 10.075 degrees and (3 +
        // 3.05 + 3 + 3.05) / 4 = 3.025 m.
        assertEquals(10.075, middle.getAngle(), 1e-9);
        assertEquals(3.025, middle.getDistance(), 1e-9);
    }

    /**
     * Wires at one position, with heights and radar distances given in pairs and every radar point
     * at 45 degrees.
     */
    private static List<Coordinate> wires(double... distanceHeight) {
        List<Coordinate> wires = new ArrayList<>();
        for (int i = 0; i < distanceHeight.length; i += 2) {
            Coordinate wire = new Coordinate(117.16, 31.78, distanceHeight[i + 1]);
            wire.setRadarPoint(new RadarPointBean(45, distanceHeight[i]));
            wires.add(wire);
        }
        return wires;
    }

    @Test
    public void twoAndFourWiresAreNumbered() {
        List<Coordinate> two = wires(3.0, 0, 4.0, 0);
        SerialConnectUtils.classifyAndSortCoordinates(two, true);
        assertEquals(Arrays.asList(2, 1), two.stream().map(Coordinate::getWireNum).collect(Collectors.toList()));
        SerialConnectUtils.classifyAndSortCoordinates(two, false);
        assertEquals(Arrays.asList(1, 2), two.stream().map(Coordinate::getWireNum).collect(Collectors.toList()));

        // farthest 1, lower middle 2, nearest 3, higher middle 4, sorted by number
        List<Coordinate> four = wires(3.0, 10, 5.0, 0, 4.0, 20, 2.0, 0);
        // Traced: 5.0 m is the farthest and gets 1, 2.0 m is the nearest and gets 3, and of the
        // middle two, 3.0 m at height 10 lies lower than 4.0 m at height 20, so they get 2 and 4.
        SerialConnectUtils.classifyAndSortCoordinates(four, true);
        assertEquals(Arrays.asList(1, 2, 3, 4), four.stream().map(Coordinate::getWireNum).collect(Collectors.toList()));
        assertEquals(Arrays.asList(5.0, 3.0, 2.0, 4.0),
                four.stream().map(wire -> wire.getRadarPoint().getDistance()).collect(Collectors.toList()));
    }
}
