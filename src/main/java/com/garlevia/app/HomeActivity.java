/*
 * Builds the home screen inside the base activity's frame: a city search box, a grid of cities, an
 * event slider and three contact buttons. onCreate wires the views and then starts a chain of GET
 * requests. The city list response fills the grid and triggers the contact-managers request; that
 * response labels the contact buttons and triggers the events request, which fills the shared
 * AllAdvertisement store and starts a timer that advances the pager. The search icon, the keyboard
 * search action and grid taps all open MemberListActivity, passing either a keyword or a city id
 * with the other left empty. Phone numbers sit in fields read by the button listeners at tap time,
 * and onDestroy cancels the slider timer.
 */
package com.garlevia.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlevia.R;
import com.garlevia.adapter.MainCityAdapter;
import com.garlevia.model.CityModel;
import com.garlevia.pageIndicator.CirclePageIndicator;
import com.garlevia.sliding.AddverAdapter;
import com.garlevia.sliding.Advertisement;
import com.garlevia.sliding.AllAdvertisement;
import com.garlevia.utils.BusyDialog;
import com.garlevia.utils.PersistentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private GridView mGridView;
    /**
     * Index of the next slide the timer will show. Only timer ticks posted to the UI thread touch
     * it, and it resets to 0 once it passes the last slide.
     */
    private int count = 0;
    private MainCityAdapter mainCityListAdapter;
    /**
     * Scratch holders reused for each city while setMainCityListData parses the response.
     */
    CityModel model;
    JSONObject mJSONObject;
    /**
     * Cities that have members, in server order. Grid positions index straight into this list
     * because the adapter is built from it, so the list and the adapter must stay in step.
     */
    private ArrayList<CityModel> topCityList = new ArrayList<>();
    private BusyDialog mBusyDialog;
    private Context mContext;
    private ImageView imgSearch;
    private EditText edtInputHome;

    private TextView txtOne;
    private TextView txtTwo;
    private TextView txtThree;
    /**
     * Phone numbers from the contact-managers response. setAppContact fills them before it makes
     * the button row visible, and the WhatsApp listeners read them only when a button is tapped.
     */
    String contact, technical, invitation;
    private LinearLayout ll_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the base activity's frameLayout instead of calling setContentView, so the
        // base layout stays around this screen's content.
        getLayoutInflater().inflate(R.layout.activity_home, frameLayout);
        mContext = this;
        // setStatusBarColor exists only from Lollipop. It takes effect only while the
        // draw-system-bar-backgrounds flag is set and the translucent status flag is cleared,
        // which is why both flags are changed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        txtOne = (TextView) findViewById(R.id.txtOne);
        txtTwo = (TextView) findViewById(R.id.txtTwo);
        txtThree = (TextView) findViewById(R.id.txtThree);

        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank or whitespace-only input shows a toast. Otherwise the untrimmed text goes
                // out as keyWord with an empty city_id, so the member list searches by keyword
                // alone.
                if (edtInputHome.getText().toString().trim().equalsIgnoreCase("")) {

                    Toast.makeText(mContext, "Please input your city", Toast.LENGTH_LONG).show();
                } else {

                    Intent intent = new Intent(mContext, MemberListActivity.class);
                    intent.putExtra("keyWord", "" + edtInputHome.getText().toString());
                    intent.putExtra("city_id", "");
                    startActivity(intent);
                }
            }
        });

        // Assigned after the icon listener above is created. This works because that listener
        // reads the field only when tapped, which happens after onCreate has finished.
        edtInputHome = (EditText) findViewById(R.id.edtInputHome);
        edtInputHome.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Handles only the keyboard's search action, using the same rules as the search
                // icon. Returning true consumes that action; returning false for every other
                // action lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (edtInputHome.getText().toString().trim().equalsIgnoreCase("")) {

                        Toast.makeText(mContext, "Please input your city", Toast.LENGTH_LONG).show();
                    } else {

                        Intent intent = new Intent(mContext, MemberListActivity.class);
                        intent.putExtra("keyWord", "" + edtInputHome.getText().toString());
                        intent.putExtra("city_id", "");
                        startActivity(intent);
                    }

                    return true;
                }
                return false;
            }
        });

        mGridView = (GridView) findViewById(R.id.mGridView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes topCityList, the list the adapter was built from, so the
                // tapped cell's city id is sent with an empty keyword.
                Intent intent = new Intent(mContext, MemberListActivity.class);
                intent.putExtra("keyWord", "");
                intent.putExtra("city_id", "" + topCityList.get(i).getId());
                startActivity(intent);
            }
        });

        // The pager must be looked up before the events response needs it. The contact listeners
        // can be attached now because they read the phone fields only at tap time.
        loadAdvertiseMent();
        doWebRequestForGetAllSearchList("cities?type=all", 0);
        contactManagerData();

    }

    private AddverAdapter mSlidingAdapter;
    private ViewPager pager;
    private CirclePageIndicator viewpager_indicator;
    private Timer timer;

    /**
     * Only looks up the pager; setFeturesListData fills it once the events arrive.
     */
    private void loadAdvertiseMent() {
        pager = (ViewPager) findViewById(R.id.pager);
    }

    // Requests are chained: cities (0), then contact managers (1), then events (2)
    private void doWebRequestForGetAllSearchList(final String data, final int providerId) {

        // Each call sends a GET to the base API URL with the given path and query appended.
        // providerId chooses the parser for the response and the request that follows it.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/api/v1/" + data, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // The city and contact parsers catch their own JSON errors, so a malformed
                    // body still lets the next request go out. Only other exceptions reach the
                    // catch below, and they stop the chain.
                    if (providerId == 0) {
                        setMainCityListData(response);
                        doWebRequestForGetAllSearchList("contact/managers", 1);

                    } else if (providerId == 1) {
                        Log.w("response_manager", "are" + response);
                        setAppContact(response);
                        doWebRequestForGetAllSearchList("events", 2);

                    } else {
                        setFeturesListData(response);


                    }
                } catch (Exception e) {

                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The null check covers the case where no busy dialog was shown for this request.
                if (mBusyDialog != null) {

                    mBusyDialog.dismis();
                }
                Log.e("error", "are" + error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // All three chained requests send the same headers: an Authorization value made of
                // a leading space and the stored access token, plus a form content type.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", " " + PersistentUser.getAccess_token(mContext));
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


    /**
     * Rebuilds topCityList from data.results, builds a new adapter from it and sets that adapter
     * on the grid. A JSON error leaves the grid's adapter as it was.
     */
    public void setMainCityListData(String args) {

        try {
            topCityList.clear();
            JSONObject jsonObject = new JSONObject(args);

            JSONArray resultsArray = jsonObject.getJSONObject("data").getJSONArray("results");


            for (int i = 0; i < resultsArray.length(); i++) {

                mJSONObject = resultsArray.getJSONObject(i);

                // Only the exact string "0" is filtered out. For example, a city with
                // total_members "3" is kept and one with "0" is dropped.
                if (!mJSONObject.getString("total_members").equals("0")) {

                    model = new CityModel();
                    model.setTotal_members(mJSONObject.getString("total_members"));
                    model.setId(mJSONObject.getString("id"));
                    model.setName(mJSONObject.getString("name"));

                    // When the image string is empty, the city gets a fixed default image URL so
                    // the grid cell still has something to load.
                    if (!mJSONObject.getString("image").equals("")) {
                        model.setImage(mJSONObject.getString("image"));
                    } else {
                        model.setImage("http://203.0.113.10/upload/cities/6.png");
                    }

                    topCityList.add(model);
                }

            }


            mainCityListAdapter = new MainCityAdapter(mContext, R.layout.row_main_city, topCityList);
            mGridView.setAdapter(mainCityListAdapter);
            mainCityListAdapter.notifyDataSetChanged();


        } catch (JSONException e) {

        }

    }

    /**
     * Clears the shared AllAdvertisement store and adds one Advertisement, holding title and
     * details, for each event. If there is at least one event, it sets up the pager, its timer and
     * the indicator; with zero events they stay untouched and no timer starts.
     */
    public void setFeturesListData(String jsonData) {

        try {
            AllAdvertisement.removeAllAdvertisement();

            JSONObject jsonObject = new JSONObject(jsonData);

            JSONArray resultsArray = jsonObject.getJSONObject("data").getJSONArray("results");

            for (int i = 0; i < resultsArray.length(); i++) {

                JSONObject eventObject = resultsArray.getJSONObject(i);

                Advertisement advertisement = new Advertisement();
                advertisement.setTitle(eventObject.getString("title"));
                advertisement.setDetails(eventObject.getString("details"));

                AllAdvertisement.setAdvertisement(advertisement);

            }

            if (AllAdvertisement.getAllAdvertisement().size() > 0) {

                // The adapter takes no list, so it reads the slides from the AllAdvertisement
                // store that was just filled.
                mSlidingAdapter = new AddverAdapter(getSupportFragmentManager());

                pager.setAdapter(mSlidingAdapter);

                pager.setCurrentItem(0);

                // The timer first fires after 100 ms and then every 3000 ms on its own thread.
                // Each tick therefore posts its work to the UI thread before touching the pager.
                timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Example with 3 slides: count runs 0, 1, 2 and shows items 0, 1,
                                // 2. At count 3 it resets to 0, shows item 0 again and becomes 1,
                                // so the slider wraps around.
                                if (count < AllAdvertisement.getAllAdvertisement().size()) {
                                    pager.setCurrentItem(count);
                                    count++;
                                } else {
                                    count = 0;
                                    pager.setCurrentItem(count);
                                    count++;
                                }

                            }
                        });

                    }
                }, 100, 3000);

                // Attach the circle indicator to the pager
                viewpager_indicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
                viewpager_indicator.setViewPager(pager);


            }

        } catch (JSONException e) {


        }

    }

    /**
     * Expects data.results to hold app_contact, technical_contact and invitation_contact objects,
     * each with phone and title. The phones go into fields and the titles become button labels.
     * Any missing key throws JSONException, which hides the button row.
     */
    public void setAppContact(String jsonDataString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonDataString);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject resultsObject = dataObject.getJSONObject("results");
            JSONObject mData = resultsObject.getJSONObject("app_contact");
            JSONObject mDataTechnical = resultsObject.getJSONObject("technical_contact");
            JSONObject mDataInvitation = resultsObject.getJSONObject("invitation_contact");
            contact = mData.getString("phone");
            technical = mDataTechnical.getString("phone");
            invitation = mDataInvitation.getString("phone");


            txtOne.setText("" + mData.getString("title"));
            txtTwo.setText("" + mDataTechnical.getString("title"));
            txtThree.setText("" + mDataInvitation.getString("title"));
            ll_button.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            ll_button.setVisibility(View.GONE);
        }
    }

    /**
     * Each label opens a WhatsApp chat link for its own phone field, normalised by
     * PhoneNUmberCheck. If no app handles the whatsapp scheme, startActivity throws and the catch
     * shows a toast.
     */
    public void contactManagerData() {

        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + PhoneNUmberCheck("" + contact))));
                } catch (Exception e) {
                    Toast.makeText(mContext, "Please install whatsapp", Toast.LENGTH_LONG).show();
                }
            }
        });
        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + PhoneNUmberCheck("" + technical))));
                } catch (Exception e) {
                    Toast.makeText(mContext, "Please install whatsapp", Toast.LENGTH_LONG).show();
                }
            }
        });
        txtThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + PhoneNUmberCheck("" + invitation))));
                } catch (Exception e) {
                    Toast.makeText(mContext, "Please install whatsapp", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Converts a local number starting with "05" to the +966 international form
    public String PhoneNUmberCheck(String phoneNo) {

        String mPhoneNumber = "";

        // Example: "0512345678" loses its first character to become "512345678" and is returned as
        // "+966512345678". Numbers that don't start with "05", such as "+9665..." or "512...",
        // come back unchanged.
        if (phoneNo.startsWith("05")) {

            mPhoneNumber = phoneNo.substring(1);
            mPhoneNumber = "+966" + mPhoneNumber;

        } else {

            mPhoneNumber = phoneNo;
        }


        return mPhoneNumber;
    }

    /**
     * Cancels the slider timer so its ticks stop posting to a destroyed screen. timer is null when
     * no events were loaded, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

}
