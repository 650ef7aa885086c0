/*
 * Collects a phone number and asks the server for a one-time code. The next button sends a GET to
 * auth/otp with the URL-encoded number on a request queue this activity owns. If the parsed
 * response has status 2001, SMS verification opens with the returned phone and temporary code; any
 * other status opens the support screen. An HTTP 404 error also opens support with the raw error
 * body, the busy dialog is dismissed on both paths, and onDestroy stops the queue.
 */
package com.garlevia.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garlevia.R;
import com.garlevia.utils.BusyDialog;
import com.garlevia.utils.DevicePermission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private Context mContext;
    private BusyDialog mBusyDialog;
    /**
     * Created in onCreate and stopped in onDestroy, so it lives exactly as long as this screen.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        mContext = this;
        requestQueue = Volley.newRequestQueue(mContext);
        DevicePermission.setSMSPermission(LoginActivity.this);
        edtNumber = (EditText) findViewById(R.id.edtNumber);


        TextView next = (TextView) findViewById(R.id.txtTextview);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNo = edtNumber.getText().toString();

                // Only an exactly empty string is rejected. Input made only of spaces passes and
                // is sent encoded.
                if (phoneNo.equals("")) {

                    Toast.makeText(mContext, "Please Input youre number", Toast.LENGTH_SHORT).show();

                } else {

                    // Uri.encode escapes characters such as "+" so the number survives as a query
                    // value; for example "+9665" is sent as "%2B9665".
                    doWebRequestForGetAllSearchList("auth/otp?phone=" + Uri.encode(phoneNo));

                }

            }
        });

    }

    private EditText edtNumber;

    private void doWebRequestForGetAllSearchList(final String data) {

        // The dialog is shown before the request is queued and is dismissed in both the success
        // and the error listener.
        mBusyDialog = new BusyDialog(mContext, false, "Loading");
        mBusyDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/api/v1/" + data, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.w("response", "are" + response);


                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only status 2001 leads to verification. If "status" or a data field is
                    // missing, the JSON call throws, the empty catch runs and no screen opens.
                    if (jsonObject.getInt("status") == 2001) {
                        JSONObject mData = jsonObject.getJSONObject("data");

                        Intent intent = new Intent(LoginActivity.this, SMSVarifactionActivity.class);
                        intent.putExtra("phone", "" + mData.getString("phone"));
                        intent.putExtra("temp_otp", "" + mData.getString("temp_otp"));
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(LoginActivity.this, SupportActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {

                }

                // Runs after the parse attempt, so the dialog closes whether or not parsing
                // succeeded.
                if (mBusyDialog != null) {

                    mBusyDialog.dismis();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Timeouts and lost connections carry no networkResponse, so only actual server
                // replies are inspected. Only 404 is routed; every other code just dismisses the
                // dialog and logs.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 404:
                            Intent intent = new Intent(LoginActivity.this, SupportActivity.class);
                            intent.putExtra("JSONData", "" + new String(networkResponse.data));
                            startActivity(intent);
                            break;
                    }
                }
                if (mBusyDialog != null) {

                    mBusyDialog.dismis();
                }
                Log.e("error", "are" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // The policy reports a 50000 ms timeout and rethrows in retry. A failed attempt therefore
        // goes straight to the error listener instead of being retried.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the screen is gone.
        super.onDestroy();
        requestQueue.stop();
    }

}
