/*
 * The start command (not a test: surefire runs it only when named with -Dtest=StartApp). Robolectric
 * stands in for the device and AppServer for the app's server: it launches the manifest's launcher
 * activity with the permissions a user grants, follows the guide to the main screen, opens each tab,
 * then launches again (guide seen: the loading image, then the main screen), and saves a PNG of each
 * screen under target/start/.
 */
package com.store.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.store.screen.server.AppServer;
import com.syvitia.common.ConfigMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w360dp-h640dp", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

            // First run: the guide, page by page, then "go".
            Activity splash = launch(launcher);
            ViewPager guide = (ViewPager) splash.findViewById(R.id.view_pager_guide);
            for (int page = 0; page < guide.getAdapter().getCount(); page++) {
                guide.setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
                save(splash, "1-guide-" + (page + 1));
            }
            // The loading image fetched meanwhile is what the next run shows.
            final ConfigMng config = ConfigMng.getInstance(app);
            waitFor("the loading image's address", () -> !config.loadStringKey("app_loading_img", "").isEmpty());
            splash.findViewById(R.id.tv_goto).performClick();

            Activity main = launch(shadowOf(app).getNextStartedActivity());
            TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
            for (int tab = 0; tab < tabs.getTabWidget().getTabCount(); tab++) {
                tabs.getTabWidget().getChildTabViewAt(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                save(main, "2-main-tab-" + (tab + 1));
            }

            // Next run: the cached loading image, then (no account saved) the main screen.
            Activity splash2 = launch(launcher);
            final ImageView loading = (ImageView) splash2.findViewById(R.id.iv_load);
            waitFor("the loading image", () -> loading.getDrawable() != null);
            save(splash2, "3-splash");
            // idleFor moves the looper's fake clock two seconds ahead at once and runs whatever
            // falls due, so messages the splash posted with a delay of up to two seconds run with
            // no real wait, unlike on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            save(launch(shadowOf(app).getNextStartedActivity()), "4-main");
            System.out.println("Screens saved in " + OUT.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the main looper (its clock stays) while the app's threads fetch from the server.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Unlike idleFor, this never moves the fake clock: real time passes in 25 ms sleeps, 400
        // of them or 10 s at most, and each idle() runs only what is already due.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("no " + what + " after 10 s");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Robolectric opens no real window to draw on, so the decor is measured and laid out at
        // the display's pixel size and drawn into an ARGB_8888 bitmap by hand.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        OUT.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
