/*
 * Builds one of two battery pages for a pager, chosen by the "current_page" argument read in
 * onCreate. Page 1 shows estimated hours for five usage cases, scaling base hours by the current
 * charge level, and page 2 shows health, temperature, voltage, technology, charge status, plug
 * type and remaining capacity. Values come from static state on PowerUtils and from a JSON profile
 * stored under the "battery_details" preference. attachActivity must run before onCreateView,
 * because it sets the activity, preferences, stored JSON and Gson instance that view creation
 * reads.
 */
package com.norveto.tools.batterysaver.viewpagerdemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.norveto.tools.batterysaver.R;
import com.norveto.tools.batterysaver.battery.BatteryInfoLoader;
import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.norveto.tools.batterysaver.battery.ProfileText;

public class BatteryInfoFragment extends Fragment {
    private int currentPage;
    Activity activity;
    /**
     * Must be called before the view is created: onCreateView reads activity for dimension lookups
     * and uses prefs, batteryDetails and gson without null checks. The stored JSON is read once
     * here and is not refreshed unless page 1 runs its reload path.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        prefs.edit();
        batteryDetails = prefs.getString("battery_details", "");
        gson = new Gson();
    }
    /**
     * Field initializers run at construction, before attachActivity, so this empty default is
     * replaced by the stored preference value, which is itself empty when the key is absent.
     */
    private String batteryDetails = "";
    private SharedPreferences prefs;
    private ProfileText details;
    private Gson gson;
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // getArguments() must be non-null, so the fragment has to be created with an arguments
      // bundle. A missing key selects page 1.
      currentPage =  getArguments().getInt("current_page", 1);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      View rootView = null;
      // Only pages 1 and 2 inflate a layout; any other page number leaves rootView null, and null
      // is returned.
      if (currentPage == 1) {
        rootView = inflater.inflate(R.layout.betteryinfo, container, false);
        LinearLayout llstandby =(LinearLayout) rootView.findViewById(R.id.llstandby);
        LinearLayout llphone =(LinearLayout) rootView.findViewById(R.id.llphone);
        LinearLayout llnetwork =(LinearLayout) rootView.findViewById(R.id.llnetwork);
        LinearLayout llmusic =(LinearLayout) rootView.findViewById(R.id.llmusic);
        LinearLayout llvideo =(LinearLayout) rootView.findViewById(R.id.llvideo);
        TextView lblstandby =(TextView) rootView.findViewById(R.id.lblstandby);
        TextView lblphone =(TextView) rootView.findViewById(R.id.lblphone);
        TextView lblnetwork =(TextView) rootView.findViewById(R.id.lblNetwork);
        TextView lblmusic =(TextView) rootView.findViewById(R.id.lblmusic);
        TextView lblvideo =(TextView) rootView.findViewById(R.id.lblvideo);
        TextView txtstandby =(TextView) rootView.findViewById(R.id.txtstandby);
        TextView txtphone =(TextView) rootView.findViewById(R.id.txtphone);
        TextView txtNetwork =(TextView) rootView.findViewById(R.id.txtNetwork);
        TextView txtMusic =(TextView) rootView.findViewById(R.id.txtMusic);
        TextView txtVideo =(TextView) rootView.findViewById(R.id.txtVideo);
        int profileType=PowerUtils.profileType;
        // Larger profile types get extra layout: above 2 each row gets 10 pixels of vertical
        // padding (setPadding takes pixels), and above 3 the text is also enlarged.
        if (profileType > 2) {
          llstandby.setPadding(0, 10, 0, 10);
          llphone.setPadding(0, 10, 0, 10);
          llnetwork.setPadding(0, 10, 0, 10);
          llmusic.setPadding(0, 10, 0, 10);
          llvideo.setPadding(0, 10, 0, 10);
          if (profileType > 3) {
            // getDimension already returns pixels, which is why the size is applied with
            // COMPLEX_UNIT_PX rather than being scaled a second time.
            lblstandby.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblphone.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblnetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblmusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblvideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtstandby.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtphone.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtMusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
          }
        }
        // Base hours from PowerUtils are scaled by charge level using integer arithmetic,
        // truncating toward zero. For example, a standby time of "20" at level 50 gives 20*50/100
        // = 10, shown as "10 h", and "7" at level 33 gives 231/100 = 2. Each time string must
        // parse as an int or parseInt throws here.
        if(PowerUtils.standbyTime!=null){
          final int intLevel = PowerUtils.settings.getLevel();
          Log.e("intLevel",""+intLevel);
          int Standby= Integer.parseInt(PowerUtils.standbyTime)*intLevel/100;
          txtstandby.setText(Standby+ " h");
          int Phone= Integer.parseInt(PowerUtils.talkTime)*intLevel/100;
          txtphone.setText(Phone+ " h");
          int Network= Integer.parseInt(PowerUtils.internetTime)*intLevel/100;
          txtNetwork.setText(Network+ " h");
          int Musik= Integer.parseInt(PowerUtils.musicTime)*intLevel/100;
          txtMusic.setText(Musik+ " h");
          int Video= Integer.parseInt(PowerUtils.videoTime)*intLevel/100;
          Log.e("Videodisplay",PowerUtils.videoTime+"");
          Log.e("intLevel",""+intLevel);
          txtVideo.setText(Video+ " h");
        }
        // When stored profile JSON is present, its values replace the PowerUtils figures just
        // written, so the stored profile wins over PowerUtils on this page.
        if (batteryDetails == null || !batteryDetails.equalsIgnoreCase("")) {
          details = gson.fromJson(batteryDetails, ProfileText.class);
          // A profile counts as usable only if its summary is non-blank. Otherwise a loader is run
          // and the same preference key is read and parsed again before giving up.
          if (details == null || details.getSummary() == null || details.getSummary().trim().length() == 0) {
            Log.d("NEW_CODE", "Running");
            BatteryInfoLoader l = new BatteryInfoLoader(getActivity());
            l.loadBatteryDetails(null);
            // Updates the shared field, so any later use of batteryDetails in this instance sees
            // the re-read string.
            batteryDetails = prefs.getString("battery_details", "");
            details = gson.fromJson(batteryDetails, ProfileText.class);
            if (details == null || details.getSummary() == null || details.getSummary().trim().length() == 0) {
              Log.d("NEW_CODE", "unable to reset setting fixed values");
              // Fixed numeric strings keep the parseInt calls below from failing when no usable
              // profile could be loaded.
              details = new ProfileText();
              details.setSummary("5");
              details.setDetail("4");
              details.setSubtitle("3");
              details.setTag("2");
              details.setLabel("900");
              details.setValue("1");
            } else {
              Log.d("NEW_CODE", "no values found resetting");
            }
          }
          final int intLevel1 = PowerUtils.settings.getLevel();
          Log.e("intLevel",""+intLevel1);
          // The profile fields map to rows in order: summary to standby, detail to phone, subtitle
          // to network, tag to music and value to video. Label is not used on this page. They use
          // the same level scaling as above, and every field used here must hold an integer
          // string.
          int Standby1= Integer.parseInt(details.getSummary())*intLevel1/100;
          txtstandby.setText(Standby1+ " h");
          int Phone1= Integer.parseInt(details.getDetail())*intLevel1/100;
          txtphone.setText(Phone1+ " h");
          int Network1= Integer.parseInt(details.getSubtitle())*intLevel1/100;
          txtNetwork.setText(Network1+ " h");
          int Musik1= Integer.parseInt(details.getTag())*intLevel1/100;
          txtMusic.setText(Musik1+ " h");
          int Video1= Integer.parseInt(details.getValue())*intLevel1/100;
          Log.e("Videodisplay",PowerUtils.videoTime+"");
          Log.e("intLevel",""+intLevel1);
          txtVideo.setText(Video1+ " h");
        }
      }
      // Page 2 uses the same profile-type thresholds for padding and text size as page 1.
      if (currentPage == 2) {
        rootView = inflater.inflate(R.layout.betterystatus, container, false);
        LinearLayout llhealth =(LinearLayout) rootView.findViewById(R.id.llhealth);
        LinearLayout llcurrentbattery =(LinearLayout) rootView.findViewById(R.id.llcurrentbattery);
        LinearLayout lltempture =(LinearLayout) rootView.findViewById(R.id.lltempture);
        LinearLayout llvoltage =(LinearLayout) rootView.findViewById(R.id.llvoltage);
        LinearLayout lltechnology =(LinearLayout) rootView.findViewById(R.id.lltechnology);
        LinearLayout llstatus =(LinearLayout) rootView.findViewById(R.id.llstatus);
        LinearLayout llplugged =(LinearLayout) rootView.findViewById(R.id.llplugged);
        ImageView imgstatus=(ImageView) rootView.findViewById(R.id.imgstatus);
        TextView lblhealth =(TextView) rootView.findViewById(R.id.lblhealth);
        TextView lblcurrentbattery =(TextView) rootView.findViewById(R.id.lblcurrentbattery);
        TextView lbltemperature =(TextView) rootView.findViewById(R.id.lbltemperature);
        TextView lblvoltage =(TextView) rootView.findViewById(R.id.lblvoltage);
        TextView lbltechonlogy =(TextView) rootView.findViewById(R.id.lbltechonlogy);
        TextView lblstatus =(TextView) rootView.findViewById(R.id.lblstatus);
        TextView lblplugged =(TextView) rootView.findViewById(R.id.lblplugged);
        TextView txthealth =(TextView) rootView.findViewById(R.id.txthealth);
        TextView txtcrntbattery =(TextView) rootView.findViewById(R.id.txtcrntbattery);
        TextView txttemperature =(TextView) rootView.findViewById(R.id.txttemperature);
        TextView txtvoltage =(TextView) rootView.findViewById(R.id.txtvoltage);
        TextView txttechonlogy =(TextView) rootView.findViewById(R.id.txttechonlogy);
        TextView txtstatus =(TextView) rootView.findViewById(R.id.txtstatus);
        TextView txtplugged =(TextView) rootView.findViewById(R.id.txtplugged);
        int profileType=PowerUtils.profileType;
        if (profileType > 2) {
          llhealth.setPadding(0, 10, 0, 10);
          llcurrentbattery.setPadding(0, 10, 0, 10);
          lltempture.setPadding(0, 10, 0, 10);
          llvoltage.setPadding(0, 10, 0, 10);
          lltechnology.setPadding(0, 10, 0, 10);
          llstatus.setPadding(0, 10, 0, 10);
          llplugged.setPadding(0, 10, 0, 10);
          if (profileType > 3) {
            lblhealth.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblcurrentbattery.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lbltemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblvoltage.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lbltechonlogy.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblstatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            lblplugged.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txthealth.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtcrntbattery.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txttemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtvoltage.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txttechonlogy.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtstatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
            txtplugged.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text18size));
          }
        }
        int health = PowerUtils.settings.getHealth();
        // Labels are looked up in string-keyed maps by turning the int codes into strings, so
        // health code 2 looks up key "2".
        String healthStatus = PowerUtils.healthLabels.get("" + health);
        // Dividing the reported temperature by 10f gives a decimal value, for example 253 becomes
        // "25.3" followed by the unit sign.
        String batteryTemp = PowerUtils.settings.getTemperature() / 10f + "\u2103";
        String BatteryVoltage = PowerUtils.settings.getVoltage() + "mV";
        String BatteryTechnology = PowerUtils.settings.getTechnology();
        final int intLevel = PowerUtils.settings.getLevel();
        int status = PowerUtils.settings.getStatus();
        String sStatus = PowerUtils.statusLabels.get("" + status);
        try {
            // An unknown or blank status falls back to the label stored under key "0". If that is
            // also null, the comparison below throws, the exception is logged, and the icon is
            // left unset.
            if (sStatus == null || sStatus.trim().length() == 0) {
                sStatus = PowerUtils.statusLabels.get("0");
            }
            // The charge icon is shown only for labels equal to CHARGING or FULL, ignoring case.
            // Every other status gets the uncharged icon.
            if (sStatus.equalsIgnoreCase("CHARGING") || sStatus.equalsIgnoreCase("FULL")) {
                imgstatus.setImageResource(R.drawable.status_charge_icon);
            } else {
                imgstatus.setImageResource(R.drawable.status_uncharge_icon);
            }
        } catch (Exception ex) {
            Log.d("MyFragment", "Status Not Found", ex);
        }
        try {
            int PlugType = PowerUtils.settings.getPlugged();
            String sPlugType = PowerUtils.plugTypeLabels.get("" + PlugType);
            // These texts are set before any capacity parsing, so a failure in the capacity steps
            // below still leaves these rows filled in.
            txthealth.setText(healthStatus);
            txttemperature.setText(batteryTemp);
            txtvoltage.setText(BatteryVoltage);
            txttechonlogy.setText(BatteryTechnology);
            txtstatus.setText(sStatus);
            txtplugged.setText(sPlugType);
            // Capacity text is written in up to three stages, each overwriting the last: a
            // placeholder, then a figure from PowerUtils.batteryCapacity, then a figure from the
            // stored profile label. If a later parse throws, the last text that was set stays on
            // screen.
            String Mah = "Unknown mAH";
            txtcrntbattery.setText(Mah);
            if(PowerUtils.batteryCapacity!=null){
              // Remaining capacity is total capacity times the level percent, truncated. For
              // example, "3000" at level 40 gives 3000*40/100 = 1200, shown as "1200mAH".
              Mah= Integer.parseInt(PowerUtils.batteryCapacity)*intLevel/100 + "mAH";
              txtcrntbattery.setText(Mah);
          }
          // Parses the profile again rather than reusing the page 1 result, because each instance
          // builds only one page. Its label field supplies the capacity. With the page 1 fallback
          // values, a label of "900" at level 50 would give 450mAH, but this path does not apply
          // those fallbacks.
          if(!batteryDetails.equalsIgnoreCase("")){
           details = gson.fromJson(batteryDetails, ProfileText.class);
           Mah= intLevel* Integer.parseInt(details.getLabel())/100 + "mAH";
           txtcrntbattery.setText(Mah);
          }
        } catch (Exception ex) {
            Log.d("MyFragment", "Unknown mAH", ex);
        }
      }
     // The result is the inflated page, or null when currentPage matched neither branch.
     return rootView;
  }
}
