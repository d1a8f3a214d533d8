/*
 * Checks that Md5Hasher.signWithJuhe returns the MD5 of its input with "juhe" appended, as
 * lowercase hex.
 */
package com.zalvabex.kuaileshua.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class Md5HasherTest {

    @Test
    public void signWithJuheIsMd5OfInputPlusJuhe() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest("abc123juhe".getBytes(StandardCharsets.US_ASCII));
        // Signum 1 keeps the digest positive, and %032x pads leading zeros to 32 digits.
        String hex = String.format("%032x", new BigInteger(1, digest));
        assertEquals(hex, Md5Hasher.signWithJuhe("abc123"));
    }
}
