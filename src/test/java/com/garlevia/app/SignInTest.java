/*
 * Checks phone sign-in under Robolectric: a member phone leads to the code screen with a
 * four-digit code, an unknown phone leads to the support screen, and an empty phone gives only a
 * toast. A right code leads home and a wrong one to support. Most tests call StubServer.login and
 * StubServer.enterCode, which return an Intent whose target class and extras are then asserted.
 * Where a screen itself must run, it is built from that Intent so it gets the same extras. The
 * server is started once for the class, before any test.
 */
package com.garlevia.app;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.StubServer;
import com.garlevia.utils.PersistentUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class in @BeforeClass, so every test in it uses the same server.
        StubServer.start();
    }

    @Test
    public void memberPhoneOpensCodeScreen() throws Exception {
        // 0500000001 is the phone ApiServer gives member 1 (05 and then the id padded to eight
        // digits), so it counts as a known member.
        Intent intent = StubServer.login("0500000001");
        assertEquals(SMSVarifactionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0500000001", intent.getStringExtra("phone"));
        // The code arrives as the temp_otp extra, and its value is not known in advance, so only
        // its shape is checked: exactly four digits.
        assertTrue(intent.getStringExtra("temp_otp").matches("\\d{4}"));
    }

    @Test
    public void unknownPhoneOpensSupport() throws Exception {
        // 0599999999 matches no member phone, so the support screen is expected, and its JSONData
        // extra must hold the supports object.
        Intent intent = StubServer.login("0599999999");
        assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("JSONData").contains("supports"));
    }

    @Test
    public void emptyPhoneToastsAndSendsNothing() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The submit label is clicked with the phone field left empty, and idleMainLooper runs
        // what the click posted to the main thread before the toast is read.
        activity.findViewById(R.id.txtTextview).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please Input youre number", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An Intent with no component still passes, so only an explicit move to another screen
        // fails this test.
        assertTrue(next == null || next.getComponent() == null);
    }

    @Test
    public void rightCodeSignsInAndOpensHome() throws Exception {
        // The code is read back from the same login's Intent, so the code submitted is the one
        // that login issued.
        Intent codeScreen = StubServer.login("0500000001");
        Intent home = StubServer.enterCode(codeScreen, codeScreen.getStringExtra("temp_otp"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        // After a right code, the token, name, phone and email must be stored in PersistentUser.
        // Sara 1 is NAMES[1 % 5] plus the id in ApiServer's member data.
        assertFalse(PersistentUser.getAccess_token(context).isEmpty());
        assertEquals("Sara 1", PersistentUser.getUsername(context));
        assertEquals("0500000001", PersistentUser.getPhone(context));
        assertEquals("member1@example.com", PersistentUser.getUserEmail(context));
    }

    @Test
    public void wrongCodeOpensSupport() throws Exception {
        // 99999 has five digits, so it can never equal a four-digit code, and it is a wrong code
        // on every run.
        Intent support = StubServer.enterCode(StubServer.login("0500000001"), "99999");
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
    }

    @Test
    public void countdownEndOffersResendAndResendRestoresSubmit() throws Exception {
        Intent codeScreen = StubServer.login("0500000001");
        // Starting the code screen with the login Intent gives it the phone and temp_otp extras.
        SMSVarifactionActivity activity = Robolectric.buildActivity(SMSVarifactionActivity.class, codeScreen).setup().get();
        final TextView label = (TextView) activity.findViewById(R.id.txtTextview);
        // Idling the main looper for 122 seconds runs the countdown past its end. The assertion on
        // txtCountDown later expects it to start again at 120.
        ShadowLooper.idleMainLooper(122, TimeUnit.SECONDS);
        assertEquals("أرسل كود التفعيل", label.getText().toString());
        // The label's change after the resend click is not asserted at once. StubServer.await
        // polls for it, and only then is the countdown text read.
        label.performClick();
        StubServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.getText().toString().equals("تفعيل الحساب");
            }
        });
        assertEquals("120", ((TextView) activity.findViewById(R.id.txtCountDown)).getText().toString());
    }

    @Test
    public void supportShowsNamesAndDialsTappedContact() throws Exception {
        Intent intent = StubServer.login("0599999999");
        // The expected names, and the dialled number 0500000102, are the name1, name2 and number2
        // values in ApiServer's 404 answer to GET auth/otp.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        assertEquals("App support", ((TextView) activity.findViewById(R.id.txtNumberOne)).getText().toString());
        assertEquals("Technical support", ((TextView) activity.findViewById(R.id.txtNumbertwo)).getText().toString());
        activity.findViewById(R.id.imgSupporttwo).performClick();
        // Tapping the second contact's image must start an ACTION_DIAL Intent with a tel: URI,
        // which opens the dialler with the number but places no call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0500000102", dial.getData().toString());
    }
}
