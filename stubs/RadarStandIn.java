/*
 * Stand-in for the LiDAR, a TCP device on port 2111: not the device, a plain program that speaks the frames
 * that SocketClient and RadarRunnable use, on 127.0.0.1 only.
 * Run: java stubs/RadarStandIn.java [port] angle:distance ...
 * Each angle:distance pair (degrees, metres) is a wire, seen as three consecutive points centred on that angle;
 * the points between the wires have distance 0.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.TreeMap;

public class RadarStandIn {
    static final String LOGIN = "02020202000E020103F47247440D";
    static final String LOGIN_REPLY = "02020202000A12010126";
    static final String SCAN = "020202020009023043";

    public static void main(String[] args) throws IOException {
        int first = args.length > 0 && !args[0].contains(":") ? 1 : 0;
        int port = first == 1 ? Integer.parseInt(args[0]) : 2111;
        TreeMap<Integer, Integer> points = new TreeMap<>();   // point index -> distance in mm
        for (int i = first; i < args.length; i++) {
            String[] pair = args[i].split(":");
            int index = (int) Math.round((Double.parseDouble(pair[0]) + 45) / 0.05);
            int mm = (int) Math.round(Double.parseDouble(pair[1]) * 1000);
            for (int k = -1; k <= 1; k++) {
                points.put(index + k, mm);
            }
        }
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("LiDAR stand-in on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket, points)).start();
            }
        }
    }

    static void serve(Socket socket, TreeMap<Integer, Integer> points) {
        int scanNumber = 0;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) > 0) {
                String request = hex(Arrays.copyOf(buffer, size));
                if (request.contains(LOGIN)) {
                    out.write(bytes(LOGIN_REPLY));
                }
                if (request.contains(SCAN)) {
                    out.write(scanFrame(points, ++scanNumber));
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection closed: " + e.getMessage());
        }
    }

    /**
     * 02020202, total length (2), command (2), status (1), scan number (2), message number (1), frequency x100 (2),
     * angular resolution x10000 (2), frame point count (2), first point index (2), point count (2),
     * distance mm (2) and brightness (2) for each point, time stamp (10), checksum (1).
     */
    static byte[] scanFrame(TreeMap<Integer, Integer> points, int scanNumber) {
        int firstIndex = points.isEmpty() ? 0 : points.firstKey();
        int count = points.isEmpty() ? 0 : points.lastKey() - firstIndex + 1;
        StringBuilder sb = new StringBuilder(String.format("02020202%04X1230", 33 + 4 * count));
        sb.append(String.format("00%04X01%04X%04X%04X%04X%04X", scanNumber & 0xFFFF, 1500, 500, count, firstIndex, count));
        for (int i = 0; i < count; i++) {
            sb.append(String.format("%04X%04X", points.getOrDefault(firstIndex + i, 0), 100));
        }
        sb.append(String.format("%020X", System.currentTimeMillis())).append("00");
        byte[] frame = bytes(sb.toString());
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
