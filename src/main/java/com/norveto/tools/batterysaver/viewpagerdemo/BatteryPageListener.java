/*
 * Marker interface adding nothing to ViewPager's page-change callbacks for implementers.
 */
package com.norveto.tools.batterysaver.viewpagerdemo;

import android.support.v4.view.ViewPager;

public interface BatteryPageListener extends ViewPager.OnPageChangeListener {

}
