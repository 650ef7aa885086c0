/*
 * Robolectric tests of HomeActivity against the stub server. One test loads the screen and checks
 * the cities grid, the manager labels, the event slider and the intents sent for WhatsApp, keyword
 * search and city taps, then checks that background threads end after destroy. The other checks
 * that an empty search gives only a toast.
 */
package com.garlevia.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.StubServer;
import com.garlevia.model.CityModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns at once if the stub already answers, so test classes run in the same JVM
        // share one server.
        StubServer.start();
    }

    @Test
    public void showsCitiesManagersAndEventsAndOpensMemberList() throws Exception {
        // Threads that exist before the screen is built are left out of the later check, so only
        // the threads this screen starts must end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.mGridView);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The slider's adapter being set is taken as the sign that the screen's responses have
        // been handled.
        StubServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // the city without members is left out
        assertEquals(3, grid.getAdapter().getCount());
        // Grid position 1 holds Jeddah, whose id "2" is expected when the same cell is tapped
        // below.
        assertEquals("Jeddah", ((CityModel) grid.getAdapter().getItem(1)).getName());
        assertEquals("App", ((TextView) activity.findViewById(R.id.txtOne)).getText().toString());
        assertEquals("Technical", ((TextView) activity.findViewById(R.id.txtTwo)).getText().toString());
        assertEquals("Invitations", ((TextView) activity.findViewById(R.id.txtThree)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());

        // a local manager number gets the country code
        activity.findViewById(R.id.txtOne).performClick();
        assertEquals("whatsapp://send?phone=+966500000101", shadowOf(activity).getNextStartedActivity().getDataString());

        ((EditText) activity.findViewById(R.id.edtInputHome)).setText("Jeddah");
        activity.findViewById(R.id.imgSearch).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Jeddah", search.getStringExtra("keyWord"));
        // A typed search sends the keyword with an empty city id, while a grid tap below sends the
        // reverse.
        assertEquals("", search.getStringExtra("city_id"));

        // No view is needed here, and the position and id are both 1, so the second cell is
        // treated as clicked.
        grid.performItemClick(null, 1, 1);
        Intent city = shadowOf(activity).getNextStartedActivity();
        assertEquals("", city.getStringExtra("keyWord"));
        assertEquals("2", city.getStringExtra("city_id"));

        // the slider's timer and the requests' threads end with the screen
        controller.destroy();
        // Waits up to 5 s for each new Timer or NetworkDispatcher thread, and fails if one is
        // still alive.
        StubServer.assertStopped(before);
    }

    @Test
    public void emptySearchOnlyToasts() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.imgSearch).performClick();
        // Nothing here waits on the server, because the check on the empty field and its toast
        // happen within the click itself.
        assertEquals("Please input your city", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
