/*
 * Builds request signatures and encrypts payloads. Both sign methods concatenate the salt, six
 * request fields in a fixed order and the salt again, then pass that string to
 * Md5Hasher.signWithJuhe. The fields come from the request object, or from the map when a map is
 * given. encryptPayload derives its key at call time from DeviceInfoStore and passes that key with
 * the text to PayloadCipher.
 */
package com.zalvabex.kuaileshua.utils;

import app.device.DeviceInfoStore;
import com.android.common.utils.KeyCipher;
import com.android.common.utils.PayloadCipher;
import com.zalvabex.kuaileshua.net.request.BaseRequest;
import com.zalvabex.kuaileshua.net.request.PrivacyRequest;

import java.util.Map;

//请求签名与加密
public class RequestSigner {

    private static final String SIGN_SALT = "YOUR_SIGN_SALT";


    /**
     * The field order is sysname, token, vn, vc, channel, optime between the two salts, and
     * changing it changes the signature. If both arguments are non-null the map wins; if both are
     * null an empty string is signed.
     */
    public static String signBaseRequest(BaseRequest baseRequest, Map<String, String> paramsMap) {
        String str = "";
        if (baseRequest != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(SIGN_SALT);
            sb.append(baseRequest.getSysname());
            sb.append(baseRequest.getToken());
            sb.append(baseRequest.getVn());
            sb.append(baseRequest.getVc());
            sb.append(baseRequest.getChannel());
            sb.append(baseRequest.getOptime());
            sb.append(SIGN_SALT);
            str = sb.toString();
        }
        if (paramsMap != null) {
            // A key missing from the map is concatenated as the text null, because Map.get returns
            // null for it.
            str = SIGN_SALT + paramsMap.get("sysname") + paramsMap.get("token") + paramsMap.get("vn") + paramsMap.get("vc") + paramsMap.get("channel") + paramsMap.get("optime") + SIGN_SALT;
        }
        return Md5Hasher.signWithJuhe(str);
    }

    public static String signPrivacyRequest(PrivacyRequest privacyRequest, Map<String, String> paramsMap) {
        String str = "";
        if (privacyRequest != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(SIGN_SALT);
            sb.append(privacyRequest.getSysname());
            sb.append(privacyRequest.getToken());
            sb.append(privacyRequest.getVn());
            sb.append(privacyRequest.getVc());
            sb.append(privacyRequest.getChannel());
            sb.append(privacyRequest.getOptime());
            sb.append(SIGN_SALT);
            str = sb.toString();
        }
        if (paramsMap != null) {
            str = SIGN_SALT + paramsMap.get("sysname") + paramsMap.get("token") + paramsMap.get("vn") + paramsMap.get("vc") + paramsMap.get("channel") + paramsMap.get("optime") + SIGN_SALT;
        }
        return Md5Hasher.signWithJuhe(str);
    }

    public static String encryptPayload(String str) {
        // KeyCipher.decrypt turns the value returned by getUserPic into the key that is then used
        // to encrypt str.
        return PayloadCipher.encrypt(KeyCipher.decrypt(DeviceInfoStore.getInstance().getUserPic(), "YOUR_ENCRYPT_KEY"), str);
    }
}
