// Stand-in for the Ali security SDK started when the backend asks for it (alisaf): it only
// records that it was started.
package sdk.alisec;

import android.content.Context;

public class AliSecuritySdk {

    private static boolean started;

    public static void init(Context context) {
        started = true;
    }
}
