package com.elderex.beacon.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.elderex.beacon.BleNotAvailableException;
import com.elderex.beacon.Region;
import com.elderex.beacon.ScanningStrategy;
import com.elderex.beacon.UBeacon;
import com.elderex.beacon.UBeaconConsumer;
import com.elderex.beacon.UBeaconManager;
import com.elderex.beacon.notifier.BeaconRangeNotifier;
import com.elderex.beacon.notifier.ElderexNotifierListener;
import com.elderex.beacon.service.UBeaconService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Monitors beacon regions, ranges beacons in entered regions and notifies the registered event listeners.
 */
public class UBeaconMonitor implements ElderexNotifierListener {
	/**
	 * Created on first getInstance. The context passed on later calls is not used.
	 */
	private static UBeaconMonitor instance;
	public static final String TAG = UBeaconMonitor.class.getCanonicalName();

	private ArrayList eventListeners;

	/**
	 * This flag is static and is set only when the service connects. While it is false, every init
	 * call runs the full setup again.
	 */
	private static boolean _initialized = false;
	private UBeaconManager beaconManager;
	private MonitorServiceConsumer consumer;
	private ArrayList monitoredRegions;
	private BeaconRangeNotifier rangeNotifier;
	private ScanningStrategy scanningStrategy;

	/**
	 * A class that fits the UBeaconService interface so that it can be used by UBeaconManager. An instance of this class is workload for
	 * UBeaconService. Do not use this class. Use UBeaconMonitor singleton in order to take actions over beacons.
	 */
	final class MonitorServiceConsumer implements UBeaconConsumer {
		private UBeaconMonitor monitor;
		private Context context;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            - mandatory context
		 */
		public MonitorServiceConsumer(Context context) {
			monitor = UBeaconMonitor.this;
			this.context = context;
		}

		@Override
		public final void onIBeaconServiceConnect() {
			// The same notifier is used as both the range notifier and the monitor notifier.
			if (monitor.rangeNotifier == null) {
				monitor.rangeNotifier = BeaconRangeNotifier
						.getInstanceForApplication();
			}

			monitor.beaconManager.setRangeNotifier(monitor.rangeNotifier);
			monitor.beaconManager.setMonitorNotifier(monitor.rangeNotifier);

			// The monitor counts as initialized only after the service connects, not when init
			// returns.
			_initialized = true;

			if (monitor.eventListeners == null) {
				monitor.eventListeners = new ArrayList();
			}

			// Only listeners registered by now get onMonitorReady. A listener added later never
			// receives it.
			Iterator iterator = monitor.eventListeners.iterator();
			do {
				if (!iterator.hasNext()) {
					return;
				}

				EventListener eventListener = (EventListener) iterator.next();
				eventListener.onMonitorReady();
			} while (true);
		}

		@Override
		public final Context getApplicationContext() {

			// Binding and unbinding go through the application context, so they are not tied to
			// the lifetime of the caller's context.
			return context.getApplicationContext();
		}

		@Override
		public final void unbindService(ServiceConnection connection) {
			context.getApplicationContext().unbindService(connection);
		}

		@Override
		public final boolean bindService(Intent intent,
				ServiceConnection connection, int mode) {
			return context.getApplicationContext().bindService(intent,
					connection, mode);
		}

	}

	/**
	 * @param context
	 *            - the context in which the application is running
	 * @return UBeaconMonitor instance
	 */
	public static UBeaconMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (UBeaconMonitor.class) {
				if (instance == null) {
					instance = new UBeaconMonitor(context);
				}
			}
		}
		return instance;
	}

	private UBeaconMonitor(final Context context) {
		beaconManager = UBeaconManager.getInstanceForApplication(context);
		scanningStrategy = new ScanningStrategy();
		monitoredRegions = new ArrayList();
	}

	/**
	 * Registers this monitor with the notifier, starts the service and binds once BLE support is
	 * confirmed. This does nothing after the service has connected.
	 */
	public void init(final Context context) {
		if (!_initialized) {
			if (rangeNotifier == null) {
				rangeNotifier = BeaconRangeNotifier.getInstanceForApplication();
			}

			// assign as listener and broadcaster to handle important regional
			// or ranged events
			rangeNotifier.addListener(this);

			// start UBeaconService
			Intent intent = new Intent(context.getApplicationContext(),
					UBeaconService.class);
			context.getApplicationContext().startService(intent);

			beaconManager = UBeaconManager.getInstanceForApplication(context
					.getApplicationContext());

			// Passes the stored strategy on to the manager that was just fetched.
			setScanningStrategy(scanningStrategy);

			consumer = new MonitorServiceConsumer(context);

			// binding is only done on API 18+ where Bluetooth LE is available
			boolean bluetoothAvailable = false;
			// Below API 18 the flag stays false, so there is no bind and no exception. On API 18
			// and above, a device without BLE throws BleNotAvailableException.
			if (Build.VERSION.SDK_INT >= 18) {
				bluetoothAvailable = context.getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

				if (!bluetoothAvailable) {
					throw new BleNotAvailableException(
							"Bluetooth LE not supported by this device");
				}
			}
			if (bluetoothAvailable) {
				beaconManager.bind(consumer);
			}
		}
	}

	/**
	 * Stops monitoring all regions and unbinds from the beacon service. Event listeners remain registered to the UBeaconMonitor singleton
	 * instance. Call init(context) again in order to use this singleton instance again.
	 */
	public void deinit() {
		// When init has never created a consumer, only the flag is reset. Listeners stay
		// registered in every case.
		if (consumer != null) {

			if (rangeNotifier == null) {
				rangeNotifier = BeaconRangeNotifier.getInstanceForApplication();
			}
			rangeNotifier.removeListener(this);

			// Regions are stopped while the service is still bound, so the stop requests can reach
			// it.
			stopMonitoringAllRegions();

			if (beaconManager.isBound(consumer))
				beaconManager.unBind(consumer);

		}

		_initialized = false;
	}

	/**
	 * Starts monitoring the given region. Ranging in the region starts when it is entered.
	 * 
	 * @param region
	 *            - the region to monitor
	 * @return true if monitoring was started; false if the region is already monitored or the request failed
	 */
	public boolean startMonitoring(Region region) {
		boolean result = false;

		// Regions are compared with equals. A region is recorded only after the manager accepts
		// it, so a failed request can be retried.
		if (!monitoredRegions.contains(region)) {
			try {
				beaconManager.startMonitoringBeaconsInRegion(region);

				result = true;

				StringBuilder loggerSb = new StringBuilder();
				loggerSb.append("Started monitoring beacons in region ");
				loggerSb.append(region.toString());

				monitoredRegions.add(region);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Stops ranging and monitoring for the specified region. See startMonitoring.
	 * 
	 * @param region
	 *            - the same region object previously registered
	 * @return true if monitoring was stopped; false if the region is not monitored or the request failed
	 */
	public boolean stopMonitoring(Region region) {
		boolean result = false;

		if (!monitoredRegions.contains(region)) {
		} else {
			try {
				// Ranging is stopped first because entering the region started it.
				beaconManager.stopRangingBeaconsInRegion(region);
				beaconManager.stopMonitoringBeaconsInRegion(region);

				result = true;

				StringBuilder loggerSb = new StringBuilder();
				loggerSb.append("Stopped monitoring beacons in region ");
				loggerSb.append(region.toString());

				// On exception the region stays in the list and counts as monitored.
				monitoredRegions.remove(region);
			} catch (NullPointerException | RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	/**
	 * Remove all event listeners.
	 */
	public void removeAllEventListeners() {
		if (eventListeners == null) {
			eventListeners = new ArrayList();
		}

		eventListeners.clear();
	}

	/**
	 * Remove specified event listener.
	 * 
	 * @param eventListener
	 *            the listener to remove
	 * @return true if the specified event listener is successfully removed; false if it is not registered before
	 */
	public boolean removeEventListener(EventListener eventListener) {
		if (eventListeners == null) {
			eventListeners = new ArrayList();
		}

		return eventListeners.remove(eventListener);
	}

	/**
	 * Registers an event listener. Adding the same listener again has no effect.
	 * 
	 * @param eventListener
	 *            eventListener to add
	 */
	public void addEventListener(EventListener eventListener) {
		if (eventListeners == null) {
			eventListeners = new ArrayList();
		}

		// A listener equal to one already registered is not added again.
		if (!eventListeners.contains(eventListener)) {
			if (eventListeners == null) {
				eventListeners = new ArrayList();
			}

			eventListeners.add(eventListener);
		}
	}

	/**
	 * Stops monitoring for all regions. See stopMonitoring.
	 */
	public void stopMonitoringAllRegions() {
		// iterate over a copy, stopMonitoring removes regions from the list
		Iterator it = new ArrayList(monitoredRegions).iterator();

		while (it.hasNext()) {
			Region region = (Region) it.next();
			stopMonitoring(region);
		}
	}

	public ScanningStrategy getScanningStrategy() {

		return scanningStrategy;
	}

	/**
	 * The strategy is forwarded to the manager right away, not only on the next init.
	 */
	public void setScanningStrategy(ScanningStrategy scanningStrategy) {
		this.scanningStrategy = scanningStrategy;

		beaconManager.setScanningStrategy(this.scanningStrategy);
	}

	@Override
	public void rangedBeacons(final Region region,
			final List<UBeacon> listOfBeacons)
	{
		// Events with a null region or list are dropped. Listeners are called on the main thread,
		// and an exception from one listener skips the remaining listeners for that event.
		if (region != null && listOfBeacons != null) {
			(new Handler(Looper.getMainLooper())).post(new Runnable() {

				@Override
				public final void run() {
					try {
						if (eventListeners == null) {
							eventListeners = new ArrayList();
						}

						Iterator iterator = eventListeners.iterator();

						while (iterator.hasNext()) {
							EventListener eventListener = (EventListener) iterator
									.next();
							eventListener.rangedBeacons(region, listOfBeacons);
						}

					} catch (Exception e) {
						Log.e(TAG, "Error when updating ranged beacons. ", e);
					}

				}
			});
		}
	}

	@Override
	public void enteredRegion(final Region region) {
		if (region != null) {
			try {
				// start ranging in region
				beaconManager.startRangingBeaconsInRegion(region);

				(new Handler(Looper.getMainLooper())).post(new Runnable() {
					public final void run() {
						try {
							if (eventListeners == null) {
								eventListeners = new ArrayList();
							}

							Iterator iterator = eventListeners.iterator();

							while (iterator.hasNext()) {
								EventListener eventListener = (EventListener) iterator
										.next();

								eventListener.enteredRegion(region);
							}

						} catch (Exception e) {
							Log.e(TAG, "Error when updating ranged beacons. ",
									e);
						}

					}
				});

			} catch (RemoteException e) {
				Log.e(TAG, "Error when didEnterRegion", e);
			}
		}

	}

	@Override
	public void exitedRegion(final Region region) {
		if (region != null) {
			try {
				// stop ranging in region
				beaconManager.stopRangingBeaconsInRegion(region);

				(new Handler(Looper.getMainLooper())).post(new Runnable() {
					public final void run() {
						try {
							if (eventListeners == null) {
								eventListeners = new ArrayList();
							}

							Iterator iterator = eventListeners.iterator();

							while (iterator.hasNext()) {
								EventListener eventHandler = (EventListener) iterator
										.next();

								eventHandler.exitedRegion(region);
							}

						} catch (Exception e) {
							Log.e(TAG, "Error when updating ranged beacons. ",
									e);
						}

					}
				});

			} catch (RemoteException e) {
				Log.e(TAG, "Error when didExitRegion", e);
			}
		}

	}

}
