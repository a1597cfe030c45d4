/*
 * Checks that the OpenUDID service, with an id already stored in its preferences, returns that id
 * through its binder: the reply holds the caller's int echoed back, then the stored id string.
 */
package OpenUDID;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenUDID_serviceTest {

    @Test
    public void bindingGivesBackTheStoredId() throws Exception {
        // commit writes synchronously, so the stored id is in place before the service is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE)
                .edit().putString("openudid", "5f1e9c0a2b7d").commit();
        IBinder binder = Robolectric.buildService(OpenUDID_service.class).create().get()
                .onBind(new Intent("org.OpenUDID.GETUDID"));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The reply must start with this same int, read back before the id.
        data.writeInt(42);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);

        assertEquals(42, reply.readInt());
        assertEquals("5f1e9c0a2b7d", reply.readString());
    }
}
