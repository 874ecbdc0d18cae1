/*
 * Reacts to connectivity broadcasts: when an active network exists it calls the registered
 * listener, then sends empty message 0 to the application handler if one is set.
 */
package com.sytatro.hyg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytatro.hyg.app.HygApplication;

/**
 * 网络状态监听的广播
 */
public class NetworkReceiver extends BroadcastReceiver {

    private String TAG=getClass().getSimpleName();

    private NetChangedListener netChangedListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 取得网络连接相关信息
        NetworkInfo net = connectivityManager.getActiveNetworkInfo();
        // With no active network neither the listener nor the handler hears of the change.
        if (net != null) {
            if (netChangedListener!=null)
                netChangedListener.onNetChanged();
            if (HygApplication.getInstance().getmHandler() != null) {
                HygApplication.getInstance().getmHandler().sendEmptyMessage(0);
            }
        }
    }


    /**
     * Holds one listener; a later call replaces the earlier one, and null removes it.
     */
    public void setNetChangeCallBack(NetChangedListener netChangedListener){
        this.netChangedListener=netChangedListener;
    }

    public interface  NetChangedListener{
        void onNetChanged();
    }

}
