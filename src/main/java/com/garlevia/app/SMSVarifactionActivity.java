/*
 * Screen that verifies a phone number with a one-time code and logs the user in. A countdown
 * runnable on the main-thread handler ticks once a second. When it runs out, it relabels the
 * button so that a tap asks for a new code. The label text is the shared state that decides which
 * of the two overloaded request methods a tap calls. The GET overload asks the server to resend a
 * code and restarts the countdown on success. The POST overload sends the phone, the code and
 * device details, then stores the returned user in PersistentUser and opens HomeActivity, or opens
 * SupportActivity for any other status.
 */
package com.garlevia.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garlevia.R;
import com.garlevia.utils.BusyDialog;
import com.garlevia.utils.DevicePermission;
import com.garlevia.utils.PersistentUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSVarifactionActivity extends AppCompatActivity {

    /**
     * Milliseconds between countdown ticks, so each tick is one second.
     */
    private final long TIME_DELAY = 1000;
    private Context mContext;
    private String phone;
    private String otp;
    private EditText edtNumber;
    TextView txtTextview;
    /**
     * Seconds left on the countdown. It is shown and then decremented on each tick, and reset to
     * 120 after a successful resend.
     */
    private int input_number = 120;
    private Handler handler = new Handler();
    /**
     * Lower bound for the countdown. Nothing changes it, so ticks continue while input_number is 0
     * or more.
     */
    int count =0;
    private TextView txtCountDown;
    private BusyDialog mBusyDialog;
    /**
     * A single queue serves both request kinds and is stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    String code = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_activition);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        mContext = SMSVarifactionActivity.this;
        requestQueue = Volley.newRequestQueue(mContext);
        // Phone number passed by the previous screen. The GET request puts it in the query string,
        // while the POST parameters read the extra again.
        phone = getIntent().getStringExtra("phone");
        otp = getIntent().getStringExtra("temp_otp");
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        edtNumber.setText("");
        DevicePermission.setSMSPermission(this);
        txtTextview = (TextView) findViewById(R.id.txtTextview);
        txtCountDown = (TextView) findViewById(R.id.txtCountDown);
        txtTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows this text from the start and again after a successful resend (see
                // the GET response handler). In that state a tap submits the entered code; otherwise
                // a tap asks for a new code.
                if (txtTextview.getText().equals("تفعيل الحساب")){
                    String code = edtNumber.getText().toString();
                    // Only an empty field is rejected; any other text, including spaces, is sent
                    // as typed.
                    if (code.equals("")){
                        Toast.makeText(mContext,"الرجاء ادخال الكود المرسل",Toast.LENGTH_SHORT).show();
                    }else {
                        doWebRequestForGetAllSearchList("auth/otp",code);
                    }
                }else {
                    // Uri.encode percent-encodes reserved characters, so a leading '+' is sent as
                    // %2B instead of being read as a space in the query.
                    doWebRequestForGetAllSearchList("auth/otp?phone="+Uri.encode(phone));
                }

            }
        });

        // The first tick runs as soon as the main looper is free and shows 120. Each tick then
        // re-posts itself with a one-second delay.
        handler.post(updateTextRunnable);
    }
    // Counts down once per second; when finished, offers to resend the code.
    Runnable updateTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // Trace from 120: the values 120 down to 0 are shown, which is 121 ticks. On the
                // tick where input_number is -1 the chain stops and the label switches to the
                // resend text, so the next tap calls the GET request.
                if(count <= input_number){
                    txtCountDown.setText(input_number+"");
                    input_number--;
                    handler.postDelayed(this, TIME_DELAY);
                }
                else {
                    txtTextview.setText("أرسل كود التفعيل");
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Submits the entered code; sendNumber is what the user typed and url is the path appended to
     * the API base. Volley delivers both listeners on the main thread, so they can touch views
     * directly.
     */
    private void doWebRequestForGetAllSearchList(String url,final String sendNumber) {

        // The field always holds the latest dialog, and that is the one the listeners dismiss.
        mBusyDialog = new BusyDialog(mContext, false, "Loading");
        mBusyDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/v1/" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mResonse = new JSONObject(response);
                            // A missing or non-numeric status throws and lands in the catch below,
                            // which only shows a toast.
                            int code = mResonse.getInt("status");
                            if (code == 2001) {
                                // getString and getJSONObject throw on a missing key. Fields
                                // stored before the throw stay saved, but setLogin and navigation
                                // are skipped and the user is asked to try again.
                                JSONObject dataObject = mResonse.getJSONObject("data");
                                JSONObject userObject = dataObject.getJSONObject("user");
                                JSONObject cityObject = userObject.getJSONObject("city");
                                PersistentUser.setAccess_token(mContext, dataObject.getString("access_token"));
                                PersistentUser.setPhone(mContext, userObject.getString("phone"));
                                PersistentUser.setUsername(mContext, userObject.getString("name"));
                                PersistentUser.setUserEmail(mContext, userObject.getString("email"));
                                PersistentUser.setUserID(mContext, userObject.getString("city_id"));
                                PersistentUser.setId(mContext, userObject.getString("id"));
                                PersistentUser.setFacebook(mContext, userObject.getString("facebook"));
                                PersistentUser.setWhatsapp(mContext, userObject.getString("whatsapp"));
                                PersistentUser.setTwitter(mContext, userObject.getString("twitter"));
                                PersistentUser.setCityname(mContext, cityObject.getString("city"));
                                if(!userObject.getString("photo").equals("")){
                                    PersistentUser.setUserPhoto(mContext, userObject.getString("photo"));
                                }
                                else {
                                    // An empty photo field is replaced by a fixed default image
                                    // address, so a photo URL is stored either way.
                                    PersistentUser.setUserPhoto(mContext, "http://203.0.113.10/upload/cities/6.png");
                                }
                                PersistentUser.setUserData(mContext, userObject.toString());
                                PersistentUser.setLogin(mContext);
                                Intent intent = new Intent(SMSVarifactionActivity.this, HomeActivity.class);
                                // NEW_TASK with CLEAR_TASK drops this screen and everything below
                                // it from the back stack, so Back from HomeActivity does not
                                // return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                SMSVarifactionActivity.this.startActivity(intent);
                                SMSVarifactionActivity.this.finish();
                            }
                            else {

                                // Any status other than 2001, such as a rejected code, leaves this
                                // screen for SupportActivity. No JSONData extra is attached to the
                                // intent.
                                Intent intent = new Intent(SMSVarifactionActivity.this, SupportActivity.class);
                                SMSVarifactionActivity.this.startActivity(intent);
                                SMSVarifactionActivity.this.finish();

                            }

                        } catch (JSONException e) {
                            Toast.makeText(mContext, "حدث خطأ، الرجاء المحاولة مرة أخرى", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either branch or a parse error, so the dialog is closed even
                        // though finish() may already have been called.
                        if (mBusyDialog != null) {
                            mBusyDialog.dismis();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only close the dialog; no message is shown and the
                // screen stays as it is.
                if (mBusyDialog != null) {
                    mBusyDialog.dismis();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are sent as a form-encoded body, since the request is a POST.
                Map<String, String> params = new HashMap<String, String>();
                // Appending "" turns a missing extra into the text null instead of throwing.
                params.put("phone", getIntent().getStringExtra("phone") + "");
                params.put("otp", sendNumber + "");
                params.put("device_type","android");
                // The device's ANDROID_ID is sent as the device token.
                params.put("device_token", "" + Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                return params;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for a new code; the caller has already built the phone number into the query string.
     */
    private void doWebRequestForGetAllSearchList(String url) {

        mBusyDialog = new BusyDialog(mContext, false, "Loading");
        mBusyDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/api/v1/" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("response", "are" + response);
                        try {
                            JSONObject mResonse = new JSONObject(response);
                            // Only status 2001 counts as success. Any other status, or a parse
                            // failure, leaves the label and countdown unchanged, and only the
                            // dialog is closed.
                            int code = mResonse.getInt("status");
                            if (code == 2001) {
                                txtTextview.setText("تفعيل الحساب");
                                // post only queues the tick, and this listener finishes on the
                                // main thread first. So the reset to 120 on the next line is in
                                // place before the first new tick reads it.
                                handler.post(updateTextRunnable);
                                input_number = 120;
                            }

                        } catch (JSONException e) {
                        }
                        if (mBusyDialog != null) {
                            mBusyDialog.dismis();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mBusyDialog != null) {
                    mBusyDialog.dismis();
                }
                Log.e("error", "are" + error.toString());
            }
        }) {
            // Volley sends getParams only as a body for methods such as POST, so this empty map
            // has no effect on a GET.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the countdown from touching views of a destroyed
        // activity and lets the activity be released.
        handler.removeCallbacks(updateTextRunnable);
        // Stopping the queue halts its dispatcher threads, so no further queued requests are
        // processed.
        requestQueue.stop();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }



}
