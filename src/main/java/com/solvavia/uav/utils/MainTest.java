/*
 * Console driver that checks the sag calculation on fixed survey samples. Each case turns latitude
 * and longitude pairs into P1–P2 and P1–P3 distances with DistanceCalculator. It feeds those
 * distances and the three point heights to kn3Calculation for a k value, then passes k and the
 * measured stress Tn to fn3Calculation for a sag value. The three-point case uses one sample per
 * point. The five- and six-point cases loop over two samples per point to fill arrays of sag
 * values, which fwn5to8Calculation combines and sagDeviation compares. Every result is printed
 * rounded to at most three decimals.
 */
package com.solvavia.uav.utils;

import com.solvavia.uav.utils.math.DistanceCalculator;
import com.solvavia.uav.utils.sag.SagCalculation;

import java.text.DecimalFormat;

/**
 * 测试主类
 */
public class MainTest {

    /**
     * 形状索引F_b（悬链线为1）及对应的FB值
     */
    private static final double FB_VALUE = 0.82;
    private static final int FB_INDEX = 1;

    public static void main(String[] args) {

        /**
         * 工勘测试
         */
        //P1（前点）端在3D地图Y轴上的坐标；
        double[] latitudeY0 = {31.78574105};
        //P1（前点）端在3D 地图X轴上的坐标；
        double[] longitudeX0 = {117.1632756};
        //P2（中点）端 在3D 地图Y 轴上的坐标；
        double[] latitudeY1 = {31.78573929};
        //P2（中点）端 在3D 地图X轴上的坐标；
        double[] longitudeX1 = {117.1634535};
        //P3（后点）端 在3D 地图Y 轴上的坐标；
        double[] latitudeY2 = {31.78573614};
        //P3（后点）端 在3D 地图X轴上的坐标；
        double[] longitudeX2 = {117.1636201};
        //P1端挂点高程H0
        double[] H0 = {26.84059216};
        //P2端挂点高程H1
        double[] H1 = {26.19002772};
        //P3端挂点的高程H2
        double[] H2 = {26.97952017};
        //实测平均应力；
        double Tn = 45.23;

        /**
         * 计算两点X、Y坐标之间距离
         */
        DistanceCalculator calculator = new DistanceCalculator();

        //保存L01(lab3m)的距离
        double distanceX0Y0ToX1Y1 = calculator.calculate(latitudeY0[0], longitudeX0[0], latitudeY1[0], longitudeX1[0], 1);

        // 设置保留3位小数
        DecimalFormat df3 = new DecimalFormat("#.###");
        // 使用DecimalFormat格式化数字
        String formattedDistanceX0Y0ToX1Y1 = df3.format(distanceX0Y0ToX1Y1);
        System.out.println("---------------------------------------------------------------------------------------");
        System.out.println("***************************************************************************************");
        System.out.println("***测试3测点弧垂计算***");
        System.out.println("***************************************************************************************");
        System.out.println("---------------------------------------------------------------------------------------");
        // The "#.###" pattern rounds to at most three decimals and drops trailing zeros, so 16.8
        // prints as 16.8, not 16.800.
        System.out.println("P1至P2点之间距离: " + formattedDistanceX0Y0ToX1Y1 + " 米");


        //保存L02(lab4m)的距离
        double distanceX0Y0ToX2Y2 = calculator.calculate(latitudeY0[0], longitudeX0[0], latitudeY2[0], longitudeX2[0], 1);
        // 使用DecimalFormat格式化数字
        String formattedDistanceX0Y0ToX2Y2 = df3.format(distanceX0Y0ToX2Y2);
        // This distance starts from the same P1 sample as the P1–P2 distance, so both spans share
        // P1.
        System.out.println("P1至P3点之间距离: " + formattedDistanceX0Y0ToX2Y2 + " 米");

        /**
         * 按等效档距计算
         */
        SagCalculation sagCalculation = new SagCalculation();

        // k0（k下标为0表示第3测点）
        double k0 = sagCalculation.kn3Calculation(distanceX0Y0ToX1Y1, distanceX0Y0ToX2Y2, H0[0], H1[0], H2[0]);
        String Formattedk0 = df3.format(k0);
        System.out.println("k值: " + Formattedk0);
        // The sag value depends only on k and the shared Tn, so every case below reuses the same
        // Tn.
        double fn30 = sagCalculation.fn3Calculation(k0, Tn);
        String f3_0 = df3.format(fn30);
        System.out.println("f3弧垂值: " + f3_0 + "米");


        System.out.println("---------------------------------------------------------------------------------------");
        System.out.println("***************************************************************************************");
        System.out.println("***测试5测点弧垂计算***");
        System.out.println("***************************************************************************************");
        System.out.println("---------------------------------------------------------------------------------------");

        //P1点
        double[] multi5LatitudeY0 = {31.78573524, 31.78573593};
        // Index 0 and 1 are two samples of the same point; each longitude array pairs by index
        // with the latitude array above it.
        double[] multi5LongitudeX0 = {117.1632575, 117.1632574};

        //P2点
        double[] multi5LatitudeY1 = {31.78574114, 31.78574114};
        // Both P2 samples are identical, so for a given P1 sample the two P1–P2 distances come out
        // equal.
        double[] multi5LongitudeX1 = {117.163452, 117.163452};

        //P3点
        double[] multi5LatitudeY3 = {31.78573423, 31.7857348};
        double[] multi5LongitudeX3 = {117.1636273, 117.1636247};

        //实测高度
        double[] H5_0 = {26.68650731, 26.71809834};
        // Heights pair by index with the coordinate samples; H5_1 repeats one value, like its
        // coordinates.
        double[] H5_1 = {27.84689, 27.84689};
        double[] H5_3 = {28.0035405, 27.93679129};

        // Four slots: two P1 samples times two paired P2/P3 samples.
        double[] lab5_01 = new double[4];
        double[] lab5_03 = new double[4];
        double[] fn5 = new double[4];
        double[] kn5 = new double[4];
        int index_5 = 0;
        // The outer loop picks the P1 sample and the inner index j picks the P2 and the P3 sample
        // together, so the slot is i*2+j; for example i=1, j=0 fills slot 2.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                lab5_01[index_5] = calculator.calculate(multi5LatitudeY0[i], multi5LongitudeX0[i], multi5LatitudeY1[j], multi5LongitudeX1[j], 1);
                String lab5_01Format = df3.format(lab5_01[index_5]);
                System.out.println("P1" + i + "至P2点之间距离: " + lab5_01Format + " 米");

                lab5_03[index_5] = calculator.calculate(multi5LatitudeY0[i], multi5LongitudeX0[i], multi5LatitudeY3[j], multi5LongitudeX3[j], 1);
                String lab5_03Format = df3.format(lab5_03[index_5]);
                System.out.println("P1" + i + "至P3" + j + "点之间距离:" + lab5_03Format + " 米");

                // Heights are indexed like the coordinates: P1 by i, P2 and P3 by j.
                kn5[index_5] = sagCalculation.kn3Calculation(lab5_01[index_5], lab5_03[index_5], H5_0[i], H5_1[j], H5_3[j]);
                String kn5Format = df3.format(kn5[index_5]);
                System.out.println("k" + index_5 + "值: " + kn5Format);

                // Each sag value uses the same Tn; only k varies between slots.
                fn5[index_5] = sagCalculation.fn3Calculation(kn5[index_5], Tn);
                String fn5_0Format = df3.format(fn5[index_5]);
                System.out.println("f5[" + index_5 + "]弧垂值：" + fn5_0Format + " 米");

                index_5++;
            }
        }
        System.out.println("---------------------------------------------------------------------------------------");


        // The second argument is 5 here and FB_VALUE below; both weighted results are printed for
        // comparison.
        double fwn5 = sagCalculation.fwn5to8Calculation(fn5, 5);
        String fwn5Str = df3.format(fwn5);
        System.out.println("fw加权弧垂值：" + fwn5Str + " 米");

        // The deviation is taken against FB_VALUE and printed with a percent label.
        double ffwn5 = sagCalculation.sagDeviation(fwn5, FB_VALUE);
        String fwn5Format = df3.format(ffwn5);
        System.out.println("f弧垂偏差值：" + fwn5Format + " %");
        System.out.println("---------------------------------------------------------------------------------------");


        // Same four sag values as above, weighted with FB_VALUE instead of 5.
        double fwn5By82 = sagCalculation.fwn5to8Calculation(fn5, FB_VALUE);
        String fwn5By82Str = df3.format(fwn5By82);
        System.out.println("标准fw加权弧垂值：" + fwn5By82Str + " 米");

        double ffwn5By82 = sagCalculation.sagDeviation(fwn5By82, FB_VALUE);
        String fwn5By82Format = df3.format(ffwn5By82);
        System.out.println("f弧垂偏差值：" + fwn5By82Format + " %");
        System.out.println("---------------------------------------------------------------------------------------");


        System.out.println("---------------------------------------------------------------------------------------");
        System.out.println("***************************************************************************************");
        System.out.println("***测试6测点弧垂计算***");
        System.out.println("***************************************************************************************");
        System.out.println("---------------------------------------------------------------------------------------");

        //P1点
        double[] multi6LatitudeY0 = {31.78573524, 31.78573593};
        double[] multi6LongitudeX0 = {117.1632575, 117.1632574};

        //P2点
        double[] multi6LatitudeY1 = {31.78574114, 31.78574163};
        // Unlike the five-point case, the two P2 samples differ here, so the P1–P2 distance
        // changes with j.
        double[] multi6LongitudeX1 = {117.163452, 117.1634512};

        //P3点
        double[] multi6LatitudeY3 = {31.78573423, 31.7857348};
        double[] multi6LongitudeX3 = {117.1636273, 117.1636247};

        //实测高度
        double[] H6_0 = {26.68650731, 26.71809834};
        double[] H6_1 = {27.84689, 27.87028877};
        double[] H6_3 = {28.0035405, 27.93679129};

        // Distances need only four slots because the second pass reuses them; k and sag need
        // eight, one per slot across both passes.
        double[] lab_01 = new double[4];
        double[] lab_03 = new double[4];
        double[] fn_6 = new double[8];
        double[] kn_6 = new double[8];
        int index_6 = 0;
        // First pass: the same i*2+j scheme as the five-point case, pairing P2 and P3 by the same
        // j and filling slots 0 to 3.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                lab_01[index_6] = calculator.calculate(multi6LatitudeY0[i], multi6LongitudeX0[i], multi6LatitudeY1[j], multi6LongitudeX1[j], 1);
                String lab_01Format = df3.format(lab_01[index_6]);
                System.out.println("P1" + i + "至P2" + j + "点之间距离: " + lab_01Format + " 米");

                lab_03[index_6] = calculator.calculate(multi6LatitudeY0[i], multi6LongitudeX0[i], multi6LatitudeY3[j], multi6LongitudeX3[j], 1);
                String lab_03Format = df3.format(lab_03[index_6]);
                System.out.println("P1" + i + "至P3" + j + "点之间距离:" + lab_03Format + " 米");

                kn_6[index_6] = sagCalculation.kn3Calculation(lab_01[index_6], lab_03[index_6], H6_0[i], H6_1[j], H6_3[j]);
                String kn5Format = df3.format(kn_6[index_6]);
                System.out.println("k" + index_6 + "值: " + kn5Format);

                fn_6[index_6] = sagCalculation.fn3Calculation(kn_6[index_6], Tn);
                String fn8_0Format = df3.format(fn_6[index_6]);
                System.out.println("f8[" + index_6 + "]弧垂值：" + fn8_0Format + " 米");

                index_6++;
            }
        }
        System.out.println("---------------------------------------------------------------------------------------");

        // P3测点上下对称交换后计算fn8后4项
        index_6 = 4;
        // Second pass fills slots 4 to 7 with P3 crossed against P2, so the two passes together
        // cover all eight combinations of P1, P2 and P3 samples.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                // index_6-4 equals i*2+j, so this reuses the first-pass P1–P2 distance for the
                // same P1 and P2 samples.
                String lab_01Format = df3.format(lab_01[index_6 - 4]);
                System.out.println("P1" + i + "至P2" + j + "点之间距离: " + lab_01Format + " 米");

                // P3测点下标取1-j
                int index = i * 2 + (1 - j);
                // For i=0, j=0 this gives index 1, the first-pass distance from P1 sample 0 to P3
                // sample 1.
                String lab_03Format = df3.format(lab_03[index]);
                // The label prints 1-j so it names the P3 sample actually used.
                System.out.println("P1" + i + "至P3" + (1 - j) + "点之间距离:" + lab_03Format + " 米");

                // The P3 height uses 1-j to match the swapped distance, while P2 keeps j.
                kn_6[index_6] = sagCalculation.kn3Calculation(lab_01[index_6 - 4], lab_03[index], H6_0[i], H6_1[j], H6_3[1 - j]);
                String kn6Format = df3.format(kn_6[index_6]);
                System.out.println("k" + index_6 + "值: " + kn6Format);

                fn_6[index_6] = sagCalculation.fn3Calculation(kn_6[index_6], Tn);
                String fn8_Format = df3.format(fn_6[index_6]);
                System.out.println("f8[" + index_6 + "]弧垂值：" + fn8_Format + " 米");

                // Reaches 8 after the last pass, filling every kn_6 and fn_6 slot.
                index_6++;
            }
        }

        System.out.println("---------------------------------------------------------------------------------------");

        // All eight sag values are passed, with 6 as the second argument.
        double fwn6 = sagCalculation.fwn5to8Calculation(fn_6, 6);
        String fwn6Str = df3.format(fwn6);
        System.out.println("fw加权弧垂值：" + fwn6Str + " 米");

        double ffwn6 = sagCalculation.sagDeviation(fwn6, FB_VALUE);
        String fwn6Format = df3.format(ffwn6);
        System.out.println("f弧垂偏差值：" + fwn6Format + " %");
        System.out.println("---------------------------------------------------------------------------------------");

        // Same eight values, weighted with FB_VALUE instead of 6.
        double fwn6By82 = sagCalculation.fwn5to8Calculation(fn_6, FB_VALUE);
        String fwn6By82Str = df3.format(fwn6By82);
        System.out.println("标准fw加权弧垂值：" + fwn6By82Str + " 米");

        double ffwn6By82 = sagCalculation.sagDeviation(fwn6By82, FB_VALUE);
        String fwn6By82Format = df3.format(ffwn6By82);
        System.out.println("f弧垂偏差值：" + fwn6By82Format + " %");
        System.out.println("---------------------------------------------------------------------------------------");
    }
}
