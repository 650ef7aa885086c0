/*
 * Unit checks for helpers in com.garlevia.utils: the distance between coordinates, the relative
 * time label, three email checks, and a toast helper that accepts a null Context. Robolectric
 * supplies the Context and records the toasts shown.
 */
package com.garlevia.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Both values are in milliseconds, to match System.currentTimeMillis.
     */
    private static final long SECOND = 1000;
    private static final long DAY = 24 * 60 * 60 * SECOND;

    /**
     * Moves the timestamp a further half second back, so the elapsed time lies midway between
     * whole seconds. For example, ago(SECOND) passes now minus 1500 ms, which still reads as 1
     * second if the clock moves a few milliseconds before Utility reads it.
     */
    private static String ago(long millis) {
        return Utility.getNewsFeeTimeAgo(System.currentTimeMillis() - millis - SECOND / 2);
    }

    @Test
    public void distanceIsInMiles() {
        // one degree of longitude on the equator is about 69.17 miles
        assertEquals(69.17, Utility.GetDistanceFromLocation(0, 0, 0, 1), 0.2);
        // Two identical points must give zero.
        assertEquals(0, Utility.GetDistanceFromLocation(24.7, 46.7, 24.7, 46.7), 0.001);
    }

    @Test
    public void timeAgoNamesEachUnit() {
        // A timestamp a minute in the future is still expected to read as 5 seconds ago.
        assertEquals("5 Seconds ago", Utility.getNewsFeeTimeAgo(System.currentTimeMillis() + 60 * SECOND));
        assertEquals("1 secound ago", ago(SECOND));
        assertEquals("30 Seconds ago", ago(30 * SECOND));
        assertEquals("1 minute ago", ago(90 * SECOND));
        assertEquals("5 minutes ago", ago(5 * 60 * SECOND));
        assertEquals("1 hour ago", ago(60 * 60 * SECOND));
        assertEquals("3 hours ago", ago(3 * 60 * 60 * SECOND));
        assertEquals("1 day ago", ago(DAY));
        assertEquals("6 days ago", ago(6 * DAY));
        assertEquals("1 week ago", ago(7 * DAY));
        // The expected labels fit whole units rounded down: 29 days gives 4 weeks (29 / 7 = 4.1),
        // 40 days gives 1 month and 359 days gives 11 months (359 / 30 = 11.97), while 360 days is
        // the first year.
        assertEquals("4 weeks ago", ago(29 * DAY));
        assertEquals("1 month ago", ago(40 * DAY));
        assertEquals("11 months ago", ago(359 * DAY));
        assertEquals("1 year ago", ago(360 * DAY));
        assertEquals("2 years ago", ago(720 * DAY));
    }

    @Test
    public void validateEmailFollowsTheAndroidPattern() {
        // An address without an @ or without a dotted domain fails, and null gives false rather
        // than an exception.
        assertTrue(ValidateEmail.validateEmail("member1@example.com"));
        assertFalse(ValidateEmail.validateEmail("member1@example"));
        assertFalse(ValidateEmail.validateEmail("member1.example.com"));
        assertFalse(ValidateEmail.validateEmail(null));
    }

    @Test
    public void isValidEmailAddressChecksEachRule() {
        // Besides those rules, a trailing dot and a one-letter top-level domain are rejected, and
        // null is false.
        assertTrue(WebUtil.isValidEmailAddress("member1@example.com"));
        assertFalse(WebUtil.isValidEmailAddress(null));
        assertFalse(WebUtil.isValidEmailAddress("member1.example.com"));
        assertFalse(WebUtil.isValidEmailAddress("member1@example"));
        assertFalse(WebUtil.isValidEmailAddress("member1@example.com."));
        assertFalse(WebUtil.isValidEmailAddress("member1@example.c"));
    }

    @Test
    public void webUtilValidateEmailChecksEachRule() {
        // This check is stricter. An underscore passes, but an upper-case letter, a leading digit,
        // a one-letter domain label such as e, or a one-letter top-level domain each fail.
        assertTrue(WebUtil.validateEmail("member_1@example.com"));
        assertFalse(WebUtil.validateEmail("Member1@example.com"));
        assertFalse(WebUtil.validateEmail("1member@example.com"));
        assertFalse(WebUtil.validateEmail("member1@e.com"));
        assertFalse(WebUtil.validateEmail("member1@example.c"));
    }

    @Test
    public void showToastShowsTextAndNothingWithoutContext() {
        // A null Context must be ignored: no exception is thrown and no toast is shown, so the
        // count stays 0.
        ToastHelper.showToast(null, "nothing");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastHelper.showToast(RuntimeEnvironment.getApplication(), "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
