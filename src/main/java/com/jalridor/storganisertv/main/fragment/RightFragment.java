/*
 * Inflates the right-hand panel with no parent, keeps the host as MainActivity and records this
 * instance in MyApplication.
 */
package com.jalridor.storganisertv.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.MainActivity;

import common.MyApplication;

public class RightFragment extends BasePadFragment {
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_right, null);
        mainActivity = (MainActivity) getActivity();

        // Stored in a static field as each view is created, so the latest instance replaces any
        // earlier one.
        MyApplication.rightFragment = this;

        return mView;
    }
}
