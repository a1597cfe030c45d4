/*
 * Wraps an activity to check and request Bluetooth. isBluetoothEnabled only reads the default
 * adapter's state. activateBluetooth shows a toast when the device has no adapter, or asks the
 * system to turn Bluetooth on. The user's answer returns to the activity's onActivityResult under
 * REQUEST_ENABLE_BT_FOR_IL.
 */
package fr.solrivo.smartguide.map.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class PermissionManager {

    /**
     * Distinct request codes that tell responses apart in the activity's result callbacks.
     */
    protected static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 0;
    protected static final int MY_PERMISSIONS_BLUETOOTH_ADMIN = 1;
    protected static final int REQUEST_ENABLE_BT_FOR_IL = 2;
    protected static final int REQUEST_ENABLE_GPS_FOR_IL = 3;

    protected AppCompatActivity activity;

    public PermissionManager(AppCompatActivity activity) {
        this.activity = activity;
    }


    public boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Returns false only when there is no adapter. It also returns true while the enable dialog is
     * pending, so true doesn't mean Bluetooth is on yet.
     */
    protected boolean activateBluetooth() {
        boolean enabled = true;
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

        if (bt == null) {
            Toast.makeText(activity, "Bluetooth Not Available on this device.", Toast.LENGTH_LONG).show();
            enabled = false;
        } else if (!bt.isEnabled()) {
            Intent intentBtEnabled = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intentBtEnabled, REQUEST_ENABLE_BT_FOR_IL);
        }

        return enabled;
    }
}
