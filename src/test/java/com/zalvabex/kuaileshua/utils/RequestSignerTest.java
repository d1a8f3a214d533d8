/*
 * Tests RequestSigner with the DeviceInfoStore singleton bound to the application context. A fresh
 * BaseRequestData must sign the same as a map of six fields: the fixed system name, the stored
 * token, version name and code, channel, and the request's own optime. Changing only the token in
 * the map must change the signature. encryptPayload must use the user key kept encrypted in the
 * store, so PayloadCipher opens its output with the plain key.
 */
package com.zalvabex.kuaileshua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.android.common.utils.KeyCipher;
import com.android.common.utils.PayloadCipher;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.device.DeviceInfoStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSignerTest {

    private DeviceInfoStore store;

    @Before
    public void setUp() {
        // The context is set before the store is read, because the store's version and channel
        // getters below read through it.
        DeviceInfoStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        store = DeviceInfoStore.getInstance();
    }

    @Test
    public void freshRequestSignsItsOwnFieldsAndTheTokenCounts() {
        // The token is set before the request is made, and the signature of the request includes
        // this token.
        store.setToken("token-1");
        BaseRequestData request = new BaseRequestData();

        Map<String, String> fields = new HashMap<>();
        fields.put("sysname", "kuaileshua");
        fields.put("token", "token-1");
        fields.put("vn", store.getVersionName());
        fields.put("vc", String.valueOf(store.getVersionCode()));
        fields.put("channel", store.getChannel());
        fields.put("optime", String.valueOf(request.getOptime()));
        // Signing the request itself and signing the map give the same result, which shows the
        // signature covers exactly these six values.
        assertEquals(RequestSigner.signBaseRequest(null, fields), RequestSigner.signBaseRequest(request, null));

        fields.put("token", "token-2");
        // Only the token differs from the map above, and the signature changes with it.
        assertNotEquals(RequestSigner.signBaseRequest(null, fields), RequestSigner.signBaseRequest(request, null));
    }

    @Test
    public void payloadOpensWithTheUserKeyItWasMadeWith() {
        // The user key is stored encrypted; encryptPayload has to decrypt it before it can use
        // "user-key-1".
        store.setUserPic(KeyCipher.encrypt("user-key-1", "YOUR_ENCRYPT_KEY"));

        String sealed = RequestSigner.encryptPayload("pos-1,12.5");

        assertNotEquals("pos-1,12.5", sealed);
        // The output opens with the plain user key and gives back the exact input text.
        assertEquals("pos-1,12.5", PayloadCipher.decrypt("user-key-1", sealed));
    }
}
