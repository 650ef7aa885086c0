/*
 * Shows a paged, searchable list of members, filtered by a city id and a keyword passed in the
 * starting intent. A new search clears the shared holder of CityModel rows, resets the page
 * counter and fetches page 1. Scrolling to the bottom fetches the next page and appends its rows
 * to the same holder, after which the adapter is handed the holder's list and refreshed. The
 * loadFlag field keeps the search and scroll handlers from starting a second request while one is
 * in flight. The hasMoreData field, set from the size of each response page, decides whether
 * scrolling asks for more.
 */
package com.garlevia.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlevia.R;
import com.garlevia.adapter.ListAdapter;
import com.garlevia.holder.AllCityListHolder;
import com.garlevia.model.CityModel;
import com.garlevia.utils.BusyDialog;
import com.garlevia.utils.PersistentUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListActivity extends BaseActivity {

    private Context mContext;

    private ImageView img_cityList;

    private EditText edt_text_input;
    private ListAdapter mListAdapter;
    private ListView listview;
    /**
     * Number of the last page requested: reset to 1 by every new search, raised by one before each
     * next-page request, and lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Filters read from the starting intent; an empty string means that filter is left out when a
     * URL is built. The keyword is replaced by whatever is typed in the search box on each new
     * search.
     */
    private String city_id = "";
    private String keyWord = "";
    /**
     * True while a request is in flight; the search button, the keyboard search action and the
     * scroll handler all return early while it is set.
     */
    private boolean loadFlag = false;
    BusyDialog mBusyDialog;
    private LinearLayout ll_progress_bar;
    /**
     * Set after each response: true when the page held at least 20 results, taken to mean another
     * page may exist; false stops the scroll handler from requesting more.
     */
    private boolean hasMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_memberlist, frameLayout);
        mContext = this;
        // كود ستاتس
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the window must draw the system bar background and must not be
            // translucent for setStatusBarColor to take effect, so both flags are set before the
            // colour.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Empties the holder before the adapter is built on it, so rows left in it from before are
        // not shown.
        AllCityListHolder.removedAllCityListHolder();

        // Both extras are compared with "" below; an empty value leaves that filter out of the
        // first request.
        keyWord = getIntent().getStringExtra("keyWord");
        city_id = getIntent().getStringExtra("city_id");

        initUI();
    }

    private void initUI() {
        ll_progress_bar = (LinearLayout) findViewById(R.id.ll_progress_bar);
        listview = (ListView) findViewById(R.id.listview);
        edt_text_input = (EditText) findViewById(R.id.edt_text_input);
        img_cityList = (ImageView) findViewById(R.id.img_cityList);

        // The adapter is built on the holder's list; each response hands it that list again
        // through alldata before notifying it.
        mListAdapter = new ListAdapter(mContext, AllCityListHolder.getmAllCityListHolder());
        listview.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        loadFlag = false;
        // Picks the first request: city only, keyword with city, or keyword alone. The keyword is
        // URL-encoded so that spaces and non-ASCII text survive in the query, e.g. "ab cd" becomes
        // "ab+cd".
        if (keyWord.equals("")) {
            doWebRequestForGetAllSearchList("members?page=1&city_id=" + city_id);
        } else {
            String encodedKeyWord = "";
            try {
                encodedKeyWord = URLEncoder.encode(keyWord, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!city_id.equals("")) {
                doWebRequestForGetAllSearchList("members?page=1&city_id=" + city_id + "&q=" + encodedKeyWord);
            } else {
                doWebRequestForGetAllSearchList("members?page=1&q=" + encodedKeyWord);
            }
        }
        img_cityList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored while a request is in flight. A non-blank trimmed input becomes the new
                // keyword and starts a fresh search that clears the list; the untrimmed text is
                // what gets encoded into the query.
                if (loadFlag) {
                    return;
                } else {
                    String input = edt_text_input.getText().toString().trim();
                    if (!input.equalsIgnoreCase("")) {
                        keyWord = input;
                        try {
                            String encodedQuery = URLEncoder.encode(edt_text_input.getText().toString(), "utf-8");
                            if (!city_id.equals("")) {
                                doWebRequestForGetAllSearchList("members?city_id=" + city_id + "&q=" + encodedQuery);
                            } else {
                                doWebRequestForGetAllSearchList("members?page=1&q=" + encodedQuery);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails, the raw keyword goes into the URL unencoded.
                            if (!city_id.equals("")) {
                                doWebRequestForGetAllSearchList("members?city_id=" + city_id + "&q=" + keyWord);
                            } else {
                                doWebRequestForGetAllSearchList("members?page=1&q=" + keyWord);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Please input your city", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Runs the same search as the button when the keyboard's search action fires. Any other
        // action id returns false so the system handles it; while loading, the action is consumed
        // without searching.
        edt_text_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (loadFlag) {
                        return true;
                    } else {
                        String input = edt_text_input.getText().toString().trim();
                        if (!input.equalsIgnoreCase("")) {
                            keyWord = input;
                            try {
                                String encodedQuery = URLEncoder.encode(edt_text_input.getText().toString(), "utf-8");
                                if (!city_id.equals("")) {
                                    doWebRequestForGetAllSearchList("members?page=1&city_id=" + city_id + "&q=" + encodedQuery);
                                } else {
                                    doWebRequestForGetAllSearchList("members?page=1&q=" + encodedQuery);
                                }
                            } catch (UnsupportedEncodingException e) {
                                if (!city_id.equals("")) {
                                    doWebRequestForGetAllSearchList("members?page=1&city_id=" + city_id + "&q=" + keyWord);
                                } else {
                                    doWebRequestForGetAllSearchList("members?page=1&q=" + keyWord);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "Please input your city", Toast.LENGTH_LONG).show();
                        }
                    }
                    handled = true;
                }
                return handled;
            }

        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // load the next page once the last row becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
                {
                    // Rows are appended only when the last page was full and no request is
                    // running. Example: with 20 rows and rows 12 through 19 visible, 12 + 8 == 20,
                    // so page goes from 1 to 2 and page 2 is requested. The totalItemCount != 0
                    // check keeps an empty list (0 + 0 == 0) from starting a load.
                    if (hasMoreData) {
                        if (loadFlag) {
                            return;
                        }
                        // The footer progress bar shown here is hidden again by both the success
                        // path and the error path of doWebRequestNextPage.
                        ll_progress_bar.setVisibility(View.VISIBLE);
                        page = page + 1;
                        // Rebuilds the filters of the current search with the new page number:
                        // keyword only, city only, or, for any other combination including both
                        // set, both parameters.
                        if (!keyWord.equalsIgnoreCase("") && city_id.equalsIgnoreCase("")) {
                            try {
                                String encodedKeyWord = URLEncoder.encode(keyWord, "utf-8");
                                doWebRequestNextPage("members?page=" + page + "&q=" + encodedKeyWord);
                            } catch (UnsupportedEncodingException e) {
                                doWebRequestNextPage("members?page=" + page + "&q=" + keyWord);
                            }

                        } else if (keyWord.equalsIgnoreCase("") && !city_id.equalsIgnoreCase("")) {
                            String url = "members?page=" + page + "&city_id=" + city_id;
                            doWebRequestNextPage(url);
                        } else {
                            try {
                                String encodedKeyWord = URLEncoder.encode(keyWord, "utf-8");
                                doWebRequestNextPage("members?page=" + page + "&city_id=" + city_id + "&q=" + encodedKeyWord);
                            } catch (UnsupportedEncodingException e) {
                                doWebRequestNextPage("members?page=" + page + "&city_id=" + city_id + "&q=" + keyWord);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Starts a new search. It clears the holder and refreshes the adapter so the old rows vanish
     * at once, resets page to 1, shows a blocking busy dialog and sends a GET for the given
     * relative URL. The url argument carries its own page and filter parameters; page is not added
     * to it here.
     */
    private void doWebRequestForGetAllSearchList(String url) {

        AllCityListHolder.removedAllCityListHolder();
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        // a fresh search always starts again from the first page
        page = 1;

        // The url is appended to the fixed API base, so it must begin with the path, e.g.
        // "members?page=1&city_id=7".
        String serverRequestURL = "https://members-api.example/api/v1/" + url;
        Log.w("serverRequestURL", "serverRequestURL" + serverRequestURL);
        mBusyDialog = new BusyDialog(mContext, false, "Loading");
        mBusyDialog.show();
        loadFlag = true;
        // Expects a body shaped as {"data": {"results": [...]}}; each result becomes one CityModel
        // appended to the holder in response order.
        StringRequest mRequest = new StringRequest(Request.Method.GET, serverRequestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray mJsonArray = jsonObject.getJSONObject("data").getJSONArray("results");
                    // A page of 20 or more rows counts as full: 20 rows sets hasMoreData true,
                    // while 13 rows sets it false.
                    if (mJsonArray.length() >= 20){
                        hasMoreData = true;
                    }else{
                        hasMoreData = false;
                    }
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                        CityModel mCityModel = new CityModel();
                        mCityModel.setId(mJsonObject.getString("id"));
                        mCityModel.setName(mJsonObject.getString("name"));
                        // A member with an empty photo gets type "1" and the marker image "not
                        // found"; otherwise it gets type "0" and the photo value as its image.
                        // getString throws if a key is absent, which ends the loop.
                        if (mJsonObject.getString("photo").equals("")) {
                            mCityModel.setType("1");
                            mCityModel.setImage("not found");
                        } else {
                            mCityModel.setType("0");
                            mCityModel.setImage(mJsonObject.getString("photo"));
                        }
                        mCityModel.setEmail(mJsonObject.getString("email"));
                        mCityModel.setFacebook(mJsonObject.getString("facebook"));
                        mCityModel.setTwitter(mJsonObject.getString("twitter"));
                        mCityModel.setPhone(mJsonObject.getString("phone"));
                        // local numbers starting with "05" get the +966 country code
                        try {
                            // Example: "0512345678" loses its leading 0 and becomes
                            // "+966512345678". A missing whatsapp key throws inside this inner
                            // try, so that member keeps no whatsapp value but the loop goes on.
                            String whatsapp = mJsonObject.getString("whatsapp");
                            if (whatsapp.startsWith("05")) {
                                mCityModel.setWhatsapp("+966" + whatsapp.substring(1));
                            } else {
                                mCityModel.setWhatsapp(mJsonObject.getString("whatsapp"));
                            }
                        } catch (Exception e) {
                        }
                        mCityModel.setCity_name(mJsonObject.getString("city_name"));
                        mCityModel.setIs_download(mJsonObject.getString("is_download"));
                        AllCityListHolder.setmCityListHolder(mCityModel);
                    }
                    ll_progress_bar.setVisibility(View.GONE);
                    mListAdapter.alldata(AllCityListHolder.getmAllCityListHolder());
                    mListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
                // Reached after success or a JSONException. On a parse failure, rows read before
                // the failing one stay in the holder but alldata and the refresh are skipped,
                // while the flag is still cleared and the dialog dismissed.
                loadFlag = false;
                if (mBusyDialog != null) {
                    mBusyDialog.dismis();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error the list stays empty, because the holder was cleared
                // before sending; clearing loadFlag lets the user search again.
                if (mBusyDialog != null) {
                    mBusyDialog.dismis();
                }
                loadFlag = false;
                ll_progress_bar.setVisibility(View.GONE);
                mListAdapter.notifyDataSetChanged();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each request carries the stored access token in the Authorization header.
                params.put("Authorization", " " + PersistentUser.getAccess_token(mContext));
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // requestQueue is inherited from BaseActivity. Volley delivers both listeners on the main
        // thread, so the views and fields can be touched directly inside them.
        requestQueue.add(mRequest);

    }

    /**
     * Fetches one further page and appends its rows to the holder without clearing it, so the list
     * grows by that page. Unlike a new search it shows no busy dialog, only the footer progress
     * bar, and it leaves page unchanged on success.
     */
    private void doWebRequestNextPage(String url) {
        String serverRequestURL = "https://members-api.example/api/v1/" + url;
        Log.w("serverRequestURL", "are:" + serverRequestURL);
        loadFlag = true;
        StringRequest mRequest = new StringRequest(Request.Method.GET, serverRequestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The flag is cleared before parsing, so a malformed body does not block
                    // further scrolling.
                    loadFlag = false;
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray mJsonArray = jsonObject.getJSONObject("data").getJSONArray("results");
                    // Applies the same 20-row test as the first page: a short page ends paging for
                    // this search.
                    if (mJsonArray.length() >= 20){
                        hasMoreData = true;
                    }else{
                        hasMoreData = false;
                    }
                    Log.w("resultsArray", "are" + mJsonArray.length());
                    // Rows are parsed as in the first-page request, with the fields read in a
                    // different order; a missing required key throws and stops the loop.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                        CityModel mCityModel = new CityModel();

                        mCityModel.setId(mJsonObject.getString("id"));
                        mCityModel.setName(mJsonObject.getString("name"));
                        if (mJsonObject.getString("photo").equals("")) {
                            mCityModel.setType("1");
                            mCityModel.setImage("not found");
                        } else {
                            mCityModel.setType("0");
                            mCityModel.setImage(mJsonObject.getString("photo"));
                        }
                        // local numbers starting with "05" get the +966 country code
                        try {
                            String whatsapp = mJsonObject.getString("whatsapp");
                            if (whatsapp.startsWith("05")) {
                                mCityModel.setWhatsapp("+966" + whatsapp.substring(1));
                            } else {
                                mCityModel.setWhatsapp(mJsonObject.getString("whatsapp"));
                            }
                        } catch (Exception e) {
                        }
                        mCityModel.setTwitter(mJsonObject.getString("twitter"));
                        mCityModel.setPhone(mJsonObject.getString("phone"));
                        mCityModel.setEmail(mJsonObject.getString("email"));
                        mCityModel.setFacebook(mJsonObject.getString("facebook"));
                        mCityModel.setIs_download(mJsonObject.getString("is_download"));
                        mCityModel.setCity_name(mJsonObject.getString("city_name"));

                        // Appends after the rows already in the holder, so page 2 rows follow page
                        // 1 rows.
                        AllCityListHolder.setmCityListHolder(mCityModel);
                    }
                    ll_progress_bar.setVisibility(View.GONE);
                    mListAdapter.alldata(AllCityListHolder.getmAllCityListHolder());
                    mListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed page only hides the footer; page is not lowered, so the next
                    // scroll asks for the page after it.
                    ll_progress_bar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // the page failed: ask for it again on the next scroll
                page = page - 1;
                // Example: a failed request for page 3 sets page back to 2, and the next scroll
                // raises it to 3 again.
                loadFlag = false;
                ll_progress_bar.setVisibility(View.GONE);
                mListAdapter.notifyDataSetChanged();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", " " + PersistentUser.getAccess_token(mContext));
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if (!city_id.equals("city_id")) {
                    params.put("city_id", "" + city_id);
                }
                return params;
            }
        };
        requestQueue.add(mRequest);

    }
}
