/*
 * Polls a TCP radar. Each scheduled run either opens the connection through SocketClient and
 * checks the login reply, or sends the data request, waits 500 ms, reads what has arrived and
 * parses it. Parsing splits the hex text into frames, stores each frame as a RadarDataBean in a
 * five-entry LimitedQueue, and merges its points into a static map keyed by angle. After every
 * parse call, the newest frame's points are filtered and written as JSON under the config key
 * radarData. All state is static and shared by every instance, and setting socket to null makes
 * the next run reconnect.
 */
package com.solvavia.uav.service;

import android.util.Log;

import com.solvavia.uav.db.ConfigDao;
import com.solvavia.uav.entity.LimitedQueue;
import com.solvavia.uav.entity.RadarDataBean;
import com.solvavia.uav.entity.RadarPointBean;
import com.solvavia.uav.utils.Constants;
import com.solvavia.uav.utils.DBHelper;
import com.solvavia.uav.utils.FastJsonHelper;
import com.solvavia.uav.utils.math.ArithUtil;
import com.solvavia.uav.utils.math.ByteUtil;
import com.solvavia.uav.utils.math.PrecisionCalculator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class RadarRunnable  implements Runnable {
    private static final String TAG = "RadarRunnable";
    /**
     * Reassigned by each new instance's constructor, so the last DBHelper passed in is used by all
     * instances.
     */
    private static ConfigDao configDao;
    private static Socket socket;
    /**
     * Keeps only the five newest frames. getLast of this queue decides what gets saved.
     */
    private static LimitedQueue<RadarDataBean> listRadarData = new LimitedQueue<RadarDataBean>(5);
    /**
     * Accumulates points across all frames. A point at an angle already present is replaced, while
     * points at other angles stay until they are overwritten.
     */
    private static Map<Double, RadarPointBean> pointMap = new HashMap<>();
    //上次读取末尾不完整的一包
    private static String partialPack = "";
    public RadarRunnable(DBHelper dbHelper) {
        configDao = new ConfigDao(dbHelper);
    }

    /**
     * Starts a separate single-thread executor that only logs the queue every 5 seconds; it does
     * not read the socket itself.
     */
    public void startRadar() {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.scheduleAtFixedRate(() -> {
            LimitedQueue<RadarDataBean> data = getRadarData();
            Log.e(TAG, "雷达回调数据：" + data);
        }, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        try {
            if (socket == null) {
                Log.e(TAG, "连接雷达");
                // The shared socket is set before login so that sendData and radarData can use it.
                // SocketClient.connect retries every 10 seconds until a socket is made.
                Socket radarSocket = socket = SocketClient.connect();
                // If the reply does not match, the socket is dropped and closed, so the next run
                // reconnects from scratch.
                if (!radarLogin(radarSocket)) {
                    // 登录失败，下次重连
                    socket = null;
                    radarSocket.close();
                }
            } else {
                radarData(socket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean radarLogin(Socket socket) {
        try {
            // The one-second pause gives the radar time to answer the login command sent by
            // SocketClient.connect before the reply is read.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean state = false;
        if (socket == null) {
            return false;
        }
        try {
            InputStream inputStream = socket.getInputStream();
            // Reads only what available() reports. If nothing has arrived yet, the buffer and hex
            // string are empty and login counts as failed.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String s = ByteUtil.bytesToHex(buffer);
            Log.e(TAG, "雷达登录结果：" + s);
            // Login succeeds only when the whole reply equals this exact hex string; any extra or
            // missing bytes fail.
            if ("02020202000A12010126".equals(s)) {
                Log.e(TAG, "雷达登录成功");
                state = true;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return state;
    }

    public void radarData(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            byte[] bytes = ByteUtil.hexStringToByteArray(Constants.GET_ORDER);
            // Sends the request command, then sleeps 500 ms so the reply can arrive before
            // whatever bytes are ready are read.
            sendData(bytes);
            //等待雷达返回数据时间
            Thread.sleep(500);
            InputStream inputStream = socket.getInputStream();
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // Any partial frame left from the previous read goes in front and is then cleared, so
            // analysisRadarData can store it again if the text still ends mid-frame.
            String s = partialPack + ByteUtil.bytesToHex(buffer);
            partialPack = "";
            Log.e(TAG + "-雷达", "雷达原始数据：" + s);

            analysisRadarData(s);
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            // 连接断开，下次重连
            RadarRunnable.socket = null;
        }
    }

    /**
     * 解析雷达数据
     *
     * @param hexData 接收的16进制字符串
     */
    public static void analysisRadarData(String hexData) {
        // A frame is parsed only when the text is longer than 66 hex characters and starts with
        // the 02020202 header. Shorter or headerless input, including an empty remainder, skips
        // straight to saving the newest queued frame.
        if (hexData != null && hexData.length() > 66 && hexData.startsWith("02020202")) {
            String lengthHex = ByteUtil.subStr(hexData, 5, 2);
            int frameLength = ByteUtil.hexToDecimalInt(lengthHex);
            // frameLength counts bytes, and each byte is two hex characters, so a frameLength of
            // 160 needs at least 320 characters before a frame is cut.
            if (hexData.length() < frameLength * 2) {
                //不足一包，留到下次读取时拼接
                partialPack = hexData;
                return;
            }
            String s = hexData.substring(0, frameLength * 2);
            // Text past this frame is parsed recursively below, so a read holding several frames
            // adds each of them in turn.
            String nextPack = hexData.substring(frameLength * 2);
            // Drops the frame's last byte, then skips its first 16 characters, leaving the content
            // that the field offsets below refer to.
            s = s.substring(0, s.length() - 2);
            String content = s.substring(16);

            String deviceStatus = content.substring(0, 2);    //设备状态
            String scansNumber = ByteUtil.hexToDecimalStr(content.substring(2, 6));    //扫描号
            String messageNumber = ByteUtil.hexToDecimalStr(content.substring(6, 8));   //消息数
            int scanningFrequency = ByteUtil.hexToDecimalInt(content.substring(8, 12));     //扫描频率(hz)
            scanningFrequency = scanningFrequency / 100;    //转为hz
            double angularResolution = ByteUtil.hexToDecimalInt(content.substring(12, 16));     //角分辨率
            angularResolution = angularResolution / 10000;
            String oneFramePointData = ByteUtil.hexToDecimalStr(content.substring(16, 20));     //一帧点数据
            int pointIndex = ByteUtil.hexToDecimalInt(content.substring(20, 24));     //点的下标
            String pointNum = ByteUtil.hexToDecimalStr(content.substring(24, 28));     //点数量
            // Point data runs from offset 28 up to the 20-character timestamp. A 304-character
            // content gives 256 characters, which is 32 eight-character points.
            List<RadarPointBean> scanDistanceData = getData(content.substring(28, content.length() - 20), pointIndex, angularResolution);      //扫描距离数据
            String timeStamp = content.substring(content.length() - 20);     //时间戳
            listRadarData.add(new RadarDataBean(deviceStatus, scansNumber, messageNumber, scanningFrequency, angularResolution, oneFramePointData, pointIndex, pointNum, scanDistanceData, timeStamp));

            //解析多余一包数据
            analysisRadarData(nextPack);
        }
        // Runs on every call, including recursive calls and input that did not parse. The saved
        // value therefore reflects the newest queued frame; nothing is saved while the queue is
        // empty.
        RadarDataBean res = listRadarData.getLast();
        if (res != null) {
            //根据条件筛选数据
            List<RadarPointBean> listFilter = radarDataFilter(res.getScanDistanceData());
            String arrStr = FastJsonHelper.beanListToJsonArrStr(listFilter);
            configDao.setValue("radarData", arrStr);
        }
    }

    /**
     * Keeps points with distance strictly between 0.5 and 6 and angle strictly between 0 and 90,
     * sorted by ascending angle. A raw distance of 1200 (1.2) is kept, while 6000 (6.0) is
     * excluded.
     */
    private static List<RadarPointBean> radarDataFilter(List<RadarPointBean> res) {
        // 定义过滤条件
        return res.stream()
                .filter(radarPointBean -> radarPointBean.getDistance() != 0 && radarPointBean.getDistance() < 6 && radarPointBean.getDistance() > 0.5 && radarPointBean.getAngle() > 0 && radarPointBean.getAngle() < 90)
                .sorted(Comparator.comparing(RadarPointBean::getAngle))
                .collect(Collectors.toList());
    }

    /**
     * 分离距离和强度，并计算每个点的角度
     *
     * @param hexadecimal 点数据的16进制字符串
     * @param pointIndex  点下标
     * @param anRes       角分辨率
     * @return 累计的全部点数据
     */
    private static List<RadarPointBean> getData(String hexadecimal, int pointIndex, double anRes) {
        int length = hexadecimal.length();
        // Point data is split only when its length is a multiple of 8 hex characters (4 bytes per
        // point). Otherwise no points are added, but the existing map is still returned.
        if (length % 8 == 0) {
            int l = 8;
            // (length + 7) / 8 rounds up, but because length is a multiple of 8 here it equals
            // length / 8.
            List<String> collect = IntStream.range(0, (length + l - 1) / l)
                    .mapToObj(i -> hexadecimal.substring(i * l, Math.min(length, (i + 1) * l))).collect(Collectors.toList());
            for (int i = 0; i < collect.size(); i++) {
                String pointHex = collect.get(i);
                // The first 2 bytes give the distance divided by 1000, to 4 decimals, so 04B0
                // (1200) becomes 1.2. The next 2 bytes give brightness.
                double distance = ArithUtil.div(Double.parseDouble(ByteUtil.hexToDecimalStr(pointHex.substring(0, 4))), 1000, 4);
                int brightness = ByteUtil.hexToDecimalInt(pointHex.substring(4, 8));
                // The angle is START_ANGLE plus (pointIndex + i) times the resolution. With index
                // 10, i = 2 and a resolution of 0.3333, that adds 3.9996.
                double angle = PrecisionCalculator.add(Constants.START_ANGLE, PrecisionCalculator.multiply(pointIndex + i, anRes).doubleValue()).doubleValue();
                // Keyed by the exact double angle, so a later frame with the same index and
                // resolution replaces these points.
                pointMap.put(angle, new RadarPointBean(angle, distance, brightness));
            }
        }
        // Returns a new list of all accumulated points in HashMap order, not only this frame's;
        // radarDataFilter sorts them later.
        return new ArrayList<>(pointMap.values());
    }

    /**
     * @desc 从雷达中获取的数据
     */
    public LimitedQueue<RadarDataBean> getRadarData() {
        // Returns the live shared queue, not a copy, so callers see later additions.
        return listRadarData;
    }

    /**
     * 发送数据
     */
    public static void sendData(byte[] bytes) {
        try {
            // Uses the static socket set in run. A null socket also ends up in the catch block and
            // clears the field.
            OutputStream os = socket.getOutputStream();
            // 发送数据到服务器端
            os.write(bytes);
            os.flush();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            Log.e(TAG, "sendData: ", e);
            e.printStackTrace();
            // 连接断开，下次重连
            socket = null;
        }
    }

    /**
     * 获取数据
     */
    public static InputStream getData() {
        // Returns the socket's input stream. If getting it fails, it returns null and the socket
        // is closed.
        InputStream in = null;
        try {
            in = socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // 取流失败时关闭Socket
                if (in == null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return in;
    }

}
