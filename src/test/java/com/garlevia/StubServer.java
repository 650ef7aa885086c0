package com.garlevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.garlevia.app.LoginActivity;
import com.garlevia.app.SMSVarifactionActivity;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/ApiServer.java once, when it does not answer yet, and waits for the app's answers.
 */
public class StubServer {

    public static final File DIR = new File("target/stub");
    private static final int PORT = Integer.getInteger("stub.port", 8089);

    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        DIR.mkdirs();
        final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ApiServer.java", "" + PORT, DIR.getPath())
                .redirectErrorStream(true).redirectOutput(new File(DIR, "server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        for (int i = 0; i < 600 && !(answers() && new File(DIR, "hosts").exists()); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket proxy = new Socket("127.0.0.1", PORT); Socket https = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends the phone from LoginActivity and returns the screen that it opens. */
    public static Intent login(String phone) throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edtNumber)).setText(phone);
        activity.findViewById(R.id.txtTextview).performClick();
        return started(activity);
    }

    /** Enters the code on SMSVarifactionActivity and returns the screen that it opens. */
    public static Intent enterCode(Intent codeScreen, String code) throws Exception {
        SMSVarifactionActivity activity = Robolectric.buildActivity(SMSVarifactionActivity.class, codeScreen).setup().get();
        ((EditText) activity.findViewById(R.id.edtNumber)).setText(code);
        activity.findViewById(R.id.txtTextview).performClick();
        return started(activity);
    }

    /** Signs the first member in, as LoginActivity and SMSVarifactionActivity do. */
    public static void signIn() throws Exception {
        Intent codeScreen = login("0500000001");
        enterCode(codeScreen, codeScreen.getStringExtra("temp_otp"));
    }

    /** Waits for the next activity that the given one starts, passing over permission requests. */
    public static Intent started(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadow.getNextStartedActivity();
                return started[0] != null && started[0].getComponent() != null;
            }
        });
        return started[0];
    }

    /** Runs the main looper until the condition holds, for 15 s at the most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Fails unless the timers and Volley network threads started since {@code before} come to an end. */
    public static void assertStopped(Set<Thread> before) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && (thread instanceof NetworkDispatcher || thread.getName().startsWith("Timer-"))) {
                thread.join(5000);
                assertFalse(thread.getName() + " still runs", thread.isAlive());
            }
        }
    }
}
