package app.device;

import android.app.Application;
import android.content.Context;

import com.android.common.utils.LogUtils;

import app.build.callback.StringCallback;
import app.callback.IdListener;

import org.xutils.x;

import sdk.oaid.OaidSdk;
import sdk.shumeng.ShumengSdk;

/**
 * Device ids from the outside SDKs (OAID, shumeng id), and the setup a start with a stored token
 * runs in place of MainApplication's own xUtils init.
 */
public class AppInitializer {

    private static volatile AppInitializer instance;

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean debug, IdListener listener) {
        Application app = (Application) context.getApplicationContext();
        x.Ext.init(app);
        x.Ext.setDebug(debug);
        initOaid(app, debug, listener);
    }

    /**
     * The OAID is stored in DeviceInfoStore (the device report and the ad layer read it there)
     * and handed to the listener, which may be null.
     */
    public void initOaid(Application application, boolean debug, IdListener listener) {
        OaidSdk.requestOaid(application, oaid -> {
            if (debug) {
                LogUtils.debug("oaid=" + oaid);
            }
            DeviceInfoStore.getInstance().saveOaid(oaid);
            if (listener != null) {
                listener.onIdReady(oaid);
            }
        });
    }

    public void fetchQueryId(Application application, StringCallback callback) {
        ShumengSdk.queryId(application, callback::onResult);
    }
}
