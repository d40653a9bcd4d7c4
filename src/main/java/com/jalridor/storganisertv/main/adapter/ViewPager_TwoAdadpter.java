/*
 * Supplies a ViewPager with one DformMenuTwoFragment per DformGetResponse.Item, giving each page
 * the same context and `to` string. As a FragmentStatePagerAdapter, pages that leave the kept
 * range may be destroyed with saved state and later rebuilt through getItem.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.fragment.DformMenuTwoFragment;

import java.util.List;

public class ViewPager_TwoAdadpter extends FragmentStatePagerAdapter {
    private Context context;
    private List<DformGetResponse.Item> dformItems;
    private String to;

    public ViewPager_TwoAdadpter(FragmentManager supportFragmentManager, List<DformGetResponse.Item> dformItems, Context context, String to) {
        super(supportFragmentManager);
        this.dformItems = dformItems;
        this.context = context;
        this.to = to;
    }

    @Override
    public Fragment getItem(int position) {
        DformGetResponse.Item item = dformItems.get(position);
        // A new fragment is made on each call; the base class calls this only when a page must be
        // created.
        return new DformMenuTwoFragment(context,to,item);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so the list must be non-null.
        return dformItems.size();
    }
}
