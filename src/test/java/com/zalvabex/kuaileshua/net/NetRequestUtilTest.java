/*
 * Tests NetRequestUtil against the BackendServer that AppRun.backend() gives each test.
 * postAppInfo builds a PrivacyRequest for the "oppo" channel and puts a signature in the "sppid"
 * header. It encrypts the request's JSON as the body, posts it, waits up to 10 s for onSuccess and
 * parses the answer. One test sends the real signature and one a wrong one. A third test checks
 * that postEventLog reaches the server's event list with its four values in their places.
 */
package com.zalvabex.kuaileshua.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.common.utils.EncryptUtil;
import com.android.common.utils.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.net.request.PrivacyRequest;
import com.zalvabex.kuaileshua.utils.RequestSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;


import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetRequestUtilTest {

    /**
     * Fresh for each test from setUp; the tests read what it recorded through requests(path) and
     * events().
     */
    private BackendServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // Base address of the server; both the post URL and the expected protocolUrl are built
        // from it.
        url = AppURL.getHOST();
    }

    @After
    public void newProcess() throws Exception {
        // JUnit runs this after every test, whether the test passed or failed.
        AppRun.newProcess();
    }

    /** The first request of the splash: signed, body encrypted; the answer (or null) after it lands. */
    private JsonObject postAppInfo(String sppid) {
        PrivacyRequest request = new PrivacyRequest();
        request.setChannel("oppo");
        RequestParams params = new RequestParams(url + AppURL.APP_INFO_FIRST);
        // With null the request is signed by RequestSigner; a non-null value is sent as is, which
        // is how badSignatureIsRefused sends a wrong signature.
        params.addHeader("sppid", sppid != null ? sppid : RequestSigner.signPrivacyRequest(request, null));
        params.setBodyContentType("application/json");
        // The body is the request's JSON encrypted with the given key, so the server can read the
        // channel only after decrypting it.
        params.setBodyContent(EncryptUtil.encrypt(JsonUtil.getInstance().toJson(request), "YOUR_ENCRYPTION_KEY"));
        // A one-element array, because the anonymous listener cannot assign a local variable but
        // can write into an array the local points to.
        String[] answer = new String[1];
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                // Only a successful answer is kept; onFailed leaves the slot null.
                answer[0] = result;
            }

            @Override
            public void onFinished() {
            }
        });
        // The boolean from until is ignored here; a missing answer shows up as the null returned
        // below.
        AppRun.until(() -> answer[0] != null, 10000);
        // Null when no answer came within 10 s; otherwise the answer's text parsed as a JSON
        // object.
        return answer[0] == null ? null : JsonParser.parseString(answer[0]).getAsJsonObject();
    }

    @Test
    public void signedPostGetsTheServersAnswer() {
        JsonObject answer = postAppInfo(null);

        // A ret_code of 1 is what the server sends for an accepted, correctly signed request.
        assertEquals(1, answer.get("ret_code").getAsInt());
        assertEquals(url + "/page/privacy", answer.get("protocolUrl").getAsString());
        // Exactly one request recorded under APP_INFO_FIRST shows the server took the call once.
        assertEquals(1, server.requests(AppURL.APP_INFO_FIRST).size());
    }

    @Test
    public void badSignatureIsRefused() {
        JsonObject answer = postAppInfo("0123456789abcdef");

        // A refused request still comes back through onSuccess, with a ret_code other than 1 and a
        // msg_desc.
        assertNotEquals(1, answer.get("ret_code").getAsInt());
        assertTrue(answer.has("msg_desc"));
        // The server records nothing under APP_INFO_FIRST for a request it refused, so the count
        // stays 0.
        assertEquals(0, server.requests(AppURL.APP_INFO_FIRST).size());
    }

    @Test
    public void eventLogIsRecorded() {
        // The four arguments map in order to page, event, taskCode and commonValue, as the asserts
        // below check.
        NetRequestUtil.getInstance().postEventLog("app_open", "icon_click", "task-1", "v-1");

        // The event goes out asynchronously, so the test polls for up to 10 s until the server
        // holds exactly one.
        assertTrue(AppRun.until(() -> server.events().size() == 1, 10000));
        JsonObject event = server.events().get(0);
        assertEquals("app_open", event.get("page").getAsString());
        assertEquals("icon_click", event.get("event").getAsString());
        assertEquals("task-1", event.get("taskCode").getAsString());
        assertEquals("v-1", event.get("commonValue").getAsString());
    }
}
