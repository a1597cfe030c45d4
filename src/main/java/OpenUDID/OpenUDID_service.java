/*
 * Gives any client that binds to this Android service a stored identifier string; every binder
 * transaction gets the same reply, whatever its code.
 */
package OpenUDID;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

public class OpenUDID_service extends Service {
  
  
  /* Service Binding related methods *****************/
  
  // Returns the content of the OpenUDID from the Service Binder 
  
    @Override
    public IBinder onBind(Intent intent) {
      final OpenUDID_service service = this;
        return new Binder() {
          @Override
          public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,int flags) {
            SharedPreferences preferences = service.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
            // Echoes the caller's first int before the string, which is null when the private
            // preferences hold no "openudid" entry.
            reply.writeInt(data.readInt());
            reply.writeString(preferences.getString("openudid", null));
            return true;
          }
        };
    }
  }
