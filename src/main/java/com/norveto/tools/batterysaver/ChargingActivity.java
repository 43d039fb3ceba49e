/*
 * Shows a charging screen that listens for battery-changed broadcasts while the activity is
 * resumed. Each reading is stored in the shared PowerUtils.settings object and used to repaint a
 * wave progress view, the plug-type icon and a three-stage fast/full/trickle progress strip.
 * onResume first paints from the values already cached in PowerUtils.settings and then registers
 * the receiver; onPause unregisters it, so live updates arrive only while the screen is in the
 * foreground. Touching a stage icon opens a tooltip popup, which a Timer later dismisses through a
 * main-thread Handler. The bottom buttons switch to other screens and finish this one, and the
 * mode button is gated on the write-settings and notification-policy permissions.
 */
package com.norveto.tools.batterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.norveto.tools.batterysaver.battery.PrefsHelper;

import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Fields hold the views looked up once in onCreate, plus the latest battery extras copied in by
 * batteryReceiver.
 */
public class ChargingActivity extends Activity  {
    private ImageView chargeTypeIcon;
    TextView remainingLabel;
    TextView remainingValue;
    LinearLayout chargeIconLayout;
    private LinearLayout chargeLayout;
    private Animation slideInAnimation;
    private TextView chargeTypeText;
    private ImageView chargeButton;
    private LinearLayout batteryButton;
    private LinearLayout modeButton;
    private ImageView fastChargeCircle;
    private ImageView fastChargeIcon;
    private LinearLayout fastChargeLine;
    private ImageView fullChargeCircle;
    private ImageView fullChargeIcon;
    private LinearLayout fullChargeLine;
    private ImageView trickleChargeCircle;
    private ImageView trickleChargeIcon;
    private TextView fastChargeText;
    private TextView fullChargeText;
    private TextView trickleChargeText;
    private PopupWindow popupWindow;
    private Handler uiHandler;
    /**
     * Runs hideTask on its own background thread; it is cancelled and replaced each time showTip
     * opens a new tooltip.
     */
    private Timer hideTimer; 
    private TimerTask hideTask;
    /**
     * Content of the most recent tooltip, inflated again by every showTip call.
     */
    private View popupView;
    private LinearLayout detailsButton;
    private LinearLayout taskKillerButton;
    private SharedPreferences prefs;
    /**
     * Read from the devicesize_flag preference in onCreate, with 0 as the default; a value of 3 or
     * more widens the tooltip arrow margin from 30 to 55 pixels.
     */
    private int deviceSizeFlag;
    private Animation fadeAnimation;
    private Animation rotateAnimation;
    /**
     * This field and the ones below hold the raw extras of the last ACTION_BATTERY_CHANGED
     * broadcast; each falls back to 0, false or null when its extra is absent.
     */
    private int health;
    private int iconSmall;
    private int pluggedType;
    private boolean present;
    private String technology;
    private int temperature;
    private int voltage;
    private int scale;
    private int level = 0;

    /**
     * Integer percentage computed as level*100/scale; for example, level 45 of scale 50 gives 90,
     * and level 199 of scale 200 truncates to 99.
     */
    private int chargePercent;
    private int status;
    private WaveLoadingView waveView;
    /**
     * Set to null in onResume when no activity resolves the power usage summary action; a null
     * value makes a click on the wave view show a toast instead.
     */
    private Intent powerUsageIntent;
	private Intent serviceIntent;

	private PrefsHelper prefsHelper = new PrefsHelper();
    @Override
    public void onBackPressed() {

        // The default back handling already finishes the activity; the explicit finish sits in a
        // try so that any exception it raises is only logged under BT_CHARGE.
        super.onBackPressed();
        try {
            finish();
        }catch(Exception e) {
            Log.d("BT_CHARGE","onBackPressed",e);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_charge);

        try {
            // An exception while finding views is only logged, which can leave later fields null.
            // Each listener block below has its own try, so one missing view does not stop the
            // others from being wired.
            chargeLayout=(LinearLayout)findViewById(R.id.llbtcharge);


            //animation Initilaisation
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);

            //Animation Start
            chargeLayout.startAnimation(slideInAnimation);
            // Created on the main thread, so runnables posted to it run on the UI thread; the
            // tooltip timer uses it to dismiss the popup there.
            uiHandler = new Handler();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit();
            deviceSizeFlag=prefs.getInt("devicesize_flag", 0);
            TextView txtbatteryaText = (TextView) findViewById(R.id.txtbattery_text);
            chargeTypeText = (TextView) findViewById(R.id.txtimgchargeicon);
            chargeTypeIcon = (ImageView) findViewById(R.id.imgchargeicon);
            ImageView imgbtnBattery =(ImageView) findViewById(R.id.imgbtnBattery);
            ImageView imgbtnMode =(ImageView) findViewById(R.id.imgbtnMode);
            ImageView imgbtnbattery =(ImageView) findViewById(R.id.imgbtnbatttery_Details);
            ImageView imgbtnTask_Killer =(ImageView) findViewById(R.id.imgbtnTask_Killer);
            chargeButton = (ImageView) findViewById(R.id.imgbtnCharge);
            LinearLayout llCharge = (LinearLayout)findViewById(R.id.llCharge);
            batteryButton = (LinearLayout) findViewById(R.id.llBattery);
            modeButton = (LinearLayout) findViewById(R.id.llMode);
            detailsButton = (LinearLayout) findViewById(R.id.llbatttery_Details);
            taskKillerButton = (LinearLayout) findViewById(R.id.llTask_Killer);

            // The task killer entry is hidden on Android 9 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                taskKillerButton.setVisibility(View.GONE);
            }
            // Marks the charge tab as the active one in the bottom bar.
            chargeButton.setImageResource(R.drawable.charge_active);

            fastChargeCircle = (ImageView) findViewById(R.id.imgfastcharge_circle);
            fastChargeIcon = (ImageView) findViewById(R.id.imgfastcharge);
            fastChargeLine = (LinearLayout) findViewById(R.id.imgfastcharge_line);
            fullChargeCircle = (ImageView) findViewById(R.id.imgfullcharge_circle);
            fullChargeIcon = (ImageView) findViewById(R.id.imgfullcharge);
            fullChargeLine = (LinearLayout) findViewById(R.id.imgfullcharge_line);
            trickleChargeCircle = (ImageView) findViewById(R.id.imgtricklecharge_circle);
            trickleChargeIcon = (ImageView) findViewById(R.id.imgtricklecharge);

            TextView txtfastcharge_title = (TextView)findViewById(R.id.txtfastcharge_title);
            fastChargeText = (TextView) findViewById(R.id.txtfastcharge);

            TextView txtfullcharge_title = (TextView)findViewById(R.id.txtfullcharge_title);
            fullChargeText = (TextView) findViewById(R.id.txtfullcharge);

            TextView txttricklecharge_title = (TextView)findViewById(R.id.txttricklecharge_title);
            trickleChargeText = (TextView) findViewById(R.id.txttricklecharge);

            remainingLabel=(TextView)findViewById(R.id.txtremaining);
            remainingValue=(TextView)findViewById(R.id.txtremainingval);
            chargeIconLayout = (LinearLayout)findViewById(R.id.imgchargeiconLayout);
        }catch(Exception e) {
            Log.d("onCreate","initialsing",e);
        }

         try {
             // The listener returns false, so the event is not consumed and showTip runs on every
             // touch event on the icon (down, move and up). Each call replaces the previous popup.
             // The top-left of the drawable's own bounds is passed as the popup's offset from the
             // icon.
             fastChargeIcon.setOnTouchListener(new View.OnTouchListener() {

                 @Override
                 public boolean onTouch(View v, MotionEvent event) {

                     android.graphics.Rect rect =fastChargeIcon.getDrawable().getBounds();

                     int left = rect.left;
                     int top = rect.top;
                     showTip(fastChargeIcon,left,top,"fastcharge");


                     return false;
                 }

             });
         }catch(Exception e) {
             Log.d("onCreate","imgfastcharge onclick",e);
         }

        try {
            // Same pattern as the fast-charge icon; the fullcharge type centres the tooltip arrow.
            fullChargeIcon.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    android.graphics.Rect rect =fullChargeIcon.getDrawable().getBounds();

                    int left = rect.left;
                    int top = rect.top;
                    showTip(fullChargeIcon,left,top,"fullcharge");

                    return false;
                }
            });
        }catch(Exception e) {
            Log.d("onCreate","imgfullcharge",e);
        }

       try {
           // Same pattern again; the tricklecharge type aligns the tooltip arrow to the right.
           trickleChargeIcon.setOnTouchListener(new View.OnTouchListener() {

               @Override
               public boolean onTouch(View v, MotionEvent event) {

                   android.graphics.Rect rect =trickleChargeIcon.getDrawable().getBounds();

                   int left = rect.left;
                   int top = rect.top;
                   showTip(trickleChargeIcon,left,top,"tricklecharge");


                   return false;
               }
           });
       }catch(Exception e) {
           Log.d("onCreate","imgtricklecharge",e);
       }


        try {
            batteryButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {



                    // Each navigation button starts its target screen and then finishes this one.
                    // Calling overridePendingTransition(0, 0) after finish suppresses the switch
                    // animation.
                    Intent all = new Intent(ChargingActivity.this, MainActivity.class);
                    startActivity(all);
                    ChargingActivity.this.finish();
                    ChargingActivity.this.overridePendingTransition(0, 0);
                }
            });
        }catch(Exception e) {
            Log.d("onCreate","llBattery",e);
        }

        try {
            detailsButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {



                    Intent detailsPage = new Intent(ChargingActivity.this, DetailActivity.class);
                    startActivity(detailsPage);
                    ChargingActivity.this.finish();
                    ChargingActivity.this.overridePendingTransition(0, 0);
                }
            });
        }catch(Exception e) {
            Log.d("onCreate","llbatttery_Details",e);
        }

        try {
            taskKillerButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {


                    Intent taskKillerPage = new Intent(ChargingActivity.this, OptimizeActivity.class);
                    startActivity(taskKillerPage);
                    ChargingActivity.this.finish();
                    ChargingActivity.this.overridePendingTransition(0, 0);

                }
            });
        }catch(Exception e) {
            Log.d("onCreate","llTask_Killer",e);
        }

        try {
            modeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The checks run in a fixed order on Android 7 and later. Without
                    // write-settings permission, only the request screen opens. With
                    // write-settings but without notification policy access, the policy access
                    // settings open with a toast. Only when both are granted, or on older
                    // versions, does the mode list open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.System.canWrite(ChargingActivity.this)) {
                        requestWriteSettings();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                            for (int i = 0; i < 2; i++) {
                                Toast.makeText(ChargingActivity.this, "To use this feature please turn on Access for Battery Saver", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent modePage = new Intent(ChargingActivity.this, ModeList.class);
                            startActivity(modePage);
                            ChargingActivity.this.finish();
                            ChargingActivity.this.overridePendingTransition(0, 0);
                        }
                    }

                }
            });
        }catch (Exception e) {
            Log.d("onCreate","llMode",e);
        }


        // Clicking the wave opens the system power usage screen when onResume found a handler for
        // it.
        waveView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        waveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 if (powerUsageIntent != null)
                     startActivity(powerUsageIntent);
                 else
                     Toast.makeText(ChargingActivity.this, "Not Support!", Toast.LENGTH_LONG).show();
            }
        });
    }





    @Override
    protected void onDestroy() {

        try {
            // Dismisses a tooltip that is still showing so the popup does not outlive the activity
            // window.
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        }catch (Exception e) {
            Log.d("onDestroy","popupWindow crashed" +e);
        }

        try {
            if(serviceIntent !=null)
                stopService(serviceIntent);
        }catch(Exception e) {}
        try {
            // If onPause has already unregistered the receiver, unregisterReceiver throws; the
            // empty catch absorbs that.
            if(batteryReceiver !=null)
                unregisterReceiver(batteryReceiver);
        }catch(Exception e) {}

        super.onDestroy();
    }

    @Override
    protected void onPause(){
        try {
            // Pairs with the registration in onResume. The catch also covers a pause that follows
            // an onResume whose registration never happened.
            unregisterReceiver(batteryReceiver);
        }catch(Exception e) {}
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();

        try {
            // Paints from the cached reading before any broadcast arrives. This is skipped while
            // either value is still 0, so the screen is not drawn from an empty cache.
            if(PowerUtils.settings.getLevel() !=0 && PowerUtils.settings.getScale() !=0)
            updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());



            // resolveActivity returns null when no installed activity handles the action; that
            // null is stored and later checked by the wave view's click handler.
            powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            PackageManager packageManager = getPackageManager();
            if (packageManager.resolveActivity(powerUsageIntent, 0) == null)
                powerUsageIntent = null;

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state to onReceive right away.
            registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }catch(Exception e) {
            Log.d("BT_CHARGE","onResume",e);
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {

                // Every extra is copied into an activity field and logged. A missing integer extra
                // becomes 0.
                ChargingActivity.this.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                Log.e("health", "" + health);

                ChargingActivity.this.iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                Log.e("icon_small", "" + iconSmall);


                ChargingActivity.this.pluggedType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                Log.e("plugged", "" + pluggedType);

                ChargingActivity.this.present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                Log.e("present", "" + present);


                ChargingActivity.this.technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                Log.e("technology", "" + technology);

                ChargingActivity.this.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                Log.e("temperature", "" + temperature);

                ChargingActivity.this.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                Log.e("voltage", "" + voltage);

                ChargingActivity.this.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Log.e("level" , "" +level);

                ChargingActivity.this.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                Log.e("status", "" + status);

                ChargingActivity.this.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                Log.e("scale", "" + scale);


                // If scale is 0, this division throws ArithmeticException. The catch logs it, and
                // none of the settings below, the repaint or the wave update run for that
                // broadcast.
                chargePercent = ChargingActivity.this.level*100/ChargingActivity.this.scale;

                // Mirrors the reading into the shared PowerUtils.settings. onResume reads it for
                // its first paint, and updateBatteryLevel reads the plugged value from it.
                PowerUtils.settings.setHealth(ChargingActivity.this.health);
                PowerUtils.settings.setLevel(ChargingActivity.this.level);
                PowerUtils.settings.setPlugged(ChargingActivity.this.pluggedType);
                PowerUtils.settings.setScale(ChargingActivity.this.scale);
                PowerUtils.settings.setStatus(ChargingActivity.this.status);
                PowerUtils.settings.setTechnology(ChargingActivity.this.technology);
                PowerUtils.settings.setTemperature(ChargingActivity.this.temperature);
                PowerUtils.settings.setVoltage(ChargingActivity.this.voltage);


                // Passes the just-stored level and scale, so updateBatteryLevel recomputes the
                // same chargePercent before the wave view is set to it.
                updateBatteryLevel(PowerUtils.settings.getLevel(), PowerUtils.settings.getScale());
                if (waveView != null) {
                    waveView.setProgressValue(chargePercent);
                }
            }catch(Exception e) {
                Log.d("BT_CHARGE","onReceive",e);
            }
            // Runs even when the block above threw, using whatever pluggedType then holds. Any
            // positive value counts as charging here; for example, 2 selects the charging
            // estimate. The estimate strings are read from preferences, with "Estimating..." as
            // the fallback.
            if(pluggedType > 0){
                remainingLabel.setText("Charging Left :");
                remainingValue.setText(prefsHelper.getString(prefs,"prediction_estimates_charging","Estimating..."));
            }else{
                remainingValue.setText(prefsHelper.getString(prefs,"prediction_estimates_discharging","Estimating..."));
                remainingLabel.setText("Time Left :");


            }
        }
    };


    /**
     * Recomputes chargePercent when both inputs are nonzero; otherwise it keeps the previous
     * value. It then repaints from the plugged value in PowerUtils.settings. If the settings or
     * the label map are null, it only hides the plug-type views.
     */
    private void updateBatteryLevel(int level, int scale)
    {
        Log.e("level" ,"" +level);

        Log.e("scale2" ,"" +scale);

        if(level!=0 && scale !=0){
            try{
                chargePercent = (level * 100) / scale;
            }catch(Exception e){
                Log.d("BT_CHARGE","baterrylevel",e);
            }

        }

        if((PowerUtils.settings != null) &&(PowerUtils.plugTypeLabels !=null)) {
            // Plugged values 0 and 3 both take the idle path. The type icon and text are hidden,
            // and all three stages reset to Waiting with their base images, the first line colour
            // and no circle animation.
            if(PowerUtils.settings.getPlugged() == 0 || PowerUtils.settings.getPlugged() == 3)
            {
                try{
                    chargeIconLayout.setVisibility(View.INVISIBLE);
                    chargeTypeText.setVisibility(View.INVISIBLE);
                    chargeTypeIcon.setVisibility(View.INVISIBLE);
                    fastChargeText.setText(getString(R.string.Waiting));
                    fullChargeText.setText(getString(R.string.Waiting));
                    trickleChargeText.setText(getString(R.string.Waiting));
                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    fullChargeCircle.setImageResource(R.drawable.circle_32);
                    trickleChargeCircle.setImageResource(R.drawable.circle_32);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                    fullChargeIcon.setImageResource(R.drawable.full_charge_32);
                    trickleChargeIcon.setImageResource(R.drawable.trickle_32);
                    fastChargeLine.setBackgroundColor(getResources().getColor(R.color.charge_line_first_color));
                    fullChargeLine.setBackgroundColor(getResources().getColor(R.color.charge_line_first_color));
                    fastChargeCircle.setAnimation(null);
                    fullChargeCircle.setAnimation(null);
                    trickleChargeCircle.setAnimation(null);

                }catch(Exception e){
                    Log.d("BT_CHARGE","baterrylevel",e);
                }
            }
            else{
                try{
                int plugged_state = PowerUtils.settings.getPlugged();
                chargeIconLayout.setVisibility(View.VISIBLE);
                chargeTypeText.setVisibility(View.VISIBLE);
                chargeTypeIcon.setVisibility(View.VISIBLE);
                // Labels are looked up by the plugged value as a string; for example, plugged 2
                // uses key "2". A missing or blank label falls back to the "0" entry.
                String plugged_state_desc = PowerUtils.plugTypeLabels.get(plugged_state+"");
                Log.d("STR_PLUGGED","" + plugged_state_desc);
                if(plugged_state_desc == null || plugged_state_desc.trim().length() == 0)
                {
                    plugged_state_desc = PowerUtils.plugTypeLabels.get("0");
                }
                chargeTypeText.setText(plugged_state_desc);
                // The icon is chosen by the label text, ignoring case. Any other label leaves the
                // previously set image in place.
                if(plugged_state_desc.equalsIgnoreCase("AC"))
                {
                    chargeTypeIcon.setImageResource(R.drawable.plug_32);
                }
                else if(plugged_state_desc.equalsIgnoreCase("USB"))
                {
                    chargeTypeIcon.setImageResource(R.drawable.usb_32);
                }
                else if(plugged_state_desc.equalsIgnoreCase("Wireless"))
                {
                    chargeTypeIcon.setImageResource(R.drawable.wifi36);
                }
                // The fade animation is reloaded on each call and restarted on the type icon, so
                // every broadcast restarts the pulse.
                fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_fade_out);
                chargeTypeIcon.startAnimation(fadeAnimation);
            }catch(Exception e){
                Log.d("BT_CHARGE","baterrylevel",e);
            }
                try{
                // The stage follows chargePercent. At 80 or below, fast charge is ongoing. From 81
                // to 99, fast charge is finished and full charge is ongoing. At 100 or above,
                // trickle charge is ongoing. For example, 90 percent falls in the middle stage and
                // colours the first connecting line.
                if(chargePercent <= 80)
                {

                    fastChargeText.setText(getString(R.string.Ongoing));
                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    fastChargeCircle.setAnimation(rotateAnimation);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                }
                else if(chargePercent < 100)
                {
                    fastChargeText.setText(getString(R.string.Finished));
                    fullChargeText.setText(getString(R.string.Ongoing));
                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    fullChargeCircle.setImageResource(R.drawable.circle_32);
                    fullChargeCircle.setAnimation(rotateAnimation);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                    fullChargeIcon.setImageResource(R.drawable.full_charge_32);
                    fastChargeLine.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
                }
                else
                {
                    fastChargeText.setText(getString(R.string.Finished));
                    fullChargeText.setText(getString(R.string.Finished));
                    trickleChargeText.setText(getString(R.string.Ongoing));
                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    fullChargeCircle.setImageResource(R.drawable.circle_32);
                    trickleChargeCircle.setImageResource(R.drawable.circle_32);
                    trickleChargeCircle.setAnimation(rotateAnimation);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                    fullChargeIcon.setImageResource(R.drawable.full_charge_32);
                    trickleChargeIcon.setImageResource(R.drawable.trickle_32);
                    fastChargeLine.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
                    fullChargeLine.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
                }
            }catch(Exception e){
                Log.d("BT_CHARGE","baterrylevel",e);
            }
            }
        }else{
            // Reached when PowerUtils.settings or its plug label map is null; the plug-type views
            // are hidden and the stage strip is left as it was.
            chargeIconLayout.setVisibility(View.INVISIBLE);
            chargeTypeText.setVisibility(View.INVISIBLE);
            chargeTypeIcon.setVisibility(View.INVISIBLE);

        }
    }



    @SuppressLint("NewApi")
    public void showTip(View parent,int x, int y ,String item_type) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

            popupView = layoutInflater.inflate(R.layout.pop_up_text, null);
            LinearLayout mainLayout = (LinearLayout) popupView.findViewById(R.id.custom_toast_main_layout);
            TextView statusMsg = (TextView) popupView.findViewById(R.id.custom_toast_message);
            ImageView arrow = (ImageView) popupView.findViewById(R.id.imageView_up_arrow);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (item_type.equalsIgnoreCase("fastcharge")) {
                statusMsg.setText(getString(R.string.Use_Constant));
                layoutparams.gravity = Gravity.LEFT;
                // The margins are plain pixel values: 55 for a device size flag of 3 or more, 30
                // otherwise.
                if (deviceSizeFlag >= 3) {
                    layoutparams.setMargins(55, 0, 0, 0);
                } else {
                    layoutparams.setMargins(30, 0, 0, 0);
                }

            } else if (item_type.equalsIgnoreCase("fullcharge")) {
                statusMsg.setText(getString(R.string.Reduce_charge));
                layoutparams.gravity = Gravity.CENTER;

            } else if (item_type.equalsIgnoreCase("tricklecharge")) {
                statusMsg.setText(getString(R.string.Use_Trickle));
                layoutparams.gravity = Gravity.RIGHT;
                if (deviceSizeFlag >= 3) {
                    layoutparams.setMargins(0, 0, 55, 0);
                } else {
                    layoutparams.setMargins(0, 0, 30, 0);
                }
            }

            arrow.setLayoutParams(layoutparams);

            // Dismissing the old popup before creating a new one keeps at most one tooltip on
            // screen, even when touch events arrive in quick succession.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (popupWindow != null) {

                popupWindow.showAsDropDown(parent, x, y);


                // Cancels the previous timer so an older task cannot dismiss the new popup early.
                if (hideTimer != null)
                    hideTimer.cancel();
                hideTask = new TimerTask() {
                    public void run() {
                        // The task runs on the timer's thread, so the popup is dismissed through
                        // uiHandler on the main thread rather than directly.
                        if (hideTimer != null)
                            hideTimer.cancel();
                        uiHandler.post(new Runnable() {
                            public void run() {
                                if (popupWindow != null) {
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    popupWindow = null;
                                }
                            }
                        });
                    }
                };

                hideTimer = new Timer();
                // The first run comes after 2000 ms. The task cancels its own timer before the 100
                // ms repeat can fire again, so the popup is dismissed once, about two seconds
                // after it shows.
                hideTimer.schedule(hideTask, 2000, 100);
            }
        } catch (Exception e) {
            Log.d("STR_PLUGGED", "pop_up_view",e);
        }
    }


    /**
     * Opens the system screen where the user can allow this package to modify system settings. It
     * does nothing below Android 6 or when permission is already granted. FLAG_ACTIVITY_NEW_TASK
     * starts that settings screen in its own task.
     */
    public void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 9001);
            }
        }
    }

}
