/*
 * Adds no behaviour of its own: the fragment manager and the list of page fragments go straight to
 * common.PagerAdapter.
 */
package com.jalridor.storganisertv.main.mediapager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * The picture pages of MediaPagerActivity: the app's common fragment pager under this package's name.
 */
public class PagerAdapter extends common.PagerAdapter {

    public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
