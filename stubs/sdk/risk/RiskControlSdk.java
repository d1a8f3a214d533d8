// Stand-in for the risk-control SDK started when the backend asks for it (ansky): it keeps the
// client ip it was started with.
package sdk.risk;

import android.content.Context;

public class RiskControlSdk {

    private static String clientIp;

    public static void init(Context context, String ip) {
        clientIp = ip;
    }
}
