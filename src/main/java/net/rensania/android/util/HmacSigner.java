/*
 * Produces lowercase hex HMAC-SHA256 signatures. signLong and signWithKeyAndText first build a
 * message through Fibonacci helpers and then sign it with signWithDefaultKey, whose key bytes come
 * from Fibonacci.fibonacci_p. signWithKey signs with a key the caller gives. Strings become bytes
 * with the platform default charset.
 */
package net.rensania.android.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.rensania.android.ndk.Fibonacci;

public class HmacSigner {

    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {

            // Negative bytes get 256 added to land in 0..255, e.g. -1 becomes 255, printed "ff".
            int v = bytes[i] + (bytes[i] < 0 ? 0x100 : 0);

            // Pads one-digit values, so 10 gives "0a" and each byte yields two characters; a
            // 32-byte HMAC gives 64.
            if (v < 16) buffer.append('0');

            buffer.append(Integer.toString(v, 16));
        }
        return buffer.toString();
    }

    public static final String defaultKey() {
        return "YOUR_APP_SECRET";
    }

    public static String signLong(long i) {
        String key = Fibonacci.fibonacci_a(defaultKey(), String.valueOf(i));
        try {
            return signWithDefaultKey(key);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String signWithKeyAndText(String key, String text) {
        String message = Fibonacci.fibonacci_b(key, text, defaultKey());
        try {
            return signWithDefaultKey(message);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String signWithDefaultKey(String text) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] keyBytes = Fibonacci.fibonacci_p().getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "hmacSHA256");
        // Each call builds its own Mac, so no state is shared between calls.
        Mac mac = Mac.getInstance("hmacSHA256");
        mac.init(signingKey);

        return toHex(mac.doFinal(text.getBytes()));
    }

    public static String signWithKey(String text, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "hmacSHA256");
        Mac mac = Mac.getInstance("hmacSHA256");
        mac.init(signingKey);

        return toHex(mac.doFinal(text.getBytes()));
    }

}
