package com.torrebex.doc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torrebex.doc.login.callback.LoginEventListener;
import com.torrebex.doc.login.presenter.LoginPresenterImpl;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.HttpClientProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import docapp.server.LoginArea;
import docapp.server.StubServer;
import okhttp3.Dispatcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a freshly seeded backend stand-in on 127.0.0.1:80 for each test (stubs/hosts
 * sends the app's hosts there), waiting for the app to handle the server's replies, and what every
 * area's tests do on screen (open a screen, read a text or the latest toast).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        // A new server for every test keeps data from one test out of the next. It is stopped in
        // stopBackend.
        server = new StubServer().start(80);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the reply has been handled), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, because replies come from real network threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever the network threads have posted, including the delivered replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The short sleep lets the network threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Waits until every request the app has sent is answered (none queued or running), then handles the replies. */
    public static void allAnswered() {
        Dispatcher requests = HttpClientProvider.getClient().dispatcher();
        // No queued or running calls means every reply has arrived. Replies delivered to the main
        // looper still need the idle below.
        waitUntil(() -> requests.queuedCallsCount() + requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen for this intent, as the system does. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so the screen argument decides
        // what starts.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The text the TextView with this id shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The latest toast, once the main looper has shown what was posted. */
    public static String toast() {
        // A toast posted but not yet run would not be seen as the latest without this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs a test account in as LoginCodeActivity2 does: the login request, then the presenter stores the reply. */
    public static void loginAs(String phone) throws Exception {
        // The proxy answers every call with null, so the presenter may call only methods of the
        // listener that return void or an object. A primitive return type would throw.
        LoginEventListener view = (LoginEventListener) Proxy.newProxyInstance(AppTest.class.getClassLoader(),
                new Class<?>[]{LoginEventListener.class}, (proxy, method, args) -> null);
        // execute runs the request on the test thread, so the login is stored before this method
        // returns.
        new LoginPresenterImpl(view).handleLoginResponse(ApiClient.login(phone, LoginArea.testCode(phone)).execute());
    }
}
