// Stand-in for the shumeng device-id SDK: queryId answers asynchronously with a device
// fingerprint, here the MD5 of the Android id and the build's maker, model and fingerprint,
// handed over on the main thread.
package sdk.shumeng;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ShumengSdk {

    public interface Callback {
        void onId(String id);
    }

    public static void queryId(Context context, Callback callback) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            String source = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
            String id;
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
                id = String.format("%032x", new BigInteger(1, md5));
            } catch (Exception e) {
                id = "";
            }
            String result = id;
            new Handler(Looper.getMainLooper()).post(() -> callback.onId(result));
        }).start();
    }
}
