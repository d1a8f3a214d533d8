/*
 * Runs DeviceInfoStore under Robolectric against the singleton's shared preferences. One test
 * checks that a stored day differing from today makes isNewDay true once and false on the next
 * call. The other checks that init reads the IMEI and IMSI from a shadowed TelephonyManager and
 * stores them.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.common.utils.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoStoreTest {

    @Test
    public void newDayTurnsOverOnceWhenTheDayOfYearChanges() {
        DeviceInfoStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        DeviceInfoStore store = DeviceInfoStore.getInstance();
        // today % 366 + 1 always lands in 1..366 and never equals today: day 365 stores 366, and
        // day 366 stores 1.
        store.getSharedPreferences().edit().putInt("day_of_year", PathUtil.getDayOfYear() % 366 + 1).commit();

        assertTrue(store.isNewDay());
        // The second call returning false shows that the first call stored today's day.
        assertFalse(store.isNewDay());
    }

    /** A fresh install reads the device's IMEI and IMSI once at init and keeps them. */
    @Test
    public void initReadsTheDevicesImeiAndImsi() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted before the ids are set and init reads them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("866123045678901");
        shadowOf(phone).setSubscriberId("460001234567890");
        DeviceInfoStore.getInstance().setContext(app);
        DeviceInfoStore.getInstance().init(app);

        assertEquals("866123045678901", DeviceInfoStore.getInstance().getImei());
        // The IMSI is checked in the preferences under the key imsi, which shows init keeps the
        // value as well as reading it.
        assertEquals("460001234567890", DeviceInfoStore.getInstance().getSharedPreferences().getString("imsi", ""));
    }
}
