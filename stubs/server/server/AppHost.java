/*
 * The host that starts the app here (stands in for a device): it starts the replacement backend
 * (and the replacement customer-service server on the port the app's cs_domain setting names),
 * points the app at the backend, launches the manifest's launcher activity under Robolectric,
 * follows the activities it starts and prints the visible texts of the screen that stays.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.AppHost
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void show() throws Exception {
        BackendServer backend = new BackendServer(0).start();
        CustomerServiceServer cs = null;
        try {
            String domain = RuntimeEnvironment.getApplication().getString(com.prisavan.R.string.cs_domain);
            cs = new CustomerServiceServer(Integer.parseInt(domain.substring(domain.lastIndexOf(':') + 1)),
                    RuntimeEnvironment.getApplication().getString(com.prisavan.R.string.cs_app_key),
                    RuntimeEnvironment.getApplication().getString(com.prisavan.R.string.cs_app_id)).start();
        } catch (java.io.IOException e) {
            System.out.println("customer-service server not started: " + e.getMessage());
        }
        App.baseUrl = backend.url();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            Intent intent = launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            Activity screen = null;
            for (int hop = 0; hop < 5 && intent != null; hop++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                screen = Robolectric.buildActivity(type, intent).setup().get();
                for (int i = 0; i < 50; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                intent = screen.isFinishing() && next != null && next.getComponent() != null ? next : null;
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            backend.stop();
            if (cs != null) {
                cs.stop();
            }
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
