package util;

import com.prisavan.App;

/** Leaving the app: finishes every tracked activity (the process is left running). */
public class AppManager {

    public static void exit() {
        App.finishAll();
    }
}
