/*
 * Reports network connectivity through one lazily created shared instance. getNetworkState asks
 * the system connectivity service about the active network, while setNetworkStateChanged passes a
 * state given by the caller to the single registered listener. Updates sent before
 * setNetworkStateListener is called are dropped.
 */
package fr.solrivo.lib_notificationmananger.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper to manage network state
 */
public class NetworkManager {

	// Singleton
	protected static NetworkManager singleInstance = null;

	protected NetworkStateListener networkStateListener;

	/**
	 * Get the manager singleton
	 */
	public static NetworkManager getSingleInstance () {
		if (singleInstance == null)
			singleInstance = new NetworkManager();
		return singleInstance;
	}

	protected NetworkManager () {

	}

	/**
	 * Call networkStateListener to notify a network state update
	 * if installed
	 */
	public void setNetworkStateChanged (NetworkState networkState) {
		// With no listener set, the update is ignored.
		if (networkStateListener != null) {
			networkStateListener.onNetworkStateListener(networkState);
		}
	}

	/**
	 * Set network state update listener
	 */
	public void setNetworkStateListener (NetworkStateListener networkStateListener) {
		// Replaces any earlier listener; passing null stops further notifications.
		this.networkStateListener = networkStateListener;
	}

	/**
	 *
	 * Get the current the network state
	 */
	public NetworkState getNetworkState (Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Only a connected active network of Wi-Fi, mobile or Bluetooth type gives a connected
		// state. For example, a mobile network that is still connecting, or no active network at
		// all (null), returns NETWORK_DISCONNECTED.
		if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				return NetworkState.WIFI_CONNECTED;
			}
		}
		else if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				return NetworkState.ROAMING_DATA_CONNECTED;
			}
		}
		else if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
			if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				return NetworkState.BLUETOOTH_CONNECTED;
			}
		}
		return NetworkState.NETWORK_DISCONNECTED;
	}
}
