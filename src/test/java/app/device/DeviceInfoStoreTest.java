package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        store.getSharedPreferences().edit().putInt("day_of_year", PathUtil.getDayOfYear() % 366 + 1).commit();

        assertTrue(store.isNewDay());
        assertFalse(store.isNewDay());
    }
}
