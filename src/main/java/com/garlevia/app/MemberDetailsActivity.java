/*
 * Shows one member's name, city and photo, and offers ways to contact them. The member comes from
 * the shared AllCityListHolder at the "position" extra of the launching intent, so that holder
 * must already hold the list the caller indexed. The five contact icons share one listener that
 * switches on the view id to open email, a Messenger share, Twitter, the dialer or WhatsApp. A
 * city search box reopens the member list with a keyword and closes this screen.
 */
package com.garlevia.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevia.R;
import com.garlevia.holder.AllCityListHolder;
import com.garlevia.model.CityModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MemberDetailsActivity extends BaseActivity {


    private Context mContext;
    private int position;

    private ImageView imgContacts, ImgWhatsUP, ImgUserEmail, ImgUserFaceBook, imgTwitter;
    private TextView txtName, txtTitle;
    /**
     * Stays null if the holder lookup fails. The contact listener checks for this and ignores taps
     * in that case.
     */
    private CityModel model;
    private ImageView userImage;
    // Picasso holds a target only weakly, so the screen keeps it until the image arrives
    private Target target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the base activity's frameLayout, so the base layout wraps this screen.
        getLayoutInflater().inflate(R.layout.activity_member_details, frameLayout);
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        initUI();
    }


    private void initUI() {

        ImgUserEmail = (ImageView) findViewById(R.id.ImgUserEmail);
        ImgUserEmail.setOnClickListener(listener);
        ImgUserFaceBook = (ImageView) findViewById(R.id.ImgUserFaceBook);
        ImgUserFaceBook.setOnClickListener(listener);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgTwitter.setOnClickListener(listener);
        imgContacts = (ImageView) findViewById(R.id.imgContacts);
        imgContacts.setOnClickListener(listener);
        ImgWhatsUP = (ImageView) findViewById(R.id.ImgWhatsUP);
        ImgWhatsUP.setOnClickListener(listener);
        txtName = (TextView) findViewById(R.id.txtName);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        userImage = (ImageView) findViewById(R.id.userImage);
        edtCityName = (EditText) findViewById(R.id.edtCityName);

        findViewById(R.id.img_cityDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-empty, untrimmed text is sent as keyWord with an empty city_id. finish()
                // removes this screen, so pressing back from the list skips it.
                if (!edtCityName.getText().toString().equals("")) {

                    Intent intent = new Intent(mContext, MemberListActivity.class);
                    intent.putExtra("keyWord", "" + edtCityName.getText().toString());
                    intent.putExtra("city_id", "");
                    startActivity(intent);
                    finish();


                } else {

                    Toast.makeText(mContext, "Please input your city", Toast.LENGTH_LONG).show();
                }
            }
        });

        // onCreate already runs on the UI thread, so this runnable runs at once. Any exception
        // during lookup or binding is caught and leaves the views as they were laid out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Defaults to 0 when the extra is absent, which shows the holder's first
                    // member.
                    position = getIntent().getIntExtra("position", 0);

                    Log.w("array", "size=" + position);
                    model = AllCityListHolder.getmCityListHolder(position);

                    txtName.setText("" + model.getName());
                    txtTitle.setText("" + model.getCity_name());

                    // An empty image string skips loading and keeps the layout's own image.
                    // Otherwise the placeholder shows while loading and again if loading fails.
                    if (!model.getImage().equals("")) {

                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                userImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable drawable) {
                                userImage.setImageResource(R.drawable.user_image_info);
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {
                                userImage.setImageResource(R.drawable.user_image_info);
                            }
                        };

                        // Load the member's image
                        Picasso.with(mContext).load(model.getImage()).into(target);
                    }
                } catch (Exception e) {

                }


            }
        });
    }

    /**
     * Shared by the Twitter and dial cases and overwritten each time one of them runs.
     */
    Intent intent = null;

    EditText edtCityName;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // no member was found for this screen
            if (model == null) {
                return;
            }
            int id = v.getId();
            switch (id) {

                // ACTION_SENDTO with a mailto: URI limits handlers to email apps. When none is
                // installed, resolveActivity returns null and the tap does nothing.
                case R.id.ImgUserEmail:

                    Intent intentGmail = new Intent(Intent.ACTION_SENDTO);
                    intentGmail.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intentGmail.putExtra(Intent.EXTRA_EMAIL, new String[]{""+model.getEmail()});
                    intentGmail.putExtra(Intent.EXTRA_SUBJECT, "");
                    if (intentGmail.resolveActivity(getPackageManager()) != null) {
                        startActivity(intentGmail);
                    }
                    break;
                // Sends a plain-text greeting with the app name to the Messenger package only;
                // none of the member's fields are used. If that app is missing,
                // ActivityNotFoundException is thrown and a toast is shown.
                case R.id.ImgUserFaceBook:

                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, "Wellcome to " + getResources().getString(R.string.app_name));// extra message

                        i.setType("text/plain");
                        i.setPackage("com.facebook.orca");
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                    }

                    break;


                case R.id.imgTwitter:


                    try {
                        // getPackageInfo throws when the Twitter app isn't installed. The catch
                        // then switches to a web profile URL and a toast, and an intent is started
                        // in either case.
                        getPackageManager().getPackageInfo("com.twitter.android", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + model.getTwitter()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/USERID_OR_PROFILENAME"));
                        Toast.makeText(mContext, "Please install twitter", Toast.LENGTH_LONG).show();
                    }

                    startActivity(intent);

                    break;
                case R.id.imgContacts:

                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed. Uri.encode escapes characters such as '#' in the
                    // number.
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + Uri.encode("" + model.getPhone())));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;

                case R.id.ImgWhatsUP:

                    // The stored WhatsApp number is used as it is, without PhoneNUmberCheck
                    // normalisation. A missing handler makes startActivity throw, and a toast is
                    // shown.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "whatsapp://send?phone=" + model.getWhatsapp())));
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Please install whatsapp", Toast.LENGTH_LONG).show();
                    }

                    break;

            }
        }
    };

}
