/*
 * Backs the members list: each row shows a CityModel's name, city name and picture, and a tap on a
 * row starts MemberDetailsActivity with that row's index as the "position" extra. The adapter
 * keeps the caller's list by reference, so later changes to that list show up on the next redraw.
 */
package com.garlevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.app.MemberDetailsActivity;
import com.garlevia.model.CityModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The members list of MemberListActivity; a tap on a row opens that member's details.
 */
public class ListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CityModel> list;

    public ListAdapter(Context context, ArrayList<CityModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the ListView shows the
     * new rows only once something triggers a refresh.
     */
    public void alldata(ArrayList<CityModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's index, so a row's id changes whenever rows before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below must be set again on each call,
        // or it would keep the previous member's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_member, parent, false);
        }
        CityModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(model.getCity_name());
        ImageView userImage = (ImageView) convertView.findViewById(R.id.userImage);
        // Type "1" shows the bundled drawable and loads nothing. Any other type loads the image
        // URL through Picasso, with the same drawable shown while loading and on failure.
        if (model.getType().equals("1")) {
            userImage.setImageResource(R.drawable.user_image_info);
        } else {
            Picasso.with(mContext).load(model.getImage()).placeholder(R.drawable.user_image_info)
                    .error(R.drawable.user_image_info).into(userImage);
        }
        // The listener is replaced on every bind, so a recycled row opens the member now at its
        // position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemberDetailsActivity.class);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
