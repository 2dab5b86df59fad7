/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is ignored.
 */
package com.solvavia.uav.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EthernetBroadcastReceiver extends BroadcastReceiver {//注意是 android.content.BroadcastReceiver
    @Override
    public void onReceive(Context context,Intent intent) {
    }
}
