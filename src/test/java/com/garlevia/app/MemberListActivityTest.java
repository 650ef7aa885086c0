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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static MemberListActivity open(String keyWord, String cityId, final int members) throws Exception {
        Intent intent = new Intent().putExtra("keyWord", keyWord).putExtra("city_id", cityId);
        MemberListActivity activity = Robolectric.buildActivity(MemberListActivity.class, intent).setup().get();
        awaitRows((ListView) activity.findViewById(R.id.listview), members);
        return activity;
    }

    static void awaitRows(final ListView listView, final int rows) throws Exception {
        StubServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void cityListPagesWhenTheLastRowIsReached() throws Exception {
        MemberListActivity activity = open("", "1", 20);
        ListView listView = (ListView) activity.findViewById(R.id.listview);
        listView.setSelection(19);
        awaitRows(listView, 25);
    }

    @Test
    public void keywordSearchListsMatchingMembers() throws Exception {
        MemberListActivity activity = open("jeddah", "", 3);
        ListView listView = (ListView) activity.findViewById(R.id.listview);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Jeddah", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

        ((EditText) activity.findViewById(R.id.edt_text_input)).setText("sara");
        activity.findViewById(R.id.img_cityList).performClick();
        awaitRows(listView, 6);
    }

    @Test
    public void rowOpensMemberDetailsThatDialsAndSearchesCities() throws Exception {
        MemberListActivity list = open("jeddah", "", 3);
        ListView listView = (ListView) list.findViewById(R.id.listview);
        listView.getAdapter().getView(1, null, listView).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));

        MemberDetailsActivity details = Robolectric.buildActivity(MemberDetailsActivity.class, intent).setup().get();
        assertEquals("Khalid 27", ((TextView) details.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Jeddah", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        details.findViewById(R.id.imgContacts).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0500000027", dial.getDataString());

        ((EditText) details.findViewById(R.id.edtCityName)).setText("Riyadh");
        details.findViewById(R.id.img_cityDetails).performClick();
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(MemberListActivity.class.getName(), search.getComponent().getClassName());
        open(search.getStringExtra("keyWord"), search.getStringExtra("city_id"), 20);
    }
}
