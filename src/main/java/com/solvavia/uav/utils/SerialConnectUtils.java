/*
 * Opens the configured serial ports, polls two sensors on a timer, and folds every received frame
 * into one shared SensorDataBean. connect must run first: it opens a SerialHelper per MapBean,
 * records each sensor's polling instruction, and stores open helpers by name, which handlerData
 * later uses to reply on "数传". Each frame goes through handlerData, which checks a trailing
 * checksum, updates the snapshot and saves it as JSON under "sensorData". A "数传" type "02" request
 * groups stored radar points with dealWithRadarData and getMiddlePoint, orders them with
 * classifyAndSortCoordinates, derives angles with dealWithCoordinatesAngle, and sends back one hex
 * frame.
 */
package com.solvavia.uav.utils;

import android.util.Log;

import com.solvavia.uav.db.ConfigDao;
import com.solvavia.uav.db.TowerBasicDataDao;
import com.solvavia.uav.entity.Coordinate;
import com.solvavia.uav.entity.MapBean;
import com.solvavia.uav.entity.RadarPointBean;
import com.solvavia.uav.entity.SensorDataBean;
import com.solvavia.uav.entity.TowerDataBean;
import com.solvavia.uav.utils.math.ArithUtil;
import com.solvavia.uav.utils.math.ByteUtil;
import com.solvavia.uav.utils.math.DistanceCalculator;
import com.solvavia.uav.utils.math.MathUtils;
import com.solvavia.uav.utils.sag.RadarMathUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tp.xmaihh.serialport.SerialHelper;
import tp.xmaihh.serialport.bean.ComBean;

public class SerialConnectUtils {

    private static final String TAG = "SerialConnectUtils";

    /**
     * Runs the repeating send tasks that connect schedules for the polled sensors.
     */
    private ScheduledThreadManager threadManager;
    /**
     * One entry per port; getName() must match the literals tested in connect and handlerData
     * ("倾角", "罗盘", "RTK", "数传") to get any parsing.
     */
    List<MapBean> list;
    private ConfigDao configDao;
    private TowerBasicDataDao towerDao;

    /**
     * Largest distance gap between consecutive radar points that still keeps them in one group;
     * passed to dealWithRadarData as distanceThreshold.
     */
    double distanceDiff = 0.1;
    /**
     * Smallest number of points a group needs to be kept by dealWithRadarData; with 3, a run of
     * two matching points is dropped.
     */
    int pointNum = 3;
    /**
     * Added to each group's middle-point distance before it is converted to a coordinate and
     * written into the reply frame.
     */
    double lineRadius = 0.01;

    /**
     * Only ports whose open() succeeded are stored here, keyed by name; a second MapBean with the
     * same name replaces the first, and close() only reaches stored helpers.
     */
    Map<String, SerialHelper> serialHelperMap = new HashMap<>();
    /**
     * Remembers the instruction each polled sensor was sent; handlerData parses "倾角" and "罗盘"
     * frames only when the stored value equals its expected instruction string.
     */
    Map<String, String> outInstruction = new HashMap<>();

    /**
     * Both DAOs share the given dbHelper; radar data and sensor snapshots go through configDao,
     * tower records through towerDao.
     */
    public SerialConnectUtils(ScheduledThreadManager threadManager, List<MapBean> list, DBHelper dbHelper) {
        this.threadManager = threadManager;
        this.list = list;
        this.configDao = new ConfigDao(dbHelper);
        this.towerDao = new TowerBasicDataDao(dbHelper);
    }

    /**
     * Single snapshot written by every sensor branch of handlerData and read by the "02"
     * measurement reply, so a reply uses whatever values arrived last, or the bean's defaults if a
     * sensor never answered.
     */
    SensorDataBean sensorDataBean = new SensorDataBean();
    /**
     * Collects RTK text chunks until the next "$GNGGA" chunk arrives; handlerData parses and
     * clears it at that point.
     */
    StringBuffer rtkSb = new StringBuffer();

    public void connect() {
        list.forEach(it -> {
            SerialHelper serialHelper = new SerialHelper(it.getTtysName(), it.getBaudRate()) {
                @Override
                protected void onDataReceived(ComBean comBean) {
                    byte[] trimmedBytes = ByteUtil.trimTrailingZeros(comBean.bRec);
                    // RTK output is NMEA text, so it is decoded as UTF-8; every other port becomes
                    // a hex string, so the offsets in handlerData count two hex characters per
                    // byte.
                    String data = "RTK".equals(it.getName()) ? new String(trimmedBytes, StandardCharsets.UTF_8) : ByteUtil.bytesToHex(trimmedBytes);
                    handlerData(data, it.getName());
                }
            };
            try {
                serialHelper.open();
                String instruction = null;
                // Only "倾角" and "罗盘" are polled; "RTK" and "数传" get no instruction and only answer
                // to what they send, and any other name is polled with the literal "MISS".
                if ("倾角".equals(it.getName())) {
                    instruction = it.getInstructions().get("XY");
                    outInstruction.put("倾角", instruction);
                } else if ("罗盘".equals(it.getName())) {
                    instruction = it.getInstructions().get("PITCH、ROLL和HEADING轴角度");
                    outInstruction.put("罗盘", instruction);
                } else if ("RTK".equals(it.getName())) {
                    instruction = null;
                } else if ("数传".equals(it.getName())) {
                    instruction = null;
                } else {
                    instruction = "MISS";
                    outInstruction.put("MISS", "MISS");
                }
                // Stored only after open() returned, so a port that failed to open never appears
                // in the map.
                serialHelperMap.put(it.getName(), serialHelper);
                if (instruction != null) {
                    // Copied into an effectively final local because the lambda below cannot
                    // capture the reassigned instruction variable.
                    String finalInstruction = instruction;
                    Runnable task = () -> serialHelper.send(ByteUtil.hexStringToByteArray(finalInstruction));
                    // 延迟5秒后每1秒执行一次
                    threadManager.addTask(task, 5, 1, TimeUnit.SECONDS);
                }
            } catch (IOException e) {
                // A failed open is only logged; that port gets no map entry and no polling task,
                // and the loop goes on with the next MapBean.
                Log.e(TAG, "串口打开失败");
            }
        });
    }

    /**
     * 关闭全部串口
     */
    public void close() {
        // Closes every stored helper; the scheduled send tasks in threadManager are not cancelled
        // here.
        serialHelperMap.values().forEach(SerialHelper::close);
    }

    /**
     * Routes one received frame by port name; each branch checks its own checksum and silently
     * ignores frames that fail it. Any exception thrown inside, such as a parse error, a short
     * frame or a missing tower record, is caught at the end and logged, so one bad frame never
     * stops later ones.
     */
    final void handlerData(String data, String type) {
        try{
            // Frames of two characters or fewer are dropped entirely, including the sensorData
            // save at the end.
            if (data.length() > 2) {
                // The last byte (two hex characters) is the checksum each branch compares against.
                String verifyCode = data.substring(data.length() - 2);
                if ("倾角".equals(type)) {
                    if ("6804000408".equals(outInstruction.get(type))) {
                        // Drops the first byte and the checksum byte; the sum is computed over
                        // what remains.
                        String recInstruction = data.substring(2, data.length() - 2);
                        String sum16 = ByteUtil.getSum16(ByteUtil.hex2byte(recInstruction.trim()), 2);
                        if (verifyCode.equals(sum16)) {
                            String xHex = null;
                            String yHex = null;
                            // A valid tilt frame is exactly 34 hex characters (17 bytes); other
                            // lengths are logged and leave the old angles in place.
                            if (data.length() == 34) {
                                // X and Y are taken from the checksummed body, not the whole
                                // frame, so these offsets start after the skipped first byte.
                                xHex = ByteUtil.dataInterception(recInstruction, 6, 14);
                                yHex = ByteUtil.dataInterception(recInstruction, 14, 22);
                                Double xData = getXyData(xHex);
                                Double yData = getXyData(yHex);
                                sensorDataBean.setxAngle(xData);
                                sensorDataBean.setyAngle(yData);
                            } else {
                                Log.e(TAG, "倾角异常数据：" + data);
                            }
                        }
                    }
                }
                else if ("罗盘".equals(type)) {
                    if ("6804000408".equals(outInstruction.get(type))) {
                        String recInstruction = data.substring(2, data.length() - 2);
                        String sum16 = ByteUtil.getSum16(ByteUtil.hex2byte(recInstruction.trim()), 2);
                        if (verifyCode.equals(sum16)) {
                            String pitchHex = null;
                            String rollHex = null;
                            String azimuthHex = null;
                            // A compass frame is 28 hex characters (14 bytes); unlike the tilt
                            // branch, the three angle slices are cut from the full frame data.
                            if (data.length() == 28) {
                                pitchHex = ByteUtil.dataInterception(data, 8, 14);
                                rollHex = ByteUtil.dataInterception(data, 14, 20);
                                azimuthHex = ByteUtil.dataInterception(data, 20, 26);
                                Double pitchData = getCompassData(pitchHex);
                                Double rollData = getCompassData(rollHex);
                                Double azimuthData = getCompassData(azimuthHex);
                                Log.e(TAG + "-" + type, "罗盘传感器数据--俯仰角：" + pitchData + ",横滚角：" + rollData + ",方位角：" + azimuthData);
                                sensorDataBean.setPitchAngle(pitchData);
                                sensorDataBean.setRollAngle(rollData);
                                sensorDataBean.setAzimuthAngle(azimuthData);
                            } else {
                                Log.e(TAG, "罗盘异常数据：" + data);
                            }
                        }
                    }
                }
                else if ("RTK".equals(type)) {
                    // A chunk starting with "$GNGGA" marks a new sentence, so the text collected
                    // so far is parsed now; the previous sentence is only handled when the next
                    // one begins.
                    if (data.startsWith("$GNGGA")) {
                        try {
                            // Only sentences that end with a newline match, so a partial sentence
                            // still in the buffer is skipped and then lost when the buffer is
                            // cleared.
                            Pattern pattern = Pattern.compile("(\\$GNGGA[^\n]*\\n)");
                            Matcher matcher = pattern.matcher(rtkSb);
                            String sentence = null;
                            double lon = 0.0;
                            double lat = 0.0;
                            String positioningMode = null;
                            // When the buffer holds several sentences, each one overwrites the
                            // snapshot and the last one wins.
                            while (matcher.find()) {
                                sentence = matcher.group(1).trim();
                                String[] infoArr = sentence.split(",");
                                if (infoArr.length >= 9) {
                                    // Standard GGA fields: index 2 is latitude (ddmm.mmmm, 2
                                    // degree digits), index 4 longitude (dddmm.mmmm, 3 digits),
                                    // index 6 fix quality, index 9 altitude.
                                    lat = convertToDegrees(infoArr[2], 2);
                                    lon = convertToDegrees(infoArr[4], 3);
                                    positioningMode = infoArr[6];
                                    double h = 0;
                                    // Altitude is read only when the field exists and is not
                                    // empty; otherwise it stays 0.
                                    if (infoArr.length > 9 && !"".equals(infoArr[9])) {
                                        h = Double.parseDouble(infoArr[9]);
                                    }
                                    Log.e(TAG + "-" + type, "RTK传感器数据--经度：" + lon + ";纬度:" + lat + ";海拔:" + h + ";定位模式:" + positioningMode);
                                    sensorDataBean.setLon(lon);
                                    sensorDataBean.setLat(lat);
                                    sensorDataBean.setH(h);
                                    sensorDataBean.setPositioningMode(positioningMode);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG + "-" + type + e, "error,数据：" + rtkSb);
                        }
                        // Cleared before the append below so the new "$GNGGA" chunk starts the
                        // next buffer.
                        rtkSb.setLength(0);
                    }
                    rtkSb.append(data);
                }
                else if ("数传".equals(type)) {
                    Log.e(TAG + "-" + type, "1.开始测量指令：" + data);
                    if (data.length() > 4) {
                        // Here only the checksum byte is removed and the one-argument getSum16 is
                        // used, so the sum includes the first byte, unlike the sensor branches.
                        String recInstruction = data.substring(0, data.length() - 2);
                        String sum16 = ByteUtil.getSum16(recInstruction);
                        if (verifyCode.equals(sum16)) {
                            // The second byte selects the command: "01" stores tower data, "02"
                            // asks for a measurement reply.
                            String instructionType = data.substring(2, 4);
                            if ("01".equals(instructionType)) {
                                // 1、杆塔基本数据确认
                                if(data.length() == 26){
                                    TowerDataBean towerDataBean = new TowerDataBean();
                                    String splitHex = recInstruction.substring(4, 6);
                                    String splitTypeHex = recInstruction.substring(6, 8);
                                    String spanHex = recInstruction.substring(8, 14);
                                    String highDiffHex = recInstruction.substring(14, 18);
                                    String loopTypeHex = recInstruction.substring(18, 20);
                                    String loopHex = recInstruction.substring(20, 22);
                                    String wireHex = recInstruction.substring(22, 24);
                                    // Split type and loop are read with Integer.parseInt as
                                    // decimal digits, so "04" gives 4, while a field such as "0A"
                                    // throws and ends up in the outer catch.
                                    towerDataBean.setSplitType(Integer.parseInt(splitTypeHex));
                                    // Span and height difference are scaled by 1/100: a decoded
                                    // 12345 becomes 123.45.
                                    towerDataBean.setSpan(ByteUtil.hexStrToDecDou(spanHex)/100);
                                    towerDataBean.setHighDiff(ByteUtil.hexStrToDecDou(highDiffHex)/100);
                                    towerDataBean.setLoopType(Integer.parseInt(loopHex));
                                    towerDataBean.setWirePosition((int) ByteUtil.hexStrToDecDou(wireHex));
                                    // The reply tells the sender whether the insert succeeded,
                                    // using one of two fixed frames.
                                    boolean result = towerDao.insertValue(towerDataBean);
                                    SerialHelper serialHelper = serialHelperMap.get("数传");
                                    if(result){
                                        serialHelper.sendHex("F00000F0");
                                    }else{
                                        serialHelper.sendHex("F0010001");
                                    }
                                }

                            }else if("02".equals(instructionType)){

                                Log.e(TAG + "-" + type, "传感器数据Bean：" + sensorDataBean);
                                // Radar points come from the JSON stored under "radarData", and
                                // the tower record from the database; this branch reads no live
                                // radar data.
                                List<RadarPointBean> radarDataList = FastJsonHelper.jsonArrStrToBeanList(configDao.getValue("radarData"), RadarPointBean.class);
                                TowerDataBean towerDataBean = towerDao.selectValue();

                                List<List<RadarPointBean>> resultGroups = dealWithRadarData(radarDataList, distanceDiff, pointNum);
                                List<RadarPointBean> pointList = new ArrayList<>();
                                for (List<RadarPointBean> group : resultGroups) {
                                    System.out.print("Group: ");
                                    for (RadarPointBean point : group) {
                                        System.out.print("(Angle: " + point.getAngle() + ", Distance: " + point.getDistance() + ") ");
                                    }
                                    System.out.println(); // 换行
                                    // For an odd-sized group this is the stored bean itself, so
                                    // adding lineRadius changes that point in place; for an even
                                    // size it is a new averaged bean.
                                    RadarPointBean middlePoint = getMiddlePoint(group);
                                    System.out.println("Standard Deviation - Angle: " + middlePoint.getAngle() + ", Distance: " + middlePoint.getDistance() );
                                    middlePoint.setDistance(middlePoint.getDistance() + lineRadius);
                                    pointList.add(middlePoint);
                                }

                                // 雷达点数不少于分裂类型时取前分裂类型个点处理，
                                // 少于时返回错误：
                                if(pointList.size() != towerDataBean.getSplitType()){
                                    if(pointList.size() > towerDataBean.getSplitType()){
                                        // subList is a view over pointList, so sorting it in
                                        // classifyAndSortCoordinates reorders that part of
                                        // pointList as well.
                                        List<RadarPointBean> newPointList = pointList.subList(0, towerDataBean.getSplitType());
                                        List<Coordinate> wireCoordinates = new ArrayList<>();
                                        for(RadarPointBean pointBean : newPointList){
                                            Coordinate coordinate = RadarMathUtil.transferPoint(pointBean, sensorDataBean);
                                            coordinate.setRadarPoint(pointBean);
                                            wireCoordinates.add(coordinate);
                                        }
                                        // The side is chosen from the first point's angle before
                                        // any sorting: below 90 counts as left, which only changes
                                        // the order when there are two wires.
                                        if(wireCoordinates.get(0).getRadarPoint().getAngle() < 90){
                                            classifyAndSortCoordinates(wireCoordinates, true);
                                        }else{
                                            classifyAndSortCoordinates(wireCoordinates, false);
                                        }
                                        // With more than four points classifyAndSortCoordinates
                                        // has already thrown, so the outer catch logs it and no
                                        // reply is sent.
                                        double[] angle = dealWithCoordinatesAngle(wireCoordinates, sensorDataBean);
                                        StringBuilder sb = new StringBuilder();
                                        // Reply layout: header, frame info, four wire slots of
                                        // distance and angle, then attitude, position, fix mode,
                                        // split type, two offset angles, checksum and tail.
                                        sb.append("F0F0F0");
                                        // 帧信息，2位
                                        sb.append("03");
                                        for(int i=0; i < Math.min(wireCoordinates.size(), 4); i++){
                                            Coordinate coordinate = wireCoordinates.get(i);
                                            // 距离，2位
                                            int distanceVal =  (int) (ArithUtil.round(coordinate.getRadarPoint().getDistance(), 3) * 1000);
                                            // 角度，2位
                                            int angleVal = (int) (ArithUtil.round(coordinate.getRadarPoint().getAngle(), 2) * 100);
                                            // 距离= (int)（距离） * 1000
                                            // 角度= （int）（角度）*100
                                            String distanceHex = ByteUtil.decIntToHexStr(distanceVal, 2);
                                            String angleHex = ByteUtil.decIntToHexStr(angleVal, 2);
                                            sb.append(distanceHex).append(angleHex);
                                        }
                                        // 导线扩位
                                        int wireK = 4 - wireCoordinates.size();
                                        for(int j=0; j < wireK; j++){
                                            sb.append("00000000");
                                        }
                                        // 俯仰角，2位
                                        sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(sensorDataBean.getPitchAngle()), 2) * 100), 2));
                                        // 横滚角，2位
                                        sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(sensorDataBean.getRollAngle()), 2) * 100), 2));
                                        // 偏航角，2位
                                        sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(sensorDataBean.getAzimuthAngle(), 2) * 100), 2));
                                        /*经度，5位 带8位小数的偏移值*/
                                        sb.append(ByteUtil.decLongToHexStr( (long) (ArithUtil.round(sensorDataBean.getLon(), 8) * 100000000), 5));
                                        /*纬度，5位 带8位小数的偏移值*/
                                        sb.append(ByteUtil.decLongToHexStr( (long) (ArithUtil.round(sensorDataBean.getLat(), 8) * 100000000), 5));
                                        /*海拔，3位 带4位小数的偏移值*/
                                        sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(sensorDataBean.getH(), 4) * 10000), 3));
                                        /*定位模式，1位*/
                                        sb.append(ByteUtil.decIntToHexStr( Integer.parseInt(sensorDataBean.getPositioningMode() == null ? "0" : sensorDataBean.getPositioningMode()), 1));
                                        /*分裂类型，1位*/
                                        sb.append("0" + towerDataBean.getSplitType());
                                        /*x轴偏移角度，2位，带两位小数 假10.00°传1000，真-10.00°传1000*/
                                        sb.append( ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(angle[0]), 2) * 100), 2));
                                        /*y轴偏移角度，2位，带两位小数 假10.00°传1000，真-10.00°传1000*/
                                        sb.append( ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(angle[1]), 2) * 100), 2));
                                        /*校验码，2位*/
                                        sb.append(ByteUtil.getSum16(sb.toString()));
                                        /*帧尾，2位*/
                                        sb.append("CCDD");

                                        SerialHelper serialHelper = serialHelperMap.get("数传");
                                        Log.e(TAG, "2.测量数据返回：" + sb.toString());
                                        serialHelper.sendHex(sb.toString());

                                    }else{
                                        // 匹配不上塔型
                                        SerialHelper serialHelper = serialHelperMap.get("数传");
                                        // Fixed error reply for fewer radar groups than the
                                        // tower's split type; no measurement data is sent.
                                        serialHelper.sendHex("F0000002");
                                        Log.e(TAG, "激光雷达解析数据与分裂类型不匹配："+pointList);
                                    }

                                }else{
                                    // Same frame as in the branch above, built from all points
                                    // because their number matches the split type.
                                    List<Coordinate> wireCoordinates = new ArrayList<>();
                                    for(RadarPointBean pointBean : pointList){
                                        Coordinate coordinate = RadarMathUtil.transferPoint(pointBean, sensorDataBean);
                                        coordinate.setRadarPoint(pointBean);
                                        wireCoordinates.add(coordinate);
                                    }
                                    if(wireCoordinates.get(0).getRadarPoint().getAngle() < 90){
                                        classifyAndSortCoordinates(wireCoordinates, true);
                                    }else{
                                        classifyAndSortCoordinates(wireCoordinates, false);
                                    }
                                    double[] angle = dealWithCoordinatesAngle(wireCoordinates, sensorDataBean);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("F0F0F0");
                                    // 帧信息，2位
                                    sb.append("03");
                                    for(int i=0; i < Math.min(wireCoordinates.size(), 4); i++){
                                        Coordinate coordinate = wireCoordinates.get(i);
                                        // 距离，2位
                                        int distanceVal =  (int) (ArithUtil.round(coordinate.getRadarPoint().getDistance(), 3) * 1000);
                                        // 角度，2位
                                        int angleVal = (int) (ArithUtil.round(coordinate.getRadarPoint().getAngle(), 2) * 100);
                                        // 距离= (int)（距离） * 1000
                                        // 角度= （int）（角度）*100
                                        String distanceHex = ByteUtil.decIntToHexStr(distanceVal, 2);
                                        String angleHex = ByteUtil.decIntToHexStr(angleVal, 2);
                                        sb.append(distanceHex).append(angleHex);
                                    }
                                    // 导线扩位
                                    int wireK = 4 - wireCoordinates.size();
                                    for(int j=0; j < wireK; j++){
                                        sb.append("00000000");
                                    }
                                    // 俯仰角，2位
                                    sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(sensorDataBean.getPitchAngle()), 2) * 100), 2));
                                    // 横滚角，2位
                                    sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(sensorDataBean.getRollAngle()), 2) * 100), 2));
                                    // 偏航角，2位
                                    sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(sensorDataBean.getAzimuthAngle(), 2) * 100), 2));
                                    /*经度，5位 带8位小数的偏移值*/
                                    sb.append(ByteUtil.decLongToHexStr( (long) (ArithUtil.round(sensorDataBean.getLon(), 8) * 100000000), 5));
                                    /*纬度，5位 带8位小数的偏移值*/
                                    sb.append(ByteUtil.decLongToHexStr( (long) (ArithUtil.round(sensorDataBean.getLat(), 8) * 100000000), 5));
                                    /*海拔，3位 带4位小数的偏移值*/
                                    sb.append(ByteUtil.decIntToHexStr( (int) (ArithUtil.round(sensorDataBean.getH(), 4) * 10000), 3));
                                    /*定位模式，1位*/
                                    sb.append(ByteUtil.decIntToHexStr( Integer.parseInt(sensorDataBean.getPositioningMode() == null ? "0" : sensorDataBean.getPositioningMode()), 1));
                                    /*分裂类型，1位*/
                                    sb.append("0" + towerDataBean.getSplitType());
                                    /*x轴偏移角度，2位，带两位小数 假10.00°传1000，真-10.00°传1000*/
                                    sb.append( ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(angle[0]), 2) * 100), 2));
                                    /*y轴偏移角度，2位，带两位小数 假10.00°传1000，真-10.00°传1000*/
                                    sb.append( ByteUtil.decIntToHexStr( (int) (ArithUtil.round(Math.abs(angle[1]), 2) * 100), 2));
                                    /*校验码，2位*/
                                    sb.append(ByteUtil.getSum16(sb.toString()));
                                    /*帧尾，2位*/
                                    sb.append("CCDD");

                                    SerialHelper serialHelper = serialHelperMap.get("数传");
                                    Log.e(TAG, "2.测量数据返回：" + sb.toString());
                                    serialHelper.sendHex(sb.toString());
                                }

                            }
                        }
                    }
                }
                // Runs for every frame of any port once the length check passed, saving the latest
                // snapshot even when that frame was rejected.
                configDao.setValue("sensorData", FastJsonHelper.beanToJsonStr(sensorDataBean));
            }
        } catch (Exception e) {
            // Catches everything thrown above so the receive callback keeps working after a bad
            // frame.
            Log.e(TAG, "传感器数据解析处理异常", e);
        }
    }

    /**
     * Returns {xAngle, yAngle} for wires already ordered by classifyAndSortCoordinates. Only two
     * and four wires are computed; one or three wires return {0, 0}, and fewer than one or more
     * than four throw.
     */
    private double[] dealWithCoordinatesAngle(List<Coordinate> coordinates, SensorDataBean sensorDataBean) {
        int size = coordinates.size();
        if (size < 1 || size > 4) {
            throw new IllegalArgumentException("列表中的元素数量必须为1到4");
        }
        double xAngle = 0.00;
        double yAngle = 0.00;
        // The sensor's own position in Cartesian form, used only by the two-wire case.
        double[] loca = DistanceCalculator.toCartesian(sensorDataBean.getLon(), sensorDataBean.getLat(), sensorDataBean.getH());
        // Two wires: both angles are taken from the line between the sensor and the wires'
        // midpoint, x from the Y/X slope and y from the Z/Y slope.
        if (size == 2) {
            Coordinate c1 = coordinates.get(0);
            Coordinate c2 = coordinates.get(1);
            double[] wl12Midpoint = DistanceCalculator.calculateMidpoint(c1.getLon(), c1.getLat(), c1.getH(), c2.getLon(), c2.getLat(), c2.getH());
            double[] wl12MiddlePoint = DistanceCalculator.toCartesian(wl12Midpoint[0], wl12Midpoint[1], wl12Midpoint[2]);
            // 三点共线，则夹角相同，斜率也相同
            xAngle = MathUtils.atan((loca[1] - wl12MiddlePoint[1]) / (loca[0] - wl12MiddlePoint[0]));
            yAngle = MathUtils.atan((loca[2] - wl12MiddlePoint[2]) / (loca[1] - wl12MiddlePoint[1]));

        } else if (size == 4) {
            Coordinate c1 = coordinates.get(0);
            Coordinate c2 = coordinates.get(1);
            Coordinate c3 = coordinates.get(2);
            Coordinate c4 = coordinates.get(3);

            // Four wires: b and c are the radar distances to wires 1 and 2, and their height
            // difference is the third side of the triangle used below.
            double b = c1.getRadarPoint().getDistance();
            double c = c2.getRadarPoint().getDistance();
            double a = c3.getRadarPoint().getDistance();

            double c1H = c1.getH();
            double c2H = c2.getH();
            double c3H = c3.getH();

            // 1. 余弦定理求雷达与前两根导线的夹角
            double mα = Math.pow(b, 2) + Math.pow(c, 2) - Math.pow((c1H - c2H), 2);
            double mβ = 2 * b * c;
            double α = MathUtils.acos(mα / mβ);
            // 2. 雷达绕导线的正右方向夹角
            double m2β = Math.pow((c1H - c2H), 2) + Math.pow(b, 2) - Math.pow(c, 2);
            // Divides by 2·b·(c1H − c2H), so this step needs wires 1 and 2 at different heights.
            double β = MathUtils.acos(m2β / (2 * b * (c1H - c2H)));
            // 3. 导线间夹角，左右导线与天线仰角度
            double l2Angle = (90.00 - α / 2) - β;
            yAngle = l2Angle;
            // x is taken from the longitude difference between wires 2 and 3, converted with
            // Math.toDegrees.
            xAngle = Math.toDegrees(c2.getLon() - c3.getLon());

        }
        return new double[]{xAngle, yAngle};
    }

    /**
     * Assigns wire numbers from radar distance and height, changing the Coordinate objects in
     * place. One wire gets 1; two wires give 1 to the farther one, swapped when isLeft is false;
     * three wires get no numbers; four wires are numbered and then sorted. Sizes outside 1–4
     * throw.
     */
    public static void classifyAndSortCoordinates(List<Coordinate> coordinates, boolean isLeft) {
        int size = coordinates.size();
        if (size < 1 || size > 4) {
            throw new IllegalArgumentException("列表中的元素数量必须为1到4");
        }
        if (size == 1) {
            coordinates.get(0).setWireNum(1);
        }
        // Two wires are only numbered, not sorted, so the list keeps radar order.
        if (size == 2) {
            Coordinate a = coordinates.get(0);
            Coordinate b = coordinates.get(1);
            if (a.getRadarPoint().getDistance() > b.getRadarPoint().getDistance()) {
                a.setWireNum(1);
                b.setWireNum(2);
            }else{
                a.setWireNum(2);
                b.setWireNum(1);
            }
            if(!isLeft){
                int temp = a.getWireNum();
                a.setWireNum(b.getWireNum());
                b.setWireNum(temp);
            }
        }
        // Farthest gets 1, nearest gets 3; of the two remaining, the higher gets 4 and the lower
        // 2. Example: distances 6, 4, 5, 5.5 with heights of the middle pair 10 and 12 give 1, 3,
        // then 4 and 2 by height.
        if (size == 4) {
            int maxId = 0;
            int minId = 0;
            for (int i = 1; i < 4; i++) {
                if (coordinates.get(i).getRadarPoint().getDistance() > coordinates.get(maxId).getRadarPoint().getDistance()) {
                    maxId = i;
                }
                if (coordinates.get(i).getRadarPoint().getDistance() < coordinates.get(minId).getRadarPoint().getDistance()) {
                    minId = i;
                }
            }
            int midId1 = -1;
            int midId2 = -1;
            for (int i = 0; i < 4; i++) {
                if (i != maxId && i != minId) {
                    if (midId1 == -1) {
                        midId1 = i;
                    } else {
                        midId2 = i;
                    }
                }
            }
            // If both middle wires have the same height, both yId and zId point to midId2, so it
            // ends up with 2 and midId1 gets no number.
            int yId = coordinates.get(midId1).getH() > coordinates.get(midId2).getH() ? midId1 : midId2;
            int zId = coordinates.get(midId1).getH() > coordinates.get(midId2).getH() ? midId2 : midId1;
            coordinates.get(yId).setWireNum(4);
            coordinates.get(maxId).setWireNum(1);
            coordinates.get(zId).setWireNum(2);
            coordinates.get(minId).setWireNum(3);
            // After sorting, list order follows wire numbers 1–4; dealWithCoordinatesAngle and the
            // reply frame rely on that order.
            Collections.sort(coordinates, Comparator.comparingInt(Coordinate::getWireNum));
        }
    }

    // 定义角度的固定增量和浮点精度误差阈值
    private static final double radarMinAngleDiff = 0.05;
    private static final double EPSILON = 1e-6;

    /**
     * Splits radar points into runs of neighbours: a point joins the current run only if its
     * distance is within distanceThreshold of the previous point and its angle is exactly one step
     * higher. Runs shorter than pointsThreshold are dropped. Example with thresholds 0.1 and 3:
     * angles 10.00, 10.05, 10.10 at distances 5.00, 5.02, 5.05 form one group; a next point at
     * 10.20 starts a new run.
     */
    public static List<List<RadarPointBean>> dealWithRadarData(
            List<RadarPointBean> radarDataList,
            double distanceThreshold,
            int pointsThreshold) {
        List<List<RadarPointBean>> resultGroups = new ArrayList<>();

        // An empty input gives an empty result; any returned group holds at least one point, and
        // at least pointsThreshold when that is above one.
        if (radarDataList.isEmpty()) {
            return resultGroups;
        }

        // 存储当前分组的列表
        List<RadarPointBean> currentGroup = new ArrayList<>();
        currentGroup.add(radarDataList.get(0));

        for (int i = 1; i < radarDataList.size(); i++) {
            RadarPointBean current = radarDataList.get(i);
            RadarPointBean previous = radarDataList.get(i - 1);

            // 检查距离差和角度差
            double distanceDiff = Math.abs(current.getDistance() - previous.getDistance());
            // Signed difference minus the step, so descending angles or a skipped step (a 0.10
            // gap) always start a new group.
            double angleDiff = Math.abs((current.getAngle() - previous.getAngle()) - radarMinAngleDiff);

            // 仅当距离差小于阈值且角度差在可接受的误差范围内时添加到当前分组
            if (distanceDiff < distanceThreshold && angleDiff < EPSILON) {
                currentGroup.add(current);
            } else {
                // 当前分组满足 pointsThreshold 要求，保存并创建新的分组
                if (currentGroup.size() >= pointsThreshold) {
                    resultGroups.add(currentGroup);
                }
                // A new run starts with the point that broke the previous one.
                currentGroup = new ArrayList<>();
                currentGroup.add(current);
            }
        }

        // 最后一组也需要检查是否满足 pointsThreshold
        if (currentGroup.size() >= pointsThreshold) {
            resultGroups.add(currentGroup);
        }
        return resultGroups;
    }

    /**
     * Returns the middle element of an odd-sized list, or a new bean averaging the two middle
     * points of an even-sized one; input order is used as given. Example: distances 5.0, 5.1, 5.2,
     * 5.3 give 5.15; an empty list returns null.
     */
    public static RadarPointBean getMiddlePoint(List<RadarPointBean> coordinates) {
        int size = coordinates.size();

        if (size == 0) {
            return null; // 如果列表为空，返回null
        }

        if (size % 2 == 1) {
            // 奇数个点，直接返回中间点
            return coordinates.get(size / 2);
        } else {
            // 偶数个点，返回中间两个点的平均值
            RadarPointBean middle1 = coordinates.get(size / 2 - 1);
            RadarPointBean middle2 = coordinates.get(size / 2);
            return new RadarPointBean(
                    (middle1.getAngle() + middle2.getAngle()) / 2,
                    (middle1.getDistance() + middle2.getDistance()) / 2);
        }
    }

    // 度分格式转换为度
    public double convertToDegrees(String str, int ductile) {
        double res = 0.0;
        if (!"".equals(str)) {
            // The first ductile characters are whole degrees and the rest are minutes divided by
            // 60 at scale 8: "3015.5000" with 2 gives 30 + 15.5/60 ≈ 30.2583. An empty field
            // returns 0.0.
            res = Integer.parseInt(str.substring(0, ductile)) + ArithUtil.div(Double.parseDouble(str.substring(ductile)), 60, 8);
        }
        return res;
    }

    /**
     * Reads the hex text as decimal digits: the first character "1" means negative, the next slice
     * is the integer part and everything from index 4 is the fraction. Letters A–F make
     * parseDouble throw, which handlerData's catch logs.
     */
    public static Double getXyData(String hex){
        // 是否为负数,负号1
        String sign = (ByteUtil.dataInterception(hex, 0, 1).equals("1") ? "-" : "");
        String integerPart = ByteUtil.dataInterception(hex, 1, 4);
        String fractionPart = hex.substring(4);
        String number = sign + integerPart + "." + fractionPart;
        return Double.parseDouble(number);
    }

    /**
     * Uses the same sign, integer and fraction rules as getXyData.
     */
    public static Double getCompassData(String hex){
        // 是否为负数,负号1
        String sign = (ByteUtil.dataInterception(hex, 0, 1).equals("1") ? "-" : "");
        String integerPart = ByteUtil.dataInterception(hex, 1, 4);
        String fractionPart = hex.substring(4);
        String number = sign + integerPart + "." + fractionPart;
        return Double.parseDouble(number);
    }


}
