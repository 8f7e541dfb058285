/*
 * The fragment keeps no state of its own, and everything it shows comes from the inflated layout.
 */
package com.belrorix.makerart.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrorix.makerart.R;

/**
 * Shows the privacy policy text under the screen header.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }
}
