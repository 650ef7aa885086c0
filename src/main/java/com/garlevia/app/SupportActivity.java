/*
 * Shows two support contacts and opens the phone dialer for either one. initUI reads a JSON string
 * from the JSONData intent extra, shaped as data.supports with name1, number1, name2 and number2.
 * It puts the names in the two text views and keeps the numbers in fields. The shared click
 * listener later builds a tel: URI from the matching number. When the extra is null or empty, the
 * numbers stay empty strings.
 */
package com.garlevia.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity {
    public Intent mIntent;
    /**
     * Empty by default, and stays empty when the extra is absent or parsing fails before reaching
     * it.
     */
    public String numberOne = "";
    public String numberTwo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        initUI();
    }

    public ImageView imgSupportOne;
    public ImageView imgSupporttwo;
    public TextView txtNumberOne;
    public TextView txtNumbertwo;

    private void initUI() {
        imgSupportOne = (ImageView) findViewById(R.id.imgSupportOne);
        imgSupportOne.setOnClickListener(listener);
        imgSupporttwo = (ImageView) findViewById(R.id.imgSupporttwo);
        imgSupporttwo.setOnClickListener(listener);
        txtNumberOne = (TextView) findViewById(R.id.txtNumberOne);
        txtNumbertwo = (TextView) findViewById(R.id.txtNumbertwo);



        // getJSONObject and getString throw on a missing key, and the catch ignores it. Values
        // read before the failure are kept, for example both numbers set while the text views stay
        // unchanged.
        try {
            String jsonData = getIntent().getStringExtra("JSONData");
            Log.w("JSONData","are"+jsonData);
            if (jsonData != null && !jsonData.equals("")){
                JSONObject dataObject = new JSONObject(jsonData).getJSONObject("data");
                JSONObject supportsObject = dataObject.getJSONObject("supports");
                numberOne = supportsObject.getString("number1");
                numberTwo = supportsObject.getString("number2");
                txtNumberOne.setText(""+supportsObject.getString("name1"));
                txtNumbertwo.setText(""+supportsObject.getString("name2"));
            }
        }catch (JSONException e){

        }

    }
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both images, and the view id picks which number to dial.
            switch (v.getId()) {
                case R.id.imgSupportOne:
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    mIntent = new Intent(Intent.ACTION_DIAL);
                    // Uri.encode escapes characters such as '#' or '+' so they stay part of the
                    // number; an empty number gives just "tel:".
                    mIntent.setData(Uri.parse("tel:" + Uri.encode(numberOne + "")));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SupportActivity.this.startActivity(mIntent);
                    break;
                // Same steps as above, using the second number.
                case R.id.imgSupporttwo:
                    mIntent = new Intent(Intent.ACTION_DIAL);
                    mIntent.setData(Uri.parse("tel:" + Uri.encode(numberTwo + "")));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SupportActivity.this.startActivity(mIntent);
                    break;
            }
        }
    };

}
