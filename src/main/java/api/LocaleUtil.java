package api;

import java.util.Locale;

/** The device language sent with every signed request, e.g. "en-US". */
class LocaleUtil {
    static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country == null || country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
