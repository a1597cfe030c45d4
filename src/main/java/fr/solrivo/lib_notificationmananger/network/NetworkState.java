package fr.solrivo.lib_notificationmananger.network;

/**
 * Enumeration of the states avaliables
 */
public enum NetworkState {
	WIFI_CONNECTED,
	ROAMING_DATA_CONNECTED,
	BLUETOOTH_CONNECTED,
	/**
	 * Returned for no active network or any unconnected state.
	 */
	NETWORK_DISCONNECTED
}
