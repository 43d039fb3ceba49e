/*
 * Shows a battery details screen whose pages live in a swipeable pager, with a tab bar that
 * switches to the app's other screens. onCreate loads a native ad, slides the panel in, sets up
 * the pager and its circle indicator, wires the tabs and registers for battery-change broadcasts.
 * Each broadcast copies the battery extras into fields and into PowerUtils.settings, then rebuilds
 * the pager adapter while keeping the visible page. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the activity.
 */
package com.norveto.tools.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.norveto.tools.batterysaver.viewpagerdemo.BatteryPagerAdapter;
import com.norveto.tools.batterysaver.viewpagerdemo.CirclePageIndicator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class DetailActivity extends FragmentActivity {

    private LinearLayout detailsLayout, batteryLayout, chargeLayout, modeLayout, taskKillerLayout;
    private ImageView detailsIcon;
    private Animation slideInAnimation;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    private FragmentManager fragmentManager;
    private SharedPreferences prefs;
    private BatteryPagerAdapter pagerAdapter;
    private float density;
    /**
     * Latest values from the battery broadcast, overwritten on every delivery; an int extra that
     * is missing becomes 0.
     */
    private int iconSmall, level, scale, status, health, temperature, voltage, plugged;
    private String technology;
    private boolean present;

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling so the screen is closed explicitly once back
        // is pressed.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_details);
        Log.d("*************", "Loading Ad...");
       // Ad loading is wrapped so a missing ad view or a load error is only logged and the rest of
       // onCreate still runs.
       try {
           NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
           AdRequest request = new AdRequest.Builder().build();
           adView.loadAd(request);
       }
        catch(Exception e)
        {
            Log.e("DetailActivity","Native Ad Manager Loading failure"+e.toString());
        }
        Log.d("*************", "Loading Ad completed");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        detailsLayout = (LinearLayout) findViewById(R.id.llbt_details);
        slideInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_right);
        detailsLayout.startAnimation(slideInAnimation);
        int devicesizeflag = prefs.getInt("devicesize_flag", 0);
        pager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Density converts dp to pixels for the indicator, e.g. at density 2.0 the radius is 10 ×
        // 2 = 20 px and the stroke 4 px.
        density = this.getResources().getDisplayMetrics().density;

        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new BatteryPagerAdapter(fragmentManager, this);
        pager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(pager);
        pageIndicator.setRadius(10 * density);
        // Colors are ARGB; alpha 0x88 (136 of 255, about 53%) makes unselected dots half
        // transparent, while fill and stroke are opaque.
        pageIndicator.setPageColor(0x880000FF);
        pageIndicator.setFillColor(0xFF62C7E5);
        pageIndicator.setStrokeColor(0xFFFFFFFF);
        pageIndicator.setStrokeWidth(2 * density);
        ImageView batteryIcon = (ImageView) findViewById(R.id.imgbtnBattery);
        ImageView chargeIcon = (ImageView) findViewById(R.id.imgbtnCharge);
        ImageView modeIcon = (ImageView) findViewById(R.id.imgbtnMode);
        ImageView taskKillerIcon = (ImageView) findViewById(R.id.imgbtnTask_Killer);
        detailsIcon = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
        batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
        chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
        modeLayout = (LinearLayout) findViewById(R.id.llMode);
        LinearLayout detailsTabLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
        taskKillerLayout = (LinearLayout) findViewById(R.id.llTask_Killer);
        // Highlights the details tab, since this screen is the one currently shown.
        detailsIcon.setImageResource(R.drawable.details_active);
        // Each tab opens its screen and finishes this one so tabs don't pile up on the back stack;
        // overridePendingTransition(0, 0) removes the switch animation.
        batteryLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent batIntent = new Intent(DetailActivity.this,
                        MainActivity.class);
                startActivity(batIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        chargeLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent chrgIntent = new Intent(DetailActivity.this, ChargingActivity.class);
                startActivity(chrgIntent);
                finish();
                overridePendingTransition(0, 0);

            }
        });

        taskKillerLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent taskKillerIntent = new Intent(DetailActivity.this, OptimizeActivity.class);
                startActivity(taskKillerIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        modeLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent modeintent1 = new Intent(DetailActivity.this,
                        ModeList.class);
                startActivity(modeintent1);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // ACTION_BATTERY_CHANGED is sticky, so the receiver is called straight away with the
        // current state and the pages get data without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
    }
    /**
     * Created with the activity, before onCreate, so the field is non-null whenever onDestroy
     * runs.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            Log.e("health",""+health);
            iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
            Log.e("icon_small",""+iconSmall);
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            Log.e("plugged",""+plugged);
            // getBoolean yields false and getString null when the key is absent; a null technology
            // is logged as "null" through string concatenation.
            present = intent.getExtras().getBoolean(
                    BatteryManager.EXTRA_PRESENT);
            Log.e("present",""+present);
            technology = intent.getExtras().getString(
                    BatteryManager.EXTRA_TECHNOLOGY);
            Log.e("technology",""+technology);
            // Temperature arrives in tenths of a degree Celsius, e.g. 312 means 31.2 °C; voltage
            // arrives in millivolts.
            temperature = intent.getIntExtra(
                    BatteryManager.EXTRA_TEMPERATURE, 0);
            Log.e("temperature",""+temperature);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            Log.e("voltage",""+voltage);
            // Level only has meaning against scale, e.g. level 45 with scale 100 is 45%, so both
            // are kept.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            Log.e("level",""+level);
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            Log.e("status",""+status);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            Log.e("scale",""+scale);
            // Shared settings are updated before the pager is rebuilt, so the rebuild follows the
            // new values.
            PowerUtils.settings.setHealth(health);
            PowerUtils.settings.setLevel(level);
            PowerUtils.settings.setPlugged(plugged);
            PowerUtils.settings.setScale(scale);
            PowerUtils.settings.setStatus(status);
            PowerUtils.settings.setTechnology(technology);
            PowerUtils.settings.setTemperature(temperature);
            PowerUtils.settings.setVoltage(voltage);
            // A new adapter is built on every broadcast; setAdapter sends the pager back to the
            // first page, so the index is read first and restored after, e.g. page 2 stays on page
            // 2.
            pagerAdapter = new BatteryPagerAdapter(fragmentManager, DetailActivity.this);
            int page = pager.getCurrentItem();
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(page);
        }
    
    };

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver isn't registered, for instance when onCreate
        // failed before registering, so the error is logged instead.
        try{
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);

            }

        }catch (Exception ex){
            Log.e("DetailActivity","batteryInfoReceiver unregisterReceiver Exception" + ex.toString());
        }

        super.onDestroy();
    }

}
