/*
 * Robolectric tests of MemberListActivity against the stub server. They cover paging when the last
 * row is reached, a page asked for again after a network failure, keyword search with and without
 * a city, and row taps leading to MemberDetailsActivity and on to a new city search. Each test
 * opens the screen with keyWord and city_id extras and waits for an exact row count.
 */
package com.garlevia.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The screen reads its search from these two extras. An empty city_id means the keyword alone
     * decides the list.
     */
    static ActivityController<MemberListActivity> open(String keyWord, String cityId, final int members) throws Exception {
        Intent intent = new Intent().putExtra("keyWord", keyWord).putExtra("city_id", cityId);
        ActivityController<MemberListActivity> controller = Robolectric.buildActivity(MemberListActivity.class, intent).setup();
        awaitRows((ListView) controller.get().findViewById(R.id.listview), members);
        return controller;
    }

    static void awaitRows(final ListView listView, final int rows) throws Exception {
        StubServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must be exactly equal, so a list that overshoots the target ends in a
                // timeout, not a pass.
                return listView.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void cityListPagesWhenTheLastRowIsReached() throws Exception {
        // City "1" has 25 members in the stub data and the first page shows 20, so selecting row
        // 19, the last one, must load the remaining 5.
        MemberListActivity activity = open("", "1", 20).get();
        ListView listView = (ListView) activity.findViewById(R.id.listview);
        listView.setSelection(19);
        awaitRows(listView, 25);
    }

    @Test
    public void nextPageLostToANetworkErrorIsAskedForAgain() throws Exception {
        ListView listView = (ListView) open("", "1", 20).get().findViewById(R.id.listview);
        // for a second the API hosts go through a proxy port where nothing listens
        String direct = System.getProperty("http.nonProxyHosts");
        // Java uses http.nonProxyHosts for HTTPS as well, so only localhost bypasses the dead
        // proxy. The previous value is saved just above so it can be restored.
        System.setProperty("http.nonProxyHosts", "localhost");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            listView.setSelection(19);
            // Used as a one-second wait that keeps running the main looper, so the failed response
            // is delivered before the proxy is removed.
            final long end = System.currentTimeMillis() + 1000;
            StubServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.currentTimeMillis() > end;
                }
            });
        } finally {
            System.setProperty("http.nonProxyHosts", direct);
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Reaching the last row again must ask for the page again; if the lost page had been
        // counted as loaded, the list would stay at 20 rows.
        listView.setSelection(19);
        awaitRows(listView, 25);
    }

    /**
     * Opening with a keyword and a city must settle at exactly five rows.
     */
    @Test
    public void keywordWithinACityListsOnlyItsMatches() throws Exception {
        // Riyadh's members 1, 6, 11, 16 and 21 are named Sara
        open("sara", "1", 5);
    }

    @Test
    public void keywordSearchListsMatchingMembers() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The keyword with no city must list exactly three members.
        ActivityController<MemberListActivity> controller = open("jeddah", "", 3);
        MemberListActivity activity = controller.get();
        ListView listView = (ListView) activity.findViewById(R.id.listview);
        // Passing null makes the adapter inflate and fill a fresh row, so its text can be read
        // without laying out the ListView.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Jeddah", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

        ((EditText) activity.findViewById(R.id.edt_text_input)).setText("sara");
        activity.findViewById(R.id.img_cityList).performClick();
        // A new search from this screen replaces the list, which must settle at 6 rows.
        awaitRows(listView, 6);

        // one request queue serves the screen, and it stops with it
        controller.destroy();
        // Calling destroy must also stop the queue's network threads started for both searches.
        StubServer.assertStopped(before);
    }

    @Test
    public void rowOpensMemberDetailsThatDialsAndSearchesCities() throws Exception {
        MemberListActivity list = open("jeddah", "", 3).get();
        ListView listView = (ListView) list.findViewById(R.id.listview);
        // Clicking a row built by getView runs ListAdapter's click listener, which sends the row
        // index, here 1, as the position extra.
        listView.getAdapter().getView(1, null, listView).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));

        // The details screen is built from the very intent the list sent, so it resolves position
        // 1 to the second Jeddah member.
        MemberDetailsActivity details = Robolectric.buildActivity(MemberDetailsActivity.class, intent).setup().get();
        assertEquals("Khalid 27", ((TextView) details.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Jeddah", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        details.findViewById(R.id.imgContacts).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer and does not place the call.
        assertEquals("tel:0500000027", dial.getDataString());

        ((EditText) details.findViewById(R.id.edtCityName)).setText("Riyadh");
        details.findViewById(R.id.img_cityDetails).performClick();
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(MemberListActivity.class.getName(), search.getComponent().getClassName());
        // The extras from the details screen's search must open a list that settles at one full
        // page of 20 rows.
        open(search.getStringExtra("keyWord"), search.getStringExtra("city_id"), 20);
    }
}
