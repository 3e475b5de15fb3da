/*
 * Sets up and tears down the server side for each test: before starts the server, resets the core
 * and empties the IM replacement, and after stops the server. login writes the app's saved
 * credentials. waitFor and Got let a test wait on the main looper for work that background threads
 * post, without real delays.
 */
package com.store.screen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.store.screen.server.AppServer;
import com.syvitia.common.ConfigMng;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.module.system.DbModule;
import com.tencent.TIMManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper for tests that run the app's core against the server. As a rule
 * ({@code @Rule public ServerRule server = new ServerRule();}) it runs, around each test, the app server's
 * replacement ({@link AppServer}, {@code server.app}) as the JVM's HTTP proxy, and gives the core a fresh
 * start on the test's application: {@code IMCore.init}, modules reset, system database deleted, logged out (of the
 * server and the IM replacement, whose users and their data are emptied). {@link #login} keeps a login as the app does. {@link #waitFor} idles the main
 * looper until a condition holds (30 s at most); {@link Got} is an ApiCallback that records its result:
 * {@code Got<X> got = new Got<>(); module.call(.., got); got.await().data}.
 */
public class ServerRule extends ExternalResource {

    public AppServer app;

    @Override
    protected void before() throws Throwable {
        // Started first, so the core's init and every request in the test reach it.
        app = AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        IMCore.getInstance().init(context);
        IMCore.getInstance().reset();
        // Deleted after reset, so no open connection to the file remains.
        SQLiteDatabase.deleteDatabase(new File(DbModule.getDbFilePath(context) + DbModule.DB_SYS_NAME));
        // Clears any saved user before the IM state is emptied.
        login(null);
        // the IM replacement's service lives as long as the JVM: each test starts on an empty one
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.tencent.ImService"), "users")).clear();
        // Logs out after the users map is cleared, so the next login starts from nothing.
        TIMManager.getInstance().logout(null);
    }

    /** Keeps a login as the app does (prefs "userid" and "token", sent with each request); null logs out. */
    public static void login(String userId) {
        ConfigMng config = ConfigMng.getInstance(RuntimeEnvironment.getApplication());
        config.saveStringKey("userid", userId);
        // A null user clears both keys, so no request carries a token.
        config.saveStringKey("token", userId == null ? null : "token" + userId);
        // Written at once, so the next request already reads the new values.
        config.commitSync();
    }

    @Override
    protected void after() {
        app.stop();
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 s of wall time from the call.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the callbacks queued on the main looper, so results posted there can reach the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads make progress between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Got<T> extends ApiCallback<T> {
        /**
         * Volatile, so the increment on the callback thread is seen by the await loop. ret and
         * data are written before the increment, so they are seen when calls is above zero.
         */
        public volatile int calls;
        public int ret;
        public T data;
        public boolean onMainThread;

        public Got() {
            // Built with null; ApiCallback's constructor argument is not set.
            super(null);
        }

        @Override
        public void onResult(int ret, String errormsg, T data) {
            this.ret = ret;
            this.data = data;
            // Records whether the result came on the main thread, so a test can assert where
            // callbacks run.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            calls++;
        }

        public Got<T> await() {
            // Waits at most 30 s for the first result; later results overwrite ret and data.
            waitFor(() -> calls > 0);
            return this;
        }
    }
}
