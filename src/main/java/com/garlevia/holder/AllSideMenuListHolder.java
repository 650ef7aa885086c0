/*
 * Keeps one process-wide static list of the side menu's pages. The getter returns the live list,
 * so BaseActivity's clear-and-refill is seen by every menu built afterwards.
 */
package com.garlevia.holder;

import com.garlevia.model.LiftMenuModel;

import java.util.ArrayList;

/**
 * The side menu's pages, filled by BaseActivity.
 */
public class AllSideMenuListHolder {

    private static ArrayList<LiftMenuModel> mSideMenuListHolder = new ArrayList<>();

    public static ArrayList<LiftMenuModel> getAllSideMenuListHolder() {
        return mSideMenuListHolder;
    }

    public static LiftMenuModel getSideMenuListHolder(int position) {
        // Throws IndexOutOfBoundsException if position is not below the current size, for example
        // while a refill is in progress.
        return mSideMenuListHolder.get(position);
    }

    public static void setSideMenuListHolder(LiftMenuModel model) {
        mSideMenuListHolder.add(model);
    }

    public static void removeAllSideMenuListHolder() {
        mSideMenuListHolder.clear();
    }
}
