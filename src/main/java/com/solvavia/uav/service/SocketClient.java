/*
 * Opens the radar TCP connection and sends the login command. The socket is held in a static field
 * shared by connect, sendData and getData. connect takes the host from the radar.host system
 * property, with a built-in default, and uses port 2111.
 */
package com.solvavia.uav.service;

import com.solvavia.uav.utils.Constants;
import com.solvavia.uav.utils.math.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketClient {
    static Socket socket;

    public static Socket connect() {
        try {
            boolean connected;
            do {
                try {
                    // A Socket returned by this constructor is already connected. Any failure,
                    // such as a refused connection, falls to the catch and leads to a retry.
                    socket = new Socket(System.getProperty("radar.host", "192.168.192.100"), 2111);
                    connected = socket.isConnected();
                } catch (Exception e) {
                    connected = false;
                    System.err.println("连接" + e.getMessage());
                }
                System.err.println("连接状态" + connected);
                if (!connected) {
                    System.err.println("socket连接失败，等待重连");
                    // An interrupt during this sleep leaves the loop through the outer catch,
                    // which returns whatever socket was last assigned, possibly null.
                    Thread.sleep(10000);
                }
            }
            while (!connected);
            // Reached after a successful connect, so the login command is sent once per call.
            // RadarRunnable.radarLogin then reads the reply.
            if (connected) {
                //连接成功后发送初始化指令
                byte[] bytes = ByteUtil.hexStringToByteArray(Constants.LOGIN_ORDER);
                sendData(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }

    /**
     * 发送数据
     */
    public static void sendData(byte[] bytes) {
        // Errors are printed and swallowed, so the caller gets no failure signal.
        try {
            OutputStream os = socket.getOutputStream();
            // 发送数据到服务器端
            os.write(bytes);
            os.flush();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * 获取数据
     */
    public static InputStream getData() {
        // Returns the input stream, or null after closing the socket if the stream cannot be
        // obtained.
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
