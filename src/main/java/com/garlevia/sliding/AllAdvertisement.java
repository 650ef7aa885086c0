/*
 * Keeps one process-wide static list of the slider's events. The getter returns the live list,
 * which AddverAdapter and AdvertisementFragment both read.
 */
package com.garlevia.sliding;

import java.util.ArrayList;

/**
 * The events that HomeActivity has loaded.
 */
public class AllAdvertisement {

    private static ArrayList<Advertisement> mAllAdvertisement = new ArrayList<>();

    public static ArrayList<Advertisement> getAllAdvertisement() {
        return mAllAdvertisement;
    }

    public static void setAdvertisement(Advertisement advertisement) {
        mAllAdvertisement.add(advertisement);
    }

    public static void removeAllAdvertisement() {
        mAllAdvertisement.clear();
    }
}
