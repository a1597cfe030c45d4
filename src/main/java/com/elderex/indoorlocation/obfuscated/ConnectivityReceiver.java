/*
 * Reports network connectivity changes to a listener. Each broadcast this receiver gets is turned
 * into a single boolean from the active network's state and passed on through the callback.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver
{
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();
    
    private ConnectivityListener listener;
    
    public interface ConnectivityListener {
    	public void onConnectivityChanged(boolean connected);
    }
    
    
    public ConnectivityReceiver(ConnectivityListener listener){
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The listener is called without a null check, so the receiver must be built with a
        // non-null listener.
        listener.onConnectivityChanged(isConnected(context));
    }

    private boolean isConnected(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
