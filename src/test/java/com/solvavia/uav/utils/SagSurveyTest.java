/*
 * Plain JUnit tests, without Robolectric, of the sag survey printed by MainTest.main and of the
 * latitude offset RadarMathUtil.transferPoint gives a radar point.
 */
package com.solvavia.uav.utils;

import com.solvavia.uav.entity.RadarPointBean;
import com.solvavia.uav.entity.SensorDataBean;
import com.solvavia.uav.utils.sag.RadarMathUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SagSurveyTest {

    @Test
    public void sagSurveysPrintDistancesKSagAndWeightedSag() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 with autoflush, since the expected lines hold Chinese
        // labels; the old stream is restored in finally.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            MainTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String survey = printed.toString(StandardCharsets.UTF_8);
        assertTrue(survey.contains("P1至P2点之间距离: 16.817 米"));
        assertTrue(survey.contains("P1至P3点之间距离: 32.568 米"));
        assertTrue(survey.contains("k值: -2.727"));
        assertTrue(survey.contains("f3弧垂值: 1.395米"));
        // 5- and 6-point surveys
        assertTrue(survey.contains("fw加权弧垂值：0.804 米\nf弧垂偏差值：2.012 %"));
        assertTrue(survey.contains("fw加权弧垂值：0.825 米\nf弧垂偏差值：0.666 %"));
    }

    /**
     * The latitude change of a point 3.0 m away at angle 0, seen from a drone at longitude 117.16
     * heading 90 degrees.
     */
    private static double latitudeOffset(double lat, double h) {
        SensorDataBean drone = new SensorDataBean();
        drone.setLon(117.16);
        drone.setLat(lat);
        drone.setH(h);
        drone.setAzimuthAngle(90);
        return RadarMathUtil.transferPoint(new RadarPointBean(0, 3.0), drone).getLat() - lat;
    }

    @Test
    public void radarPointsLatitudeOffsetDividesByTheCosineOfTheLatitude() {
        // cos 60° = 0.5, so the offset at 60° must be twice the offset at the equator, and the 500
        // m height must not change it by more than a relative 1e-6.
        assertEquals(2 * latitudeOffset(0, 0), latitudeOffset(60, 500), 1e-6 * latitudeOffset(0, 0));
    }
}
