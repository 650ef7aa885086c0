/*
 * Shows one event of AllAdvertisement, chosen by the index that newInstance stores in the
 * fragment's arguments.
 */
package com.garlevia.sliding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevia.R;

/**
 * One page of the events slider: the event's title and details.
 */
public class AdvertisementFragment extends Fragment {

    /**
     * The index goes into the arguments Bundle because the framework keeps arguments when it
     * re-creates a fragment, which a constructor parameter would not survive.
     */
    public static AdvertisementFragment newInstance(int position) {
        AdvertisementFragment fragment = new AdvertisementFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisement, container, false);
        // Looks the event up only when the view is created. If the shared list has been refilled,
        // the page shows whatever event is now at that index, and if the list has become shorter
        // this throws IndexOutOfBoundsException.
        Advertisement advertisement = AllAdvertisement.getAllAdvertisement().get(getArguments().getInt("position"));
        ((TextView) view.findViewById(R.id.txtTitle)).setText(advertisement.getTitle());
        ((TextView) view.findViewById(R.id.txtDetails)).setText(advertisement.getDetails());
        return view;
    }
}
