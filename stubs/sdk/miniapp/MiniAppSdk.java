// Stand-in for the mini-app container SDK a returning user's start sets up: it only records
// that it was set up.
package sdk.miniapp;

import android.content.Context;

public class MiniAppSdk {

    private static boolean ready;

    public static void init(Context context) {
        ready = true;
    }
}
