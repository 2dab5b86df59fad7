/*
 * Computes line sag from arc coefficients and merges several sag readings into one weighted value.
 * kn3Calculation scales its coefficient by 1000 and fn3Calculation divides by 1000, so chained
 * they give k·M²/4. The static NumP is shared by all instances, starts at 0 and is set only by
 * fwn5to8Calculation(double[], int). Until that call, fn5to8Calculation returns an empty array and
 * the iterative overload returns 0.
 */
package com.solvavia.uav.utils.sag;

public class SagCalculation {

    /**
     * 导地线点个数
     */
    private static int NumP = 0;

    /**
     * H弧垂公式
     * @param kValue
     * @param Mrs
     * @return
     */
    public double fn3Calculation(double kValue, double Mrs) {
        double dValue = 0;
        dValue = Math.abs(kValue * Math.pow(Mrs, 2)) / 4;
        dValue = dValue / 1000;
        return dValue;
    }

    /**
     * H弧垂公式
     * @param kValues
     * @param Mrs
     * @return
     */
    public double[] fn5to8Calculation(double[] kValues, double Mrs) {
        if (kValues == null) {
            throw new NullPointerException("k值获取失败！");
        }
        int numObj = NumP;
        double[] dValues = new double[numObj];
        for (int i = 0; i < numObj; i++) {
            // Reads the first NumP entries of kValues, so a shorter array throws
            // ArrayIndexOutOfBoundsException.
            dValues[i] = Math.abs(kValues[i] * Math.pow(Mrs, 2)) / 4;
            dValues[i] = dValues[i] / 1000;
        }
        return dValues;
    }

    /**
     * 加权运算
     * @param dValues 弧垂值
     * @param pointCount 采点个数，按奇偶决定曲线次数
     * @return
     */
    public double fwn5to8Calculation(double[] dValues, int pointCount) {
        /**
         * 计算导地线(档中)加权弧垂
         * 如果采点为偶数使用八次曲线进行加权运算
         * 否则使用四次曲线进行加权运算
         */
        int powValue = 0;

        // An even pointCount picks 8 and an odd one picks 4; NumP takes that value before the null
        // check, so it stays set even when this call throws.
        if(pointCount%2 == 0){
            powValue = 8;
        } else {
            powValue = 4;
        }
        /**
         * 根据获得的导地线个数判断走几次曲线
         */
        NumP = powValue;

        if (dValues == null) {
            throw new NullPointerException("弧垂值获取失败！");
        }
        int numObj = dValues.length; // 获得要处理的弧垂值个数
        double[] dValuesWeight = new double[NumP]; //初始化weight数组，存放权系数
        /**
         * 求取均值
         */
        double dSum = 0,
                dValuesAverage = 0; // 均值
        for (int i = 0; i < numObj; i++) {
            dSum = dSum + dValues[i];
        }
        // The total of every element is divided by NumP, and the loops below read the first NumP
        // elements, so dValues needs at least NumP entries.
        dValuesAverage = dSum / NumP; // 解调值的均值，部分权系数中使用
        /**
         * 求NumP位传感器组合在一起的权系数
         */
        double dValuesSumWeight = 0;
        for (int i = 0; i < NumP; i++) {
            dValuesWeight[i] = Math.abs(dValues[i] - dValuesAverage);
            dValuesSumWeight = dValuesSumWeight + dValuesWeight[i];
        }
        /**
         * 计算均值
         */
        double avgW = 0;
        for (int i = 0; i < NumP; i++) {
            // Readings far from the average get the larger weights. For example, NumP 4 and {1, 2,
            // 3, 6} give average 3, weights {2, 1, 0, 3} and result 22/6 ≈ 3.67. If all readings
            // are equal, every weight is zero and the result is NaN.
            avgW = avgW + (dValuesWeight[i] / dValuesSumWeight) * dValues[i];
        }
        return avgW;
    }

    /**
     * 加权运算
     * 逐次逼近法加权运算
     * @param dValuesPre 第一次弧垂值
     * @return
     */
    public double fwn5to8Calculation(double[] dValuesAll, double dValuesPre) {
        /**
         * 迭代法加权运算
         * 计算弧垂点(档中)加权弧垂
         */
        if (dValuesAll == null) {
            throw new NullPointerException("弧垂值获取失败！");
        }
        double dValues_Now = 0,
                dValues_Pre = dValuesPre; //初始化本次、上次弧垂值。

        double[] dValuesWeight = new double[NumP];

        double dEPSILON = 0.0001; //比较精度
        // Stops once the weighted mean is within dEPSILON of the estimate it came from; since
        // dValues_Now starts at 0, a starting estimate within dEPSILON of 0 returns 0 at once.
        while (Math.abs(dValues_Now - dValuesPre) > dEPSILON) {
            /**
             * 计算各采样点的加权系数
             */
            double dValuesSumWeight = 0;
            for (int i = 0; i < NumP; i++) {
                dValuesWeight[i] = Math.abs(dValuesAll[i] - dValues_Pre);
                if (dValuesAll[i] - dValues_Pre == 0) {
                    return dValues_Pre;
                }
                dValuesSumWeight = dValuesSumWeight + dValuesWeight[i];
            }
            /**
             * 计算均值
             */
            dValues_Now = 0;
            for (int i = 0; i < NumP; i++) {
                dValues_Now = dValues_Now + (dValuesWeight[i] / dValuesSumWeight) * dValuesAll[i];
            }
            /**
             * 本次计算的迭代值转变为下一次的迭代值
             */
            dValuesPre = dValues_Pre;
            // The next estimate is the midpoint of the weighted mean and the current estimate,
            // while dValuesPre keeps the current one for the loop test.
            dValues_Pre = (dValues_Now + dValues_Pre) / 2;
        }
        return dValues_Now;
    }

    public double sagDeviation(double A,double B){
        // Percentage difference of A relative to B; for example, 5.2 against 5 gives 4.
        return Math.abs(A-B)/B*100;
    }

    /**
     * 计算圆弧系数K
     * h1(A)为最大值
     * H为高差
     * M为档距
     *
     * @param Mrs
     * @param Mrb
     * @param h1
     * @param h2
     * @param h3
     */
    public double kn3Calculation(double Mrs, double Mrb, double h1, double h2, double h3) {
        double temp = h1 - h3 - Mrb / Mrs * (h1 - h2);
        double tempb = Mrb * Mrb - Mrs * Mrb;
        double k = temp / tempb;
        // Same formula as RadarMathUtil.calculateK, with Mrs as AB, Mrb as AC and h1, h2, h3 as
        // the heights of A, B, C; the factor 1000 is undone in fn3Calculation.
        k = k * 1000;
        return k;
    }
}
