/*
 * Runs shell commands as root by starting "su" and writing the commands to its standard input,
 * then reports success when the process exits with code 0. executeCommand sends one command, while
 * executeCommands sends a fixed list that changes the permissions of three serial devices and the
 * SELinux mode. Both wait for the shell to finish and return false after any exception.
 */
package com.solvavia.uav.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

public class ShellCommandsExecutor {

    private static final String TAG = "ShellCommandExecutor";

    public boolean executeCommand(String command) {
        try {
            // 以root权限启动shell
            Process process = Runtime.getRuntime().exec(new String[]{"su"});

            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            // Without "exit" the su shell would keep reading input and waitFor would block.
            os.writeBytes("exit\n");  // 退出shell
            os.flush();

            // 等待命令执行完成
            process.waitFor();

            // 检查退出码
            int exitValue = process.exitValue();
            return exitValue == 0;
        } catch (Exception e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            Log.e(TAG, "Failed to execute command", e);
            return false;
        }
    }

    public boolean executeCommands(){
        // 定义命令数组
        String[] cmds = {
                "su",
                "chmod 777 /dev/ttyS3",
                "chmod 777 /dev/ttyS4",
                "chmod 777 /dev/ttyS5",
                "setenforce 0",
                "exit"
        };

        try {
            // 以root权限启动shell，其余命令在同一个shell中执行
            Process process = Runtime.getRuntime().exec(new String[]{cmds[0]});
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // 遍历命令数组
            for (int i = 1; i < cmds.length; i++) {
                os.writeBytes(cmds[i] + "\n");
            }
            // Closing the stream ends the shell's input, so waitFor cannot hang even if "exit"
            // were missing.
            os.close();
            // 等待执行完成
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            // 打印异常堆栈信息
            e.printStackTrace();
            return false;
        }
    }
}
