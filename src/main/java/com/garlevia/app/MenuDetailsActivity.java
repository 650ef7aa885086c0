/*
 * Shows one side-menu entry: its title in a text view and, in a web view, the page whose URL is
 * stored as the entry's description. The entry is looked up in the shared side-menu holder by the
 * "position" intent extra, and the page is loaded with the stored access token in an Authorization
 * header.
 */
package com.garlevia.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.holder.AllSideMenuListHolder;
import com.garlevia.model.LiftMenuModel;
import com.garlevia.utils.PersistentUser;

import java.util.HashMap;
import java.util.Map;

public class MenuDetailsActivity extends BaseActivity {
    private WebView webpage;
    private Context mContext;
    private int postion;
    private TextView txtTitle;
    private EditText edtDescription;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_menu_details, frameLayout);
        mContext = this;
        // كود ستاتس
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // A missing extra defaults to 0, the first entry in the holder.
        postion = getIntent().getIntExtra("position", 0);


        LiftMenuModel mLiftMenuModel = AllSideMenuListHolder.getSideMenuListHolder(postion);
        txtTitle.setText("" + mLiftMenuModel.getTitle());
        // the description holds the URL of the page to show
        String mDescriptions = mLiftMenuModel.getDescription();

        Map<String, String> extraHeaders = new HashMap<>();
        // These headers are passed to loadUrl together with the page URL, so the server receives
        // the token with this load.
        extraHeaders.put("Authorization", "" + PersistentUser.getAccess_token(mContext));

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(true);

        webView.loadUrl(mDescriptions, extraHeaders);
    }
}
