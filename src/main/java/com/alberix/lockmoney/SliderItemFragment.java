/*
 * Builds one onboarding slide from its index: newInstance stores the index in the arguments, and
 * onCreateView reads it back to pick the title and text at that index.
 */
package com.alberix.lockmoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One onboarding slide: the title and text of its position in the slide arrays.
 */
public class SliderItemFragment extends Fragment {

    private static final String POSITION = "position";

    /**
     * The index is kept in the arguments rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static SliderItemFragment newInstance(int position) {
        SliderItemFragment fragment = new SliderItemFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_item, container, false);
        // requireArguments() throws if the fragment was built without newInstance. The index must
        // fit both string arrays, or the lookup throws.
        int position = requireArguments().getInt(POSITION);
        ((TextView) view.findViewById(R.id.slide_title)).setText(getResources().getStringArray(R.array.slide_titles)[position]);
        ((TextView) view.findViewById(R.id.slide_text)).setText(getResources().getStringArray(R.array.slide_texts)[position]);
        return view;
    }
}
