/*
 * Opens the app-wide database once at process start and exposes it through a static getter. It
 * then sets a fixed eth0 IPv4 address through a root shell on a background thread. The other
 * methods are helpers: authorization runs a batch of root shell commands that open serial device
 * permissions and set the same address, getEth0Ipv4Address reads back eth0's current IPv4 address,
 * and two methods probe for root, one through RootBeer and one by checking for su-related files.
 */
package com.solvavia.uav.application;

import android.app.Application;
import android.util.Log;

import com.solvavia.uav.utils.DBHelper;
import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class myApplication extends Application {

    protected final static String TAG = "myApplication";
    /**
     * Assigned in onCreate, so getDbHelper returns null if it is called before the Application has
     * been created.
     */
    private static DBHelper dbHelper;

    /**
     * @return 数据库
     */
    public static DBHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        dbHelper = new DBHelper(this);
        // Same address and /24 mask as the last command in authorization.
        String cmdStr = "ifconfig eth0 192.168.192.104 netmask 255.255.255.0";
        // Runs off the main thread because setIPV4Address blocks in waitFor until the root shell
        // exits.
        new Thread(() -> setIPV4Address(cmdStr)).start();
    }

    /**
     * 设置以太网IPV4
     * @param cmdStr 命令
     */
    public static boolean setIPV4Address(String cmdStr) {
        Process process = null;
        try {
            // su is started with no arguments, so it reads its commands from standard input.
            process = Runtime.getRuntime().exec("/system/xbin/su");
            OutputStream outputStream = process.getOutputStream();
            outputStream.write((cmdStr + "\n").getBytes());
            outputStream.flush();
            // Closing stdin gives the su shell end-of-file after the single command, which lets it
            // exit so waitFor can return.
            outputStream.close();
            // The exit status is that of the su shell, normally the status of the last command it
            // ran; for example, an ifconfig failure gives a non-zero status and a false result.
            if (process.waitFor() != 0) {
                Log.e("setIPV4Address", "命令执行失败");
                return false;
            }
            Log.e("setIPV4Address", "命令执行成功");
            return true;
        } catch (IOException | InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag, so it is set again here for
            // code further up the stack to see.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
            Log.e("setIPV4Address", e.toString());
            Log.e("setIPV4Address", "命令执行失败");
            return false;
        }
    }

    public void authorization() {
        DataOutputStream outputStream = null;
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        try {
            // 启动一个新的进程
            Process process = new ProcessBuilder("sh").start();

            // 获取输出流，用于向进程发送命令
            outputStream = new DataOutputStream(process.getOutputStream());

            // 要执行的命令列表
            List<String> commands = new ArrayList<>();
            // Once su starts, the lines written after it to the same stdin are read by the root
            // shell, not by sh.
            commands.add("su"); // 切换到 root 用户
            commands.add("chmod 777 /dev/ttyS3 "); // 第一条命令
            commands.add("chmod 777 /dev/ttyS4 "); // 第二条命令
            commands.add("chmod 777 /dev/ttyS5 "); // 第三条命令
            commands.add("ifconfig eth0 192.168.192.104 netmask 255.255.255.0 "); // 第四条命令

            // 逐条发送命令
            for (String command : commands) {
                outputStream.writeBytes(command + "\n");
                outputStream.flush();
            }

            // 执行退出命令
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            // 关闭输入，su 的 shell 退出后 sh 也随之结束
            outputStream.close();

            // 等待进程完成，获取返回码
            int exitValue = process.waitFor();
            // The exit code comes from sh, which reports su's status after su returns.
            if (exitValue == 0) {
                Log.d("RootCommand", "All commands executed successfully.");
            } else {
                Log.e("RootCommand", "Failed to execute commands. Exit code: " + exitValue);
            }

            // 获取输出流并读取执行结果
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("RootCommandOutput", line);
            }

            // 获取错误流并读取错误信息
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while ((line = errorReader.readLine()) != null) {
                Log.e("RootCommandError", line);
            }

        } catch (Exception e) {
            Log.e("RootCommand", "Error executing commands: " + e.getMessage());
        } finally {
            // 关闭输出流和读取流
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (Exception e) {
                Log.e("RootCommand", "Error closing resources: " + e.getMessage());
            }
        }
    }

    /**
     * Returns an address or a message string through the same value, so callers can only tell
     * failure by the text. For example, a missing eth0 gives "eth0 interface not found", and an
     * exception gives its message, which may be null.
     */
    public static String getEth0Ipv4Address() {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth0");

            if (networkInterface == null) {
                return "eth0 interface not found";
            }

            List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());

            // Takes the first non-loopback IPv4 address in enumeration order and skips IPv6
            // addresses.
            for (InetAddress address : addresses) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    System.out.println("ipv4:" + address.getHostAddress());
                    return address.getHostAddress();
                }
            }

            return "No IPv4 address found for eth0";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public void isRoot() {
        RootBeer rootBeer = new RootBeer(getApplicationContext());
        if (rootBeer.isRooted()) {
            // 设备Root
            System.out.println("已Root");
        } else {
            // 设备未Root
            System.out.println("未Root");
        }
    }

    public boolean isDeviceRooted() {
        // Any one existing path is enough; the last entry is a directory, which File.exists also
        // reports as true.
        String[] paths = { "/system/bin/su", "/system/xbin/su", "/system/app/Superuser.apk", "/system/etc/init.d/" };
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
