// Stand-in for the MSA OAID SDK (the device's advertising id; its native part is msaoaidsec).
// Answers asynchronously, as the SDK does: an id made once per install and kept in this
// stand-in's own preferences, handed over on the main thread.
package sdk.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OaidSdk {

    public interface Callback {
        void onOaid(String oaid);
    }

    public static void requestOaid(Context context, Callback callback) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            SharedPreferences sp = app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
            String oaid = sp.getString("oaid", null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
                sp.edit().putString("oaid", oaid).commit();
            }
            String id = oaid;
            new Handler(Looper.getMainLooper()).post(() -> callback.onOaid(id));
        }).start();
    }
}
