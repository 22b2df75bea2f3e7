/*
 * Holds three mutable static defaults shared process-wide: empty prefix and suffix, enabled on.
 */
package app.ui;

public class AppDefaults{

    public static String defaultPrefix = "";
    public static boolean defaultEnabled = true;
    public static String defaultSuffix = "";

}
