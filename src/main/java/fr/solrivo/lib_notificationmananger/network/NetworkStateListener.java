package fr.solrivo.lib_notificationmananger.network;

/**
 * Listener notified of network state updates
 */
public interface NetworkStateListener {
	/**
	 * Must implement this
	 */
	public void onNetworkStateListener(NetworkState networkState);
}
