/*
 * Finds the app's entry activity by asking the package manager which activity answers a main
 * launcher intent in this package, then starts it under the test host.
 */
package renletra.textphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the launcher activity named in the manifest under
 * Robolectric, the app's host here, and prints which activity is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no match, get(0) throws and the run fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the activity visible before its name is
        // printed.
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        System.out.println("Showing: " + activity.getClass().getSimpleName());
    }
}
