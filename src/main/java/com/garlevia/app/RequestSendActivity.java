/*
 * Sends a contact message to the server. Three tiles choose the message type, held as a string in
 * invitationtype, and support is chosen when the screen opens. Pressing send checks that the
 * message is not blank, then posts it with the type and the stored user's name, email and phone.
 * On success it shows the server's message, clears the text and resets the type to support; a 404
 * carrying a body opens the login screen with that body.
 */
package com.garlevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlevia.R;
import com.garlevia.utils.BusyDialog;
import com.garlevia.utils.PersistentUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestSendActivity extends BaseActivity {

    private Context mContext;
    private EditText edtName, edtEmail, edtMobile, edtmessage;
    private TextView txtSendContact;
    private LinearLayout ll_weading, ll_suggestion, ll_support;
    /**
     * Holds one of "invitation", "suggestion" or "support", set only by type(); it is read when
     * the request's form parameters are built.
     */
    private String invitationtype = "";
    private BusyDialog mBusyDialog;
    /**
     * The trimmed message, saved by valitation() before the request is queued and read back by
     * getParams() when Volley builds the body.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_request_send, frameLayout);
        mContext = this;
        // كود ستاتس
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        initUI();
    }

    private void initUI() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtmessage = (EditText) findViewById(R.id.edtmessage);
        txtSendContact = (TextView) findViewById(R.id.txtSendContact);
        txtSendContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valitation();
            }
        });
        ll_weading = (LinearLayout) findViewById(R.id.ll_weading);
        ll_weading.setOnClickListener(listener);
        ll_suggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
        ll_suggestion.setOnClickListener(listener);
        ll_support = (LinearLayout) findViewById(R.id.ll_support);
        ll_support.setOnClickListener(listener);
        // Makes support the default choice before any tile is tapped.
        type(2);
    }

    View.OnClickListener
            listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps each tile to its type number: ll_weading to 0, ll_suggestion to 1, ll_support
            // to 2.
            switch (v.getId()) {
                case R.id.ll_weading:
                    type(0);
                    break;
                case R.id.ll_suggestion:
                    type(1);
                    break;
                case R.id.ll_support:
                    type(2);
                    break;
            }
        }

    };

    /**
     * Marks exactly one tile as selected and stores its type string. Any number other than 0, 1 or
     * 2 changes neither the tiles nor the stored type.
     */
    public void type(int type) {
        if (type == 0) {
            ll_weading.setSelected(true);
            ll_suggestion.setSelected(false);
            ll_support.setSelected(false);
            invitationtype = "invitation";
        } else if (type == 1) {
            ll_weading.setSelected(false);
            ll_suggestion.setSelected(true);
            ll_support.setSelected(false);
            invitationtype = "suggestion";
        } else if (type == 2) {
            ll_weading.setSelected(false);
            ll_suggestion.setSelected(false);
            ll_support.setSelected(true);
            invitationtype = "support";
        }
    }

    private void valitation() {

        message = edtmessage.getText().toString().trim();

        // A blank or whitespace-only message shows a toast asking for the message and sends
        // nothing.
        if (message.equals("")) {
            Toast.makeText(mContext, "يرجى كتابة رسالتك", Toast.LENGTH_SHORT).show();
        } else {
            doWebRequestForGetAllSearchList();
        }
    }
    /**
     * Posts the contact form to the contact endpoint behind a blocking busy dialog. The dialog is
     * dismissed on both success and error.
     */
    private void doWebRequestForGetAllSearchList() {
        mBusyDialog = new BusyDialog(mContext, false, "Loading");
        mBusyDialog.show();
        StringRequest mRequest = new StringRequest(Request.Method.POST, "https://members-api.example/api/v1/contact", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects {"success": {"message": ...}}. If parsing fails, the exception is
                    // swallowed, the text and type stay as they were, and only the dialog is
                    // closed.
                    JSONObject mJsonObject = new JSONObject(response);
                    JSONObject mJsonObjectsuccess = mJsonObject.getJSONObject("success");
                    Toast.makeText(getApplicationContext(), mJsonObjectsuccess.getString("message"), Toast.LENGTH_SHORT).show();
                    edtmessage.setText("");
                    type(2);
                } catch (Exception e) {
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
                NetworkResponse response = error.networkResponse;
                // Only a 404 that carries a body leads to the login screen, with the body passed
                // as the string extra "JSONData"; any other error only closes the dialog.
                if (response != null && response.data != null && response.statusCode == 404) {
                    Intent loginIntent = new Intent(RequestSendActivity.this, LoginActivity.class);
                    loginIntent.putExtra("JSONData", "" + new String(response.data));
                    startActivity(loginIntent);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the stored access token with the request.
                headers.put("Authorization", " " + PersistentUser.getAccess_token(mContext));
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Volley form-encodes these into the POST body. Name, email and mobile come from
                // the stored user profile, not from the edit fields on screen, and subject is
                // always sent empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "" + invitationtype);
                params.put("name", "" + PersistentUser.getUsername(mContext));
                params.put("email", "" + PersistentUser.getUserEmail(mContext));
                params.put("mobile", "" + PersistentUser.getPhone(mContext));
                params.put("subject", "");
                params.put("message", "" + message);

                return params;
            }
        };
        requestQueue.add(mRequest);
    }
}
