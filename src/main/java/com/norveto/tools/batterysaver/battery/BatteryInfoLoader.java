/*
 * Picks a default battery profile (capacity label plus standby, talk, internet, music and video
 * times) from the screen-size category computed at construction. It writes those figures into
 * static PowerUtils fields and a ProfileText, then saves that ProfileText as Gson JSON under
 * "battery_details" in the default SharedPreferences. loadBatteryDetails then parses the raw XML
 * resource android_devices into ManufacturerInfo and ModelInfo objects in
 * PowerUtils.manufacturers. When Build.MANUFACTURER and Build.MODEL match an entry, the defaults
 * are overwritten by that model's data and saved again under the same key. parseDevices relies on
 * profile, preferences, editor and devicesDocument, which only loadBatteryDetails sets, so it must
 * run after it.
 */
package com.norveto.tools.batterysaver.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import com.norveto.tools.batterysaver.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BatteryInfoLoader {

	private String batteryInfo;
	private Document devicesDocument;
	Context context;
	/**
	 * Replaced by a new ProfileText on each loadBatteryDetails call; both the default branch and a
	 * device match write into this same object.
	 */
	ProfileText profile = null;
	/**
	 * Category 1 to 4 from getScreenSizeCategory, set only in the constructor, so it keeps the
	 * configuration seen when the loader was built.
	 */
	private int screenSize;
	SharedPreferences preferences;
	private String savedDetails;
	/**
	 * Taken from preferences in loadBatteryDetails and reused by parseDevices for later writes to
	 * the same key.
	 */
	SharedPreferences.Editor editor;

	public BatteryInfoLoader(Context ctx) {
		this.context = ctx;
		screenSize = getScreenSizeCategory();
	}

	public String loadBatteryDetails(String path) {
		profile = new ProfileText();

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		// screenSize holds a single value, so at most one of the four blocks runs. For example,
		// category 2 gives label "1750", standby "607", talk "8", internet "10", music "35" and
		// video "25". The label goes only to the profile; the log line prints
		// PowerUtils.infoCounter rather than the label.
		if (screenSize == 1) {

			profile.setLabel("1500");
			Log.e("batterymAH", "" + PowerUtils.infoCounter);
			PowerUtils.standbyTime = "700";
			profile.setSummary(PowerUtils.standbyTime);
			Log.e("standbytime", "" + PowerUtils.standbyTime);
			PowerUtils.talkTime = "8";
			profile.setDetail(PowerUtils.talkTime);
			Log.e("talktime", "" + PowerUtils.talkTime);
			PowerUtils.internetTime = "10";
			profile.setSubtitle(PowerUtils.internetTime);
			Log.e("internet", "" + PowerUtils.internetTime);
			PowerUtils.musicTime = "27";
			profile.setTag(PowerUtils.musicTime);
			Log.e("music", "" + PowerUtils.musicTime);
			PowerUtils.videoTime = "16";
			profile.setValue(PowerUtils.videoTime);
			Log.e("video", "" + PowerUtils.videoTime);

			String json = new Gson().toJson(profile);

			editor.putString("battery_details", json);
			// commit writes synchronously, so the default JSON is already stored before the XML
			// lookup starts.
			editor.commit();

		}
		if (screenSize == 2) {
			profile.setLabel("1750");
			Log.e("batterymAH", "" + PowerUtils.infoCounter);
			PowerUtils.standbyTime = "607";
			profile.setSummary(PowerUtils.standbyTime);
			Log.e("standbytime", "" + PowerUtils.standbyTime);
			PowerUtils.talkTime = "8";
			profile.setDetail(PowerUtils.talkTime);
			Log.e("talktime", "" + PowerUtils.talkTime);
			PowerUtils.internetTime = "10";
			profile.setSubtitle(PowerUtils.internetTime);
			Log.e("internet", "" + PowerUtils.internetTime);
			PowerUtils.musicTime = "35";
			profile.setTag(PowerUtils.musicTime);
			Log.e("music", "" + PowerUtils.musicTime);
			PowerUtils.videoTime = "25";
			profile.setValue(PowerUtils.videoTime);
			Log.e("video", "" + PowerUtils.videoTime);

			String json = new Gson().toJson(profile);

			editor.putString("battery_details", json);
			editor.commit();

		}
		if (screenSize == 3) {
			profile.setLabel("4000");
			Log.e("batterymAH", "" + PowerUtils.infoCounter);
			PowerUtils.standbyTime = "216";
			profile.setSummary(PowerUtils.standbyTime);
			Log.e("standbytime", "" + PowerUtils.standbyTime);
			PowerUtils.talkTime = "28";
			profile.setDetail(PowerUtils.talkTime);
			Log.e("talktime", "" + PowerUtils.talkTime);
			PowerUtils.internetTime = "20";
			profile.setSubtitle(PowerUtils.internetTime);
			Log.e("internet", "" + PowerUtils.internetTime);
			PowerUtils.musicTime = "45";
			profile.setTag(PowerUtils.musicTime);
			Log.e("music", "" + PowerUtils.musicTime);
			PowerUtils.videoTime = "35";
			profile.setValue(PowerUtils.videoTime);
			Log.e("video", "" + PowerUtils.videoTime);

			String json = new Gson().toJson(profile);

			editor.putString("battery_details", json);
			editor.commit();

		}

		if (screenSize == 4) {
			profile.setLabel("6000");
			Log.e("batterymAH", "" + PowerUtils.infoCounter);
			PowerUtils.standbyTime = "1230";
			profile.setSummary(PowerUtils.standbyTime);
			Log.e("standbytime", "" + PowerUtils.standbyTime);
			PowerUtils.talkTime = "28";
			profile.setDetail(PowerUtils.talkTime);
			Log.e("talktime", "" + PowerUtils.talkTime);
			PowerUtils.internetTime = "80";
			profile.setSubtitle(PowerUtils.internetTime);
			Log.e("internet", "" + PowerUtils.internetTime);
			PowerUtils.musicTime = "110";
			profile.setTag(PowerUtils.musicTime);
			Log.e("music", "" + PowerUtils.musicTime);
			PowerUtils.videoTime = "90";
			profile.setValue(PowerUtils.videoTime);
			Log.e("video", "" + PowerUtils.videoTime);
			String json = new Gson().toJson(profile);
			editor.putString("battery_details", json);
			editor.commit();

		}

		// Any failure while opening or parsing is caught and only logged. devicesDocument then
		// keeps its previous value, which is null on the first call.
		try {
			InputStream inputStream = context.getResources().openRawResource(
					R.raw.android_devices);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();

			devicesDocument = documentBuilder.parse(inputStream);
			// normalize merges adjacent text nodes, so getFirstChild in parseDevices returns the
			// whole text of each data element.
			devicesDocument.getDocumentElement().normalize();
			inputStream.close();
		} catch (Throwable t) {
			Log.e("Exception :", t.toString());
		}
		String name = "";
		parseDevices(name);

		return batteryInfo;
	}

	protected void parseDevices(String name) {
		NodeList manufacturers = devicesDocument
				.getElementsByTagName("Manufacturer");
		for (int i = 0; i < manufacturers.getLength(); i++) {
			Element manElement = (Element) manufacturers.item(i);
			// Reads the attribute under the key "comapny" exactly as written, so the XML must use
			// the same key; a missing attribute gives an empty string, which matches no
			// manufacturer.
			String manufacturerName = manElement.getAttribute("comapny");
			ManufacturerInfo manufacturer = new ManufacturerInfo();
			manufacturer.setManufacturer(manufacturerName);

			ArrayList<ModelInfo> models = new ArrayList<ModelInfo>();

			// getElementsByTagName searches all descendants, so Model elements nested at any depth
			// under this manufacturer are collected.
			NodeList modelNodes = manElement.getElementsByTagName("Model");
			for (int k = 0; k < modelNodes.getLength(); k++) {
				Element modelElement = (Element) modelNodes.item(k);
				String modelName = modelElement.getAttribute("make");
				ModelInfo model = new ModelInfo();
				model.setModel(modelName);

				NodeList displayDataListNodes = modelElement
						.getElementsByTagName("data");
				String[] datas = new String[displayDataListNodes.getLength()];
				for (int l = 0; l < displayDataListNodes.getLength(); l++) {

					Element dataElement = (Element) displayDataListNodes.item(l);
					// Each data element must have a child node; an empty element makes
					// getFirstChild return null and the call throws.
					String data = dataElement.getFirstChild().getNodeValue();
					datas[l] = data;

				}
				model.setDisplayData(datas);
				models.add(model);

			}
			manufacturer.setModels(models);
			// Entries are appended to the static list shared through PowerUtils, and the lookup
			// below scans that whole list.
			PowerUtils.manufacturers.add(manufacturer);

		}

		String deviceMan = android.os.Build.MANUFACTURER;
		String devicemodel = android.os.Build.MODEL;
		
		for (int k = 0; k < PowerUtils.manufacturers.size(); k++) {

			String item = PowerUtils.manufacturers.get(k).getManufacturer();

			// Matching ignores case, so a Build.MANUFACTURER of "samsung" matches an XML value of
			// "Samsung"; the model name is compared the same way below.
			if (deviceMan.equalsIgnoreCase(item)) {
				for (int i = 0; i < PowerUtils.manufacturers.get(k).getModels().size(); i++) {
					String model = PowerUtils.manufacturers.get(k).getModels().get(i)
							.getModel();

					if (model.equalsIgnoreCase(devicemodel)) {
						profile.bindLabel(item);
						profile.bindSummary(model);
						PowerUtils.displayData = PowerUtils.manufacturers.get(k).getModels()
								.get(i).getDisplayData();
						Log.e("display_data", "" + PowerUtils.displayData.length);
						// Positions 0, 1, 2, 3, 5 and 6 map to capacity, standby, talk, internet,
						// music and video. Position 4 is not read. A matching model therefore
						// needs at least seven data entries, or indexing throws
						// ArrayIndexOutOfBoundsException.
						PowerUtils.batteryCapacity = PowerUtils.displayData[0];
						profile.setLabel(PowerUtils.batteryCapacity);
						Log.e("batterymAH", "" + PowerUtils.batteryCapacity);
						PowerUtils.standbyTime = PowerUtils.displayData[1];
						profile.setSummary(PowerUtils.standbyTime);
						Log.e("standbytime", "" + PowerUtils.standbyTime);
						PowerUtils.talkTime = PowerUtils.displayData[2];
						profile.setDetail(PowerUtils.talkTime);
						Log.e("talktime", "" + PowerUtils.talkTime);
						PowerUtils.internetTime = PowerUtils.displayData[3];
						profile.setSubtitle(PowerUtils.internetTime);
						Log.e("internet", "" + PowerUtils.internetTime);
						PowerUtils.musicTime = PowerUtils.displayData[5];
						profile.setTag(PowerUtils.musicTime);
						Log.e("music", "" + PowerUtils.musicTime);
						PowerUtils.videoTime = PowerUtils.displayData[6];
						profile.setValue(PowerUtils.videoTime);
						Log.e("video", "" + PowerUtils.videoTime);

						// Writing to the same "battery_details" key replaces the screen-size
						// default JSON saved earlier.
						String json = new Gson().toJson(profile);
						editor.putString("battery_details", json);
						editor.commit();
						// break leaves only the model loop; the manufacturer loop goes on, so a
						// later entry with the same manufacturer name can match again and
						// overwrite the values.
						break;

					}

				}

			}

		}
		// An empty string means nothing was saved under the key.
		savedDetails = preferences.getString("battery_details", "");

		if (!savedDetails.equalsIgnoreCase("") && savedDetails != null) {
			editor.commit();

		}

	}

	/**
	 * Masks screenLayout with SCREENLAYOUT_SIZE_MASK and compares the result with each size
	 * constant. For example, a size field equal to SCREENLAYOUT_SIZE_LARGE sets only large, so the
	 * method returns 3 and loadBatteryDetails uses the "4000" profile.
	 */
	private int getScreenSizeCategory() {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		Log.e("xlarge", "" + xlarge);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		Log.e("large", "" + large);

		boolean normal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		Log.e("nrml", "" + normal);

		boolean samll = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
		Log.e("small", "" + samll);

		if (xlarge) {
			return 4;
		} else if (large) {
			return 3;
		} else if (normal) {
			return 2;
		} else if (samll) {
			return 1;
		} else {
			// An undefined size value falls back to 2, the same as a normal screen.
			return 2;
		}
	}

}
