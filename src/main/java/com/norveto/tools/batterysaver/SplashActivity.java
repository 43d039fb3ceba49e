/*
 * Shows a splash screen, records screen metrics and a screen-size class, forces the app locale,
 * and after a timed delay opens MainActivity. While the "splashflag" preference is still true, a
 * DeviceDataLoader saves default battery figures for the size class as Gson-serialised ProfileText
 * under "battery_details" and parses the bundled device XML. Back on the UI thread, it overwrites
 * those figures when Build.MANUFACTURER and Build.MODEL match an entry. The figures are also
 * mirrored into PowerUtils static fields. Once "battery_details" is non-empty, both first-run
 * flags are cleared, so later launches skip the loader and wait 3 s instead of 5 s.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.norveto.tools.batterysaver.battery.ManufacturerInfo;
import com.norveto.tools.batterysaver.battery.ModelInfo;
import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.norveto.tools.batterysaver.battery.ProfileText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SplashActivity extends Activity {

    /**
     * Size class from getScreenSize: 4 for xlarge, 3 for large, 2 for normal or unrecognised, 1
     * for small; it also selects the default figures in DeviceDataLoader.
     */
    public static int screenSize;
    private DeviceDataLoader dataLoader;
    /**
     * Written by the loader's background step and read by its onPostExecute; it stays null if
     * parsing throws.
     */
    private Document device_doc;
    private String str;
    private SharedPreferences pref_battery;
    /**
     * One editor shared by onCreate and both loader steps; every put is followed by commit, so
     * values are written synchronously before the next step.
     */
    private SharedPreferences.Editor edit_battery;
    private int w, h;
    private Animation fade_animation;
    /**
     * Built in the background step, then updated on the UI thread after a device match; its JSON
     * form is what "battery_details" holds.
     */
    private ProfileText txt;
    private ImageView imgSplash;
    private boolean firstLoad;
    private boolean first_flag;
    private TextView txtBattery, txtSaver;
    /**
     * Kept as a field so back press, onDestroy and the task itself can cancel it before
     * MainActivity is opened.
     */
    private Timer ttimer;
    private TimerTask tttask;

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// Stopping both the loader and the timer keeps MainActivity from being launched after the user
	// has left the splash.
	if (dataLoader != null && !dataLoader.isCancelled()) {
	    dataLoader.cancel(true);
	}
	if (ttimer != null) {
	    ttimer.cancel();
	}

	finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.bt_splashscreen);

	Runtime.getRuntime().gc();

	pref_battery = PreferenceManager
		.getDefaultSharedPreferences(SplashActivity.this);
	edit_battery = pref_battery.edit();
	// Both flags default to true, so a fresh install runs the loader; onPostExecute sets both to
	// false once battery details are stored.
	firstLoad = pref_battery.getBoolean("splashflag", true);
	first_flag = pref_battery.getBoolean("device_data_flag", true);
	screenSize = getScreenSize(SplashActivity.this);
	
	PowerUtils.infoCounter = 0;

	edit_battery.putInt("devicesize_flag", screenSize);
	edit_battery.commit();

	Log.e("tblatflag", "" + screenSize);

	try {

	    TextView toBeLinkified = (TextView) findViewById(R.id.txtPrivacyPolicy);
	    String text = "<a href=\"http://www.policy.example/privacy.html\">Privacy Policy</a>";
	    toBeLinkified.setText(Html.fromHtml(text));
	    toBeLinkified.setMovementMethod(LinkMovementMethod.getInstance());

	} catch (Exception e) {
	}

	// Raw pixel size of the default display, copied into PowerUtils and persisted as "screenwidth"
	// and "screenheight".
	Display display = getWindowManager().getDefaultDisplay();
	w = display.getWidth();
	h = display.getHeight();
	PowerUtils.screenWidth = w;
	PowerUtils.screenHeight = h;

	edit_battery.putInt("screenwidth", PowerUtils.screenWidth);
	edit_battery.commit();
	edit_battery.putInt("screenheight", PowerUtils.screenHeight);
	edit_battery.commit();

	Log.e("width", "" + w);
	Log.e("height", "" + h);

	fade_animation = AnimationUtils.loadAnimation(SplashActivity.this,
		R.anim.fade_in_fade_out);

	txtBattery = (TextView) findViewById(R.id.txtbattery);
	txtSaver = (TextView) findViewById(R.id.txtsaver);

	imgSplash = (ImageView) findViewById(R.id.imgsplashicon);
	imgSplash.startAnimation(fade_animation);

	/********************* for tablet **************/
	if (screenSize == 4) {
	    imgSplash.setImageResource(R.drawable.icon_300x300);
	    txtBattery.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
		    R.dimen.texttripleextralargesize));
	    txtSaver.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
		    R.dimen.texttripleextralargesize));

	}

	try {

	    final Locale current = Locale.getDefault();
	    String con_full = current.getLanguage();
	    Log.e("Language code:- ", con_full);

	    // Languages in the list keep their code; "zh" becomes "zh_CN"; anything else, e.g. "nl",
	    // falls back to "en".
	    String con_latest = "en";

	    if (con_full.equals("ar")) {
		con_latest = "ar";
	    } else if (con_full.equals("de")) {
		con_latest = "de";
	    } else if (con_full.equals("en")) {
		con_latest = "en";
	    } else if (con_full.equals("es")) {
		con_latest = "es";
	    } else if (con_full.equals("fr")) {
		con_latest = "fr";
	    } else if (con_full.equals("he")) {
		con_latest = "he";
	    } else if (con_full.equals("it")) {
		con_latest = "it";
	    } else if (con_full.equals("iw")) {
		con_latest = "iw";
	    } else if (con_full.equals("ja")) {
		con_latest = "ja";
	    } else if (con_full.equals("ko")) {
		con_latest = "ko";
	    } else if (con_full.equals("ln")) {
		con_latest = "ln";
	    } else if (con_full.equals("pt")) {
		con_latest = "pt";
	    } else if (con_full.equals("ru")) {
		con_latest = "ru";
	    } else if (con_full.equals("th")) {
		con_latest = "th";
	    } else if (con_full.equals("zh_CN") || con_full.equals("zh")) {
		con_latest = "zh_CN";
	    } else if (con_full.equals("zh_TW")) {
		con_latest = "zh_TW";
	    } else {
		con_latest = "en";
	    }

	    Log.i("Default Locale: ", con_latest);

	    // Setting the default locale and pushing it into the base resources makes later string
	    // lookups use the chosen language; any exception is swallowed and the system locale stays.
	    Locale appLocale = new Locale(con_latest);
	    Locale.setDefault(appLocale);

	    Configuration config = new Configuration();
	    config.locale = appLocale;

	    getBaseContext().getResources().updateConfiguration(config,
		    getBaseContext().getResources().getDisplayMetrics());
	} catch (Exception exc) {
	}

	// firstLoad was already read above, so re-arming "splashflag" only affects later launches: the
	// loader keeps running on each start until device data has been saved.
	if (first_flag) {
	    edit_battery.putBoolean("splashflag", true);
	    edit_battery.commit();
	}

	// Both branches schedule the hand-off only in portrait orientation; in landscape no timer is
	// created here.
	if (firstLoad) {
	    dataLoader = new DeviceDataLoader(screenSize);
	    dataLoader.execute("Asyntask Calling taskYear_Wise_Model ");

	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		if (ttimer != null) {
		    ttimer.cancel();
		}
		tttask = new TimerTask() {
		    @Override
		    public void run() {

			// The task cancels its own timer on its first run, so the 100 ms repeat period never
			// fires a second launch; it runs on the timer's thread.
			if (ttimer != null) {
			    ttimer.cancel();
			}

			Intent intent = new Intent(SplashActivity.this,
				MainActivity.class);
			startActivity(intent);
			finish();

		    }
		};
		ttimer = new Timer();
		// First run waits 5000 ms, leaving the loader time to finish before MainActivity opens.
		ttimer.schedule(tttask, 5 * 1000, 100);
	    }

	} else {

	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		if (ttimer != null) {
		    ttimer.cancel();
		}
		tttask = new TimerTask() {
		    @Override
		    public void run() {

			if (ttimer != null) {
			    ttimer.cancel();
			}

			Intent intent = new Intent(SplashActivity.this,
				MainActivity.class);
			startActivity(intent);
			finish();

		    }
		};
		ttimer = new Timer();
		// Later launches have no loader to wait for, so the delay is 3000 ms.
		ttimer.schedule(tttask, 3 * 1000, 100);
	    }
	}
    }

    /**
     * Receives the size class at construction; only the background step and onPostExecute do work.
     */
    private class DeviceDataLoader extends AsyncTask<String, Void, String> {

	private int dflag;
	private String battery_details;

	public DeviceDataLoader(int flag) {
	    this.dflag = flag;

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... urls) {

	    txt = new ProfileText();
	    if (dflag == 1) {
		txt.setLabel("1500");
		Log.e("batterymAH", "" + PowerUtils.batteryCapacity);
		PowerUtils.standbyTime = "700";
		txt.setSummary("700");
		Log.e("standbytime", "" + PowerUtils.standbyTime);
		PowerUtils.talkTime = "8";
		txt.setDetail("8");
		Log.e("talktime", "" + PowerUtils.talkTime);
		PowerUtils.internetTime = "10";
		txt.setSubtitle("10");
		Log.e("internet", "" + PowerUtils.internetTime);
		PowerUtils.musicTime = "27";
		txt.setTag("27");
		Log.e("music", "" + PowerUtils.musicTime);
		PowerUtils.videoTime = "16";
		txt.setValue("16");
		Log.e("video", "" + PowerUtils.videoTime);

		Gson serial = new Gson();
		String detailText = serial.toJson(txt);
		edit_battery.putString("battery_details", detailText);
		edit_battery.commit();
	    }

	    if (dflag == 2) {
		txt.setLabel("1750");
		Log.e("batterymAH", "" + PowerUtils.batteryCapacity);
		PowerUtils.standbyTime = "607";
		txt.setSummary("607");
		Log.e("standbytime", "" + PowerUtils.standbyTime);
		PowerUtils.talkTime = "8";
		txt.setDetail("8");
		Log.e("talktime", "" + PowerUtils.talkTime);
		PowerUtils.internetTime = "10";
		txt.setSubtitle("10");
		Log.e("internet", "" + PowerUtils.internetTime);
		PowerUtils.musicTime = "35";
		txt.setTag("35");
		Log.e("music", "" + PowerUtils.musicTime);
		PowerUtils.videoTime = "25";
		txt.setValue("25");
		Log.e("video", "" + PowerUtils.videoTime);

		Gson serial = new Gson();
		String detailText = serial.toJson(txt);
		edit_battery.putString("battery_details", detailText);
		edit_battery.commit();
	    }

	    if (dflag == 3) {
		txt.setLabel("4000");
		Log.e("batterymAH", "" + PowerUtils.batteryCapacity);
		PowerUtils.standbyTime = "216";
		txt.setSummary("216");
		Log.e("standbytime", "" + PowerUtils.standbyTime);
		PowerUtils.talkTime = "28";
		txt.setDetail("28");
		Log.e("talktime", "" + PowerUtils.talkTime);
		PowerUtils.internetTime = "20";
		txt.setSubtitle("20");
		Log.e("internet", "" + PowerUtils.internetTime);
		PowerUtils.musicTime = "45";
		txt.setTag("45");
		Log.e("music", "" + PowerUtils.musicTime);
		PowerUtils.videoTime = "35";
		txt.setValue("35");
		Log.e("video", "" + PowerUtils.videoTime);

		Gson serial = new Gson();
		String detailText = serial.toJson(txt);
		edit_battery.putString("battery_details", detailText);
		edit_battery.commit();
	    }

	    if (dflag == 4) {
		txt.setLabel("6000");
		Log.e("batterymAH", "" + PowerUtils.batteryCapacity);
		PowerUtils.standbyTime = "1230";
		txt.setSummary("1230");
		Log.e("standbytime", "" + PowerUtils.standbyTime);
		PowerUtils.talkTime = "28";
		txt.setDetail("28");
		Log.e("talktime", "" + PowerUtils.talkTime);
		PowerUtils.internetTime = "80";
		txt.setSubtitle("80");
		Log.e("internet", "" + PowerUtils.internetTime);
		PowerUtils.musicTime = "110";
		txt.setTag("110");
		Log.e("music", "" + PowerUtils.musicTime);
		PowerUtils.videoTime = "90";
		txt.setValue("90");
		Log.e("video", "" + PowerUtils.videoTime);

		Gson serial = new Gson();
		String detailText = serial.toJson(txt);
		edit_battery.putString("battery_details", detailText);
		edit_battery.commit();
	    }

	    // normalize merges adjacent text nodes, so each data element's first child holds its whole
	    // text for onPostExecute.
	    try {
		InputStream is = getResources().openRawResource(
			R.raw.android_devices);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		device_doc = builder.parse(is);

		device_doc.getDocumentElement().normalize();
		is.close();

	    } catch (Throwable tr) {
		Log.e("Exception :", tr.toString());
	    }
	    return str;
	}

	@Override
	protected void onPostExecute(String result) {

	    // Runs on the UI thread after parsing and turns each Manufacturer element into a
	    // ManufacturerInfo holding its Model entries.
	    NodeList nodeList = device_doc.getElementsByTagName("Manufacturer");

	    for (int i = 0; i < nodeList.getLength(); i++) {

		Element node = (Element) nodeList.item(i);
		// The name is read from the "comapny" attribute, so the XML must use exactly that
		// attribute name.
		String companyName = node.getAttribute("comapny");

		ManufacturerInfo manufacturerInfo = new ManufacturerInfo();

		manufacturerInfo.setManufacturer(companyName);

		ArrayList<ModelInfo> models = new ArrayList<ModelInfo>();
		NodeList nodeListMake = node.getElementsByTagName("Model");

		for (int j = 0; j < nodeListMake.getLength(); j++) {

		    Element nodeMakeModel = (Element) nodeListMake.item(j);
		    String deviceName = nodeMakeModel.getAttribute("make");

		    ModelInfo model = new ModelInfo();
		    model.setModel(deviceName);

		    NodeList nodeListData = nodeMakeModel
			    .getElementsByTagName("data");

		    // One string per data child, in document order; e.g. seven data elements give an array
		    // of length 7.
		    String[] data = new String[nodeListData.getLength()];
		    for (int k = 0; k < nodeListData.getLength(); k++) {
			Element nodeData = (Element) nodeListData.item(k);
			data[k] = nodeData.getFirstChild().getNodeValue();
		    }

		    model.setDisplayData(data);

		    models.add(model);
		}

		manufacturerInfo.setModels(models);

		// Appends to the shared static list rather than replacing it.
		PowerUtils.manufacturers.add(manufacturerInfo);

	    }

	    // Look up this device's manufacturer and model in the bundled list
	    String brand;
	    String mBrand = Build.MANUFACTURER;
	    String mModel = Build.MODEL;

	    // Brand and model are both compared case-insensitively against the Build values.
	    for (int i = 0; i < PowerUtils.manufacturers.size(); i++) {

		brand = PowerUtils.manufacturers.get(i).getManufacturer();
		String branddetails = PowerUtils.manufacturers.get(i).getManufacturer();
		String model;
		if (mBrand.equalsIgnoreCase(brand)) {

		    for (int j = 0; j < PowerUtils.manufacturers.get(i).getModels().size(); j++) {

			{
			    model = PowerUtils.manufacturers.get(i).getModels().get(j).getModel();
			    String modeldetails = PowerUtils.manufacturers.get(i).getModels()
				    .get(j).getModel();

			    if (model.equalsIgnoreCase(mModel)) {
				txt.bindLabel(branddetails);
				txt.bindSummary(modeldetails);
				PowerUtils.displayData = PowerUtils.manufacturers.get(i).getModels().get(j)
					.getDisplayData();
				Log.e("display_data", "" + PowerUtils.displayData.length);

				// Fixed index mapping: 0 capacity, 1 standby, 2 talk, 3 internet, 5 music, 6
				// video; index 4 is not read. A matched entry needs at least seven data values, or
				// indexing throws.
				PowerUtils.batteryCapacity = PowerUtils.displayData[0];
				txt.setLabel(PowerUtils.batteryCapacity);
				Log.e("batterymAH", "" + PowerUtils.batteryCapacity);

				PowerUtils.standbyTime = PowerUtils.displayData[1];
				txt.setSummary(PowerUtils.standbyTime);
				Log.e("standbytime", "" + PowerUtils.standbyTime);

				PowerUtils.talkTime = PowerUtils.displayData[2];
				txt.setDetail(PowerUtils.talkTime);
				Log.e("talktime", "" + PowerUtils.talkTime);

				PowerUtils.internetTime = PowerUtils.displayData[3];
				txt.setSubtitle(PowerUtils.internetTime);
				Log.e("internet", "" + PowerUtils.internetTime);

				PowerUtils.musicTime = PowerUtils.displayData[5];
				txt.setTag(PowerUtils.musicTime);
				Log.e("music", "" + PowerUtils.musicTime);

				PowerUtils.videoTime = PowerUtils.displayData[6];
				txt.setValue(PowerUtils.videoTime);
				Log.e("video", "" + PowerUtils.videoTime);

				Gson serial = new Gson();
				String detailText = serial.toJson(txt);
				edit_battery.putString("battery_details",
					detailText);
				edit_battery.commit();

				// Leaves only the model loop; the remaining manufacturers are still scanned.
				break;
			    }
			}
		    }

		}
	    }

	    // The first-run flags are cleared only when some figures, default or matched, were stored.
	    battery_details = pref_battery.getString("battery_details", "");

	    if (!battery_details.equalsIgnoreCase("")
		    && battery_details != null) {
		edit_battery.putBoolean("splashflag", false);
		edit_battery.commit();
		edit_battery.putBoolean("device_data_flag", false);
		edit_battery.commit();
	    }
	    dataLoader.cancel(true);
	}

    }

    @Override
    protected void onDestroy() {
	// The timer is cancelled first so the task cannot start MainActivity from a destroyed
	// activity. releaseViews then detaches drawable callbacks and removes child views; any failure
	// is only printed.
	if (ttimer != null) {
	    ttimer.cancel();
	}
	System.gc();
	Runtime.getRuntime().gc();
	super.onDestroy();
	try {
	    releaseViews(findViewById(R.id.llspashscreen));
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Masks screenLayout to its size bits and maps them to a class. E.g. SIZE_LARGE gives testflag
     * false and case_large true, so 3; SIZE_XLARGE keeps the initial 4.
     */
    public int getScreenSize(Context context) {

	boolean testflag;

	int screenLayout = context.getResources().getConfiguration().screenLayout;
	screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

	switch (screenLayout) {

	case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    testflag = true;
	    break;

	case Configuration.SCREENLAYOUT_SIZE_LARGE:
	    testflag = false;
	    break;

	case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	    testflag = false;
	    break;

	case Configuration.SCREENLAYOUT_SIZE_SMALL:
	    testflag = false;
	    break;
	default:
	    testflag = false;
	    break;
	}

	Log.e("xlarge", "" + testflag);

	boolean case_large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	Log.e("large", "" + case_large);

	boolean case_normal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
	Log.e("nrml", "" + case_normal);

	boolean case_small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

	Log.e("small", "" + case_small);

	int n = 4;

	if (!testflag) {

	    if (case_large) {

		n = 3;
	    } else if (case_normal) {

		n = 2;
	    } else if (!case_small) {
		n = 2;
	    } else {

		n = 1;
	    }
	}

	return n;
    }

    /**
     * Depth-first: clears each view's background callback, recurses into children, then empties
     * the group.
     */
    private void releaseViews(View container) {
	if (container.getBackground() != null) {
	    container.getBackground().setCallback(null);
	}

	if (container instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
		releaseViews(((ViewGroup) container).getChildAt(i));
	    }
	    ((ViewGroup) container).removeAllViews();
	}
    }

}
