/*
 * Hosts the screens that extend it: a drawer layout whose frameLayout takes the subclass's
 * content, and a side menu. The menu has two fixed rows, home and contact, followed by one row per
 * page in AllSideMenuListHolder. On create it first shows the pages already held, then fetches the
 * page list, refills the holder and rebuilds the menu. A Volley queue created per activity carries
 * that request, is shared with subclasses, and is stopped in onDestroy.
 */
package com.garlevia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garlevia.R;
import com.garlevia.holder.AllSideMenuListHolder;
import com.garlevia.model.LiftMenuModel;
import com.garlevia.utils.PersistentUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The frame of the signed-in screens: their content goes into frameLayout, beside the side menu.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses inflate their own content into this, after super.onCreate has set the base
     * layout.
     */
    protected FrameLayout frameLayout;
    private DrawerLayout drawerLayout;
    private ArrayAdapter<String> mMenuAdapter;
    // serves this screen's requests; it stops with the screen
    protected RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Created before the side-menu request is queued, so subclasses can use it as soon as
        // super.onCreate returns.
        requestQueue = Volley.newRequestQueue(this);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        mMenuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvSideMenu = (ListView) findViewById(R.id.lvSideMenu);
        lvSideMenu.setAdapter(mMenuAdapter);
        // Shows the pages that an earlier screen may already have loaded, so the menu is filled
        // before this screen's own request answers.
        setMenuItems();
        lvSideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent intent;
                // Rows follow the order set by setMenuItems: 0 is home, 1 is the contact form, and
                // any later row i is page i - 2 of the holder. For example, the third row (i = 2)
                // opens page 0, the first page from the server.
                if (i == 0) {
                    intent = new Intent(BaseActivity.this, HomeActivity.class);
                } else if (i == 1) {
                    intent = new Intent(BaseActivity.this, RequestSendActivity.class);
                } else {
                    intent = new Intent(BaseActivity.this, MenuDetailsActivity.class);
                    intent.putExtra("position", i - 2);
                }
                startActivity(intent);
            }
        });
        doWebRequestForSideMenu();
    }

    // The home screen and the contact form, then the server's pages.
    private void setMenuItems() {
        // Clearing first lets this run again after each response without repeating rows.
        mMenuAdapter.clear();
        mMenuAdapter.add(getString(R.string.home));
        mMenuAdapter.add(getString(R.string.contact_us));
        for (LiftMenuModel model : AllSideMenuListHolder.getAllSideMenuListHolder()) {
            mMenuAdapter.add(model.getTitle());
        }
    }

    private void doWebRequestForSideMenu() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/api/v1/pages", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects {"data":{"results":[{"title","description"},...]}}. The holder is
                    // cleared only after this array has parsed, so a response without it leaves
                    // the old menu in place. An item missing a key throws inside the loop, which
                    // leaves the holder partly refilled and the menu not rebuilt.
                    JSONArray results = new JSONObject(response).getJSONObject("data").getJSONArray("results");
                    AllSideMenuListHolder.removeAllSideMenuListHolder();
                    for (int i = 0; i < results.length(); i++) {
                        LiftMenuModel model = new LiftMenuModel();
                        model.setTitle(results.getJSONObject(i).getString("title"));
                        model.setDescription(results.getJSONObject(i).getString("description"));
                        AllSideMenuListHolder.setSideMenuListHolder(model);
                    }
                    // Volley delivers responses on the main thread, so the adapter can be changed
                    // here directly.
                    setMenuItems();
                } catch (JSONException e) {
                    Log.e("error", "are" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the menu keeps the rows it already had.
                Log.e("error", "are" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Called when the request is sent, so it uses the token stored at that moment. The
                // value is the stored token with a space in front of it, or only the space if no
                // token has been saved.
                params.put("Authorization", " " + PersistentUser.getAccess_token(BaseActivity.this));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's cache and network dispatcher threads, so they end together with the
        // screen.
        requestQueue.stop();
    }
}
