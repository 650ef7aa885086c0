/*
 * Supplies the events slider's pages. The count is read from AllAdvertisement on each call, and
 * each page is a fragment that stores only its index and looks up the event itself.
 */
package com.garlevia.sliding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pages of HomeActivity's events slider: one per event of AllAdvertisement.
 */
public class AddverAdapter extends FragmentStatePagerAdapter {

    public AddverAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return AdvertisementFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // When the shared list changes, ViewPager needs notifyDataSetChanged before it will use
        // the new count.
        return AllAdvertisement.getAllAdvertisement().size();
    }
}
