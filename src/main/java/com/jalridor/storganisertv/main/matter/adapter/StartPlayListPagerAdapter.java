/*
 * FragmentStatePagerAdapter whose count is Integer.MAX_VALUE for any non-empty list, so the board
 * is chosen from the position alone, by modulo. Only the current fragment is allowed to reach the
 * resumed state.
 */
package com.jalridor.storganisertv.main.matter.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.matter.StartPlayListFragment;

import java.util.List;

/**
 * The boards of a playlist as endless pages: page p shows item p % size, so moving to the next
 * page after the last item starts the list again. Each page is a new fragment.
 */
public class StartPlayListPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final List<DformGetResponse.Item> items;

    public StartPlayListPagerAdapter(FragmentManager fm, Context context, List<DformGetResponse.Item> items) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, with 3 items, position 7 shows item 1. getItem relies on items being
        // non-empty, which getCount ensures by reporting no pages for an empty list.
        return new StartPlayListFragment(context, items.get(position % items.size()));
    }

    @Override
    public int getCount() {
        // An empty list yields zero pages, so getItem never divides by a size of 0.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
