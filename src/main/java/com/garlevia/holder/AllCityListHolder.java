/*
 * Keeps one process-wide static list of CityModel. The getter returns the live list, not a copy,
 * so whatever one screen adds or clears is seen by every other reader.
 */
package com.garlevia.holder;

import com.garlevia.model.CityModel;

import java.util.ArrayList;

/**
 * The members that MemberListActivity has loaded, shared with MemberDetailsActivity.
 */
public class AllCityListHolder {

    private static ArrayList<CityModel> mAllCityListHolder = new ArrayList<>();

    public static ArrayList<CityModel> getmAllCityListHolder() {
        return mAllCityListHolder;
    }

    public static CityModel getmCityListHolder(int position) {
        // Throws IndexOutOfBoundsException if position is not below the current size, for example
        // right after the list has been cleared.
        return mAllCityListHolder.get(position);
    }

    public static void setmCityListHolder(CityModel model) {
        mAllCityListHolder.add(model);
    }

    public static void removedAllCityListHolder() {
        mAllCityListHolder.clear();
    }
}
