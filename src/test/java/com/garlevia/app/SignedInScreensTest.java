/*
 * Drives screens that need a signed-in member under Robolectric: the contact form, its handling of
 * a token the server does not know, and the side menu with the page viewer it opens. The server
 * starts once for the class, and StubServer.signIn runs before each test. The checks rely on that
 * for the stored access token and member 1's profile. Results that arrive from the network are
 * waited for with StubServer.await, which polls a view's state rather than sleeping for a fixed
 * time.
 */
package com.garlevia.app;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.StubServer;
import com.garlevia.utils.PersistentUser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignedInScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signIn() throws Exception {
        StubServer.signIn();
    }

    @Test
    public void contactFormSendsMessageWithItsType() throws Exception {
        RequestSendActivity activity = Robolectric.setupActivity(RequestSendActivity.class);
        final EditText message = (EditText) activity.findViewById(R.id.edtmessage);
        // The dialog count is taken before the empty send, so the test can assert that no new
        // dialog appears: an empty message gets only a toast.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.txtSendContact).performClick();
        assertEquals("يرجى كتابة رسالتك", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // System.nanoTime makes the message unique, so the line found in messages.txt cannot come
        // from an earlier send. ApiServer appends to that file rather than rewriting it.
        String text = "hello " + System.nanoTime();
        message.setText(text);
        // Tapping ll_suggestion picks the message type, which must reach the server as
        // type=suggestion.
        activity.findViewById(R.id.ll_suggestion).performClick();
        activity.findViewById(R.id.txtSendContact).performClick();
        // An emptied message field marks the send as finished, and only after that are the toast
        // and the file checked.
        StubServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.getText().length() == 0;
            }
        });
        assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());
        String kept = new String(Files.readAllBytes(new File(StubServer.DIR, "messages.txt").toPath()), "UTF-8");
        // The expected line has an empty subject. Its name, email and mobile are member 1's, and
        // the test types none of them.
        assertTrue(kept.contains("type=suggestion name=Sara 1 email=member1@example.com mobile=0500000001 subject= message=" + text));
    }

    @Test
    public void contactFormWithUnknownTokenGoesBackToLogin() throws Exception {
        // No session holds this token, so the send fails as unauthenticated, and the screen is
        // expected to go to LoginActivity.
        PersistentUser.setAccess_token(RuntimeEnvironment.getApplication(), "unknown");
        RequestSendActivity activity = Robolectric.setupActivity(RequestSendActivity.class);
        ((EditText) activity.findViewById(R.id.edtmessage)).setText("hello");
        activity.findViewById(R.id.txtSendContact).performClick();
        assertEquals(LoginActivity.class.getName(), StubServer.started(activity).getComponent().getClassName());
    }

    @Test
    public void sideMenuListsPagesAndOpensThemWithTheToken() throws Exception {
        RequestSendActivity activity = Robolectric.setupActivity(RequestSendActivity.class);
        final ListView menu = (ListView) activity.findViewById(R.id.lvSideMenu);
        // The menu fills from the server, so the test waits for four rows before reading any of
        // them.
        StubServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.getAdapter().getCount() == 4;
            }
        });
        // Row 0 opens HomeActivity and pages start at row 2. So row 2 is About, and row 3 opens
        // the viewer with position 1, the second page (Terms, in ApiServer's GET pages order).
        assertEquals("About", menu.getAdapter().getItem(2));
        menu.performItemClick(null, 0, 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 3, 3);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, page.getIntExtra("position", -1));

        // The viewer, built from that Intent, must show the page title and load the page's
        // description URL in its WebView.
        MenuDetailsActivity details = Robolectric.buildActivity(MenuDetailsActivity.class, page).setup().get();
        assertEquals("Terms", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        WebView webView = (WebView) details.findViewById(R.id.webview);
        assertEquals("https://api.example/pages/terms", shadowOf(webView).getLastLoadedUrl());
        Context context = RuntimeEnvironment.getApplication();
        // The Authorization header must equal the stored token exactly, with no scheme before it.
        // ApiServer's POST contact looks up the trimmed header directly as a token.
        assertEquals(PersistentUser.getAccess_token(context),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
    }
}
