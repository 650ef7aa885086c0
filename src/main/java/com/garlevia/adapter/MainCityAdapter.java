/*
 * Fills each cell of the city grid from the ArrayAdapter's own list, using the layout resource
 * given to the constructor, with the city's name, its member count and its image loaded by
 * Picasso.
 */
package com.garlevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevia.R;
import com.garlevia.model.CityModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The cities grid of HomeActivity: each cell shows the city's image, name and member count.
 */
public class MainCityAdapter extends ArrayAdapter<CityModel> {

    private Context mContext;
    private int resource;

    public MainCityAdapter(Context context, int resource, ArrayList<CityModel> list) {
        super(context, resource, list);
        this.mContext = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is whatever resource the caller passed, so it must contain txtName,
            // txtCount and imgCity, or the casts and setText calls below fail.
            convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
        }
        CityModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.txtCount)).setText(model.getTotal_members());
        // No placeholder is set, so a recycled cell can show its previous image until the new load
        // finishes.
        Picasso.with(mContext).load(model.getImage()).into((ImageView) convertView.findViewById(R.id.imgCity));
        return convertView;
    }
}
