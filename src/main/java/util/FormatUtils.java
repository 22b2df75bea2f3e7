/*
 * Stateless text formatting in which each helper creates its own formatter on every call. timeDiff
 * parses the same pattern that getCurrentTime() writes, so that output can be fed back into it.
 */
package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Price, number, time, phone and URL formatting. */
public class FormatUtils {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static String formatPrice(double value) {
        // Going through Double.toString keeps the short decimal form. 2.675 rounds HALF_UP to
        // "2.68", where new BigDecimal(2.675) would give "2.67".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getCurrentTime() {
        return getCurrentTime(TIME);
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String formatNumber(Double value) {
        // Keeps at most one decimal, rounded half-even with the default locale's symbols, so 3.0
        // gives "3" and 3.25 gives "3.2".
        return new DecimalFormat("0.#").format(value);
    }

    public static String formatPhone(String tel, int maskedDigits) {
        if (tel == null) {
            return "";
        }
        if (tel.length() < 3 + maskedDigits) {
            return tel;
        }
        StringBuilder sb = new StringBuilder(tel);
        // Keeps the first three characters and stars the next maskedDigits, so "13812345678" with
        // 4 gives "138****5678".
        for (int i = 3; i < 3 + maskedDigits; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    public static long timeDiff(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.getDefault());
        try {
            // The result is in milliseconds from from to to, and negative when to is earlier. Null
            // or unparsable input gives 0.
            return format.parse(to).getTime() - format.parse(from).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String normalized = url.trim().replace('\\', '/').replace(" ", "%20");
        StringBuilder encoded = new StringBuilder();
        for (byte c : normalized.getBytes(StandardCharsets.UTF_8)) {
            // Only bytes above 0x7F are percent-encoded, so ASCII and existing escapes pass
            // through unchanged, while "é" becomes "%C3%A9".
            encoded.append(c < 0 ? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
        }
        normalized = encoded.toString();
        if (!normalized.contains("://")) {
            normalized = "http://" + normalized;
        }
        return normalized;
    }
}
