package com.torrebex.doc;

import android.os.Looper;

import com.torrebex.doc.login.callback.LoginEventListener;
import com.torrebex.doc.login.presenter.LoginPresenterImpl;
import com.torrebex.doc.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import docapp.server.LoginArea;
import docapp.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a freshly seeded backend stand-in on 127.0.0.1:80 for each test (stubs/hosts
 * sends the app's hosts there), and waiting for the app to handle the server's replies.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        server = new StubServer().start(80);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the reply has been handled), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Logs a test account in as LoginCodeActivity2 does: the login request, then the presenter stores the reply. */
    public static void loginAs(String phone) throws Exception {
        LoginEventListener view = (LoginEventListener) Proxy.newProxyInstance(AppTest.class.getClassLoader(),
                new Class<?>[]{LoginEventListener.class}, (proxy, method, args) -> null);
        new LoginPresenterImpl(view).handleLoginResponse(ApiClient.getRecordsPair(phone, LoginArea.testCode(phone)).execute());
    }
}
