/*
 * Shows the main layout and starts BootJobService as a plain started service each time the
 * activity is created. scheduleJob offers a second route: it hands the same service class to
 * JobScheduler as job 1, with loose run constraints and persistence across reboots.
 */
package com.solvavia.uav.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solvavia.uav.R;
import com.solvavia.uav.service.BootJobService;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // startService runs on every onCreate, including recreation after a configuration change.
        // If the service is already running, this delivers another start command rather than
        // creating a second instance.
        Intent service = new Intent(MainActivity.this, BootJobService.class);
        startService(service);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:");
        super.onDestroy();
    }

    public void scheduleJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Scheduling again with the same ID replaces the pending job instead of adding a
            // second one.
            int jobId = 1; // 自定义的ID，用于标识Job
            ComponentName serviceName = new ComponentName(this, BootJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
            // 设置JobService运行的条件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 网络连接类型
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                // 是否允许在设备空闲时执行Job
                builder.setRequiresDeviceIdle(false);
                // 是否允许在存储空间不足时执行Job
                builder.setRequiresStorageNotLow(false);
                // 是否允许在电池电量不足时执行Job
                builder.setRequiresBatteryNotLow(false);
                // 允许重启设备后继续执行任务
                builder.setPersisted(true);
            }

            JobInfo jobInfo = builder.build();

            try {
                // Any exception from schedule is printed and swallowed, so the caller gets no sign
                // that the job was not registered.
                jobScheduler.schedule(jobInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
