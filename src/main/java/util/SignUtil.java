/*
 * Converts loosely typed values to int, String and boolean, using fixed fallbacks instead of
 * exceptions. It also hashes text into lowercase hex for request signatures and key names. sign
 * joins its four inputs with "+" and hashes the result through the same digest helper that
 * encodeKey uses.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Lenient value conversions for the data holders and the SDK's request signing. Never throws.
 */
public class SignUtil {

    public static int asInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value == null) {
            return 0;
        }
        String text = value.toString().trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                // Decimal text is truncated, so "3.9" gives 3 and "1e3" gives 1000. Anything
                // unparsable gives 0.
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static String asString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Uses intValue, so 0.5 truncates to 0 and reads as false.
            return ((Number) value).intValue() != 0;
        }
        if (value == null) {
            return false;
        }
        String text = value.toString().trim();
        // Only "true" in any case, or "1", counts as true. "yes" and "2" give false.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public static String signString(String text) {
        return digest("SHA-256", text);
    }

    public static String sign(String apiKey, String sdkToken, long timestamp, long nonce) {
        // ("k", "t", 100, 7) hashes the text "k+t+100+7". A null key or token enters as the text
        // "null".
        return signString(apiKey + "+" + sdkToken + "+" + timestamp + "+" + nonce);
    }

    /** The file-name-safe form of a key. */
    public static String encodeKey(String key) {
        return digest("MD5", key);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm)
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
