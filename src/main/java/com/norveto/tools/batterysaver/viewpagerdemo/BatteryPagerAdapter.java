/*
 * Supplies a two-page ViewPager with new BatteryInfoFragment instances, each handed the detail
 * activity and told its page number through its arguments bundle.
 */
package com.norveto.tools.batterysaver.viewpagerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norveto.tools.batterysaver.DetailActivity;

public class BatteryPagerAdapter extends FragmentPagerAdapter {
    Activity activity;
    public BatteryPagerAdapter(FragmentManager fm, DetailActivity detailActivity) {
      super(fm);
      activity = detailActivity;
    }

    @Override
    public Fragment getItem(int pos) {
      BatteryInfoFragment battery = new BatteryInfoFragment();
      battery.attachActivity(activity);
      Bundle bundle = new Bundle();
      // Page numbers are one-based: position 0 becomes current_page 1, and position 1 becomes 2.
      bundle.putInt("current_page", pos + 1);
      battery.setArguments(bundle);
      return battery;
    }

    @Override
    public int getCount() {
      // Fixed count, so the pager requests positions 0 and 1 only.
      return 2;
    }
  
  }
