package com.elderex.sdk;

import android.location.Location;

import com.elderex.sdk.obfuscated.ElderexAreaManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>ElderexAreaManager</b> is responsible for managing the areas of the application
 * and their monitoring.
 */
@SuppressWarnings({"unused", "unchecked"})
public class ElderexAreaManager {

    ///////////////////////////////////////////////////////////////////////////
    // Implementation
    private ElderexAreaManagerImpl implementation;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    protected ElderexAreaManager(ElderexAreaManagerImpl managerImplementation) {
        // Every call delegates to this instance; the manager keeps no state of its own.
        implementation = managerImplementation;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Properties

    /**
     * Set instance of class implementing {@link ElderexAreaDelegate} to
     * receive area notifications.
     */
    public void setAreaDelegate(ElderexAreaDelegate areaDelegate) {
        // Written straight into the implementation's field, which areaDelegate() reads back.
        implementation.areaDelegate = areaDelegate;
    }

    /**
     * Obtain reference to the {@link ElderexAreaDelegate}
     * @return Instance of class implementing {@link ElderexAreaDelegate}
     */
    public ElderexAreaDelegate areaDelegate() {
        return implementation.areaDelegate;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods

    /**
     * Start monitoring process.
     * @return <b>true</b> if the monitoring has started successfully.
     */
    public boolean start() {
        return implementation.startMonitoring();
    }

    /**
     * Stop any monitoring.
     */
    public void stop() {
        implementation.stopMonitoring();
    }

    /**
     * Check if monitoring is currently in progress
     * @return True if monitoring is in progress.
     */
    public boolean isMonitoring() {
        // Reads the implementation's flag directly rather than asking it to compute one.
        return implementation.monitoring;
    }

    /**
     * Enable or disable automatic sending of notifications directly to the user
     * @param enable <b>true</b> to enable user notification sending, <b>false</b> to disable it.
     */
    public void setEnableAutomaticUserNotificationSending(boolean enable) {
        final ElderexAreaManagerImpl impl = implementation;
        // The new value is logged as YES or NO before it is persisted.
        impl.logger.log("elderex.ElderexAreaManager" +
                String.format("com.elderex.sdk.PREF_AUTO_USER_NOTIFICATION_SENDING_ENABLED: %s",
                        (enable ? "YES" : "NO"))
        );
        impl.saveSetting("com.elderex.sdk.PREF_AUTO_USER_NOTIFICATION_SENDING_ENABLED", enable);
    }

    /**
     * Check if automatic user notification sending is enabled
     * @return <b>true</b> if it's enabled or <b>false</b> if disabled.
     */
    public boolean automaticUserNotificationSendingIsEnabled() {
        final ElderexAreaManagerImpl impl = implementation;
        // Defaults to true when the setting has never been saved.
        return impl.readSetting("com.elderex.sdk.PREF_AUTO_USER_NOTIFICATION_SENDING_ENABLED", true);
    }

    /**
     * Enable or disable automatic sending of device's event notifications
     * to the server.
     * @param enable <b>true</b> to enable server notification sending, <b>false</b> to disable it.
     */
    public void setEnableAutomaticServerNotificationSending(boolean enable) {
        final ElderexAreaManagerImpl impl = implementation;
        impl.logger.log("elderex.ElderexAreaManager" +
            String.format("com.elderex.sdk.PREF_AUTO_SERVER_NOTIFICATION_SENDING_ENABLED: %s",
                    (enable ? "YES" : "NO"))
        );
        impl.saveSetting("com.elderex.sdk.PREF_AUTO_SERVER_NOTIFICATION_SENDING_ENABLED", enable);
    }

    /**
     * Check if sending of device's event notifications to the server is enabled
     * @return <b>true</b> if it's enabled or <b>false</b> if disabled.
     */
    public boolean automaticServerNotificationSendingIsEnabled() {
        final ElderexAreaManagerImpl impl = implementation;
        // Defaults to true when the setting has never been saved.
        return impl.readSetting("com.elderex.sdk.PREF_AUTO_SERVER_NOTIFICATION_SENDING_ENABLED", true);
    }

    /**
     * Enable or disable detailed logging of trace messages
     * @param enable <b>true</b> to enable trace message logging, <b>false</b> to disable it.
     */
    public void setEnableTraceMessageLogging(boolean enable) {
        final ElderexAreaManagerImpl impl = implementation;
        // The in-memory field takes effect for this session and the value is also persisted. The
        // getter below reads only the field, not the stored setting.
        impl.traceMessageLoggingEnabled = enable;
        impl.saveSetting("traceMessageLoggingIsEnabled", enable);
    }

    /**
     * Check if logging of trace messages is enabled
     * @return <b>true</b> if it's enabled or <b>false</b> if disabled.
     */
    public boolean traceMessageLoggingIsEnabled() {
        return implementation.traceMessageLoggingEnabled;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getters

    /**
     * Obtain the current position of the device.
     * @return Location or null.
     */
    public Location currentPosition() {
        // A plain field read, separate from getLastKnownPosition, which asks the implementation.
        // It may be null.
        return implementation.currentPosition;
    }

    /**
     * Get the list of {@link ElderexArea}s that are being managed by the {@link ElderexAreaManager}.
     * @return List of managed {@link ElderexArea}s.
     */
    public List<ElderexArea> areas() {
        return implementation.getAreas();
    }

    /**
     * Check if the area is being monitored by {@link ElderexAreaManager}.
     * @param area Instance of {@link ElderexArea}.
     * @return <b>true</b> if the area is being monitored or <b>false</b> if not.
     */
    public boolean areaIsMonitored(ElderexArea area) {
        return implementation.isAreaMonitored(area);
    }

    /**
     * Check if an area is active for the user.
     * @param area Instance of {@link ElderexArea}.
     * @return <b>true</b> if the area is active for user or <b>false</b> if not.
     */
    public boolean areaIsActive(ElderexArea area) {
        return implementation.isAreaActive(area);
    }

    /**
     * Notify the user about the event.
     * @param event Instance of {@link ElderexEvent} to be notified upon.
     */
    public void notifyUserForEvent(ElderexEvent event) {
        implementation.notifyUserForEvent(event);
    }

    /**
     * Get {@link Location} instance which was last known location of the device or null.
     * @return Instance of {@link Location} within which the device was last time known.
     */
    public Location getLastKnownPosition() {
        return implementation.getLastKnownPosition();
    }

    /**
     * Add a custom header to be attached with the server HTTP/HTTPS request
     * during server notification sending. Null or empty keys and values are ignored.
     * @param key A valid key string for a HTTP header.
     * @param value A valid value string for a HTTP header.
     */
    public void addCustomHeaderForServerNotification(String key, String value) {
        final ElderexAreaManagerImpl impl = implementation;
        // A null or empty key or value is dropped without notice. A later call with an existing
        // key overwrites its value.
        if(key == null || key.equals("") || value == null || value.equals("")) {
            return;
        }
        // The map is created lazily on the first accepted header.
        if(impl.customHeaders == null) {
            impl.customHeaders = new HashMap<>();
        }
        impl.customHeaders.put(key, value);
    }

    /**
     * Get all custom headers to be attached with the server HTTP/HTTPS request
     * during server notification sending.
     * @return Map containing currently set custom headers, or null.
     */
    public Map<String, String> getCustomHeadersForServerNotification() {
        // Returns the live map, not a copy, so changes made through it change the stored headers.
        // It stays null until the first header is added.
        return implementation.customHeaders;
    }

    /**
     * Remove all custom headers to be attached with the server HTTP/HTTPS request
     * during server notification sending.
     */
    public void clearCustomHeadersForServerNotification() {
        final ElderexAreaManagerImpl impl = implementation;
        // Clearing keeps the map instance, so after a clear the getter returns an empty map rather
        // than null.
        if(impl.customHeaders != null) {
            impl.customHeaders.clear();
        }
    }

    /**
     * Execute default actions bound to the event.
     * @param event Instance of {@link ElderexEvent}.
     */
    public void executeDefaultActionsForEvent(ElderexEvent event) {
        implementation.executeDefaultActionsForEvent(event);
    }

    /**
     * Execute default post notification actions bound to the event.
     * @param event Instance of {@link ElderexEvent}.
     */
    public void defaultActionsExecutedForEvent(ElderexEvent event) throws Throwable {
        // Any Throwable raised by the implementation propagates to the caller.
        implementation.defaultActionsExecutedForEvent(event);
    }

    /**
     * Get the number of rules.
     * @return Number of rules.
     */
    public int getNumberOfRules() {
        return implementation.getNumberOfRules();
    }

    /**
     * Set automatic monitoring restart on/off.
     * @param enable <b>true</b> to enable automatic restart, <b>false</b> to disable it.
     */
    public void setAutomaticRestart(boolean enable) {
        implementation.setAutomaticRestart(enable);
    }

    /**
     * Check if automatic monitoring restart is enabled.
     * @return <b>true</b> If enabled, <b>false</b> otherwise.
     */
    public boolean automaticRestartEnabled() {
        return implementation.isAutomaticRestartEnabled();
    }

}
