/*
 * Wraps SharedPreferences reads and writes of long, string and boolean values so that any
 * exception is logged and swallowed instead of thrown. Getters fall back to the caller's default
 * on failure. Putters write one key and commit it at once, and a failed write is only logged.
 */
package com.norveto.tools.batterysaver.battery;

import android.content.SharedPreferences;
import android.util.Log;

public class PrefsHelper {

	public Long getLong(SharedPreferences prefs, String key, Long defaultValue){
		try{
			// If the key holds another type, getLong throws, and the catch returns defaultValue
			// instead. A null defaultValue fails unboxing inside the try and also ends up
			// returned.
			return prefs.getLong(key, defaultValue);
		}catch(Exception ex){
			Log.e("ErrorDateParsing", "Error while parsing date", ex);
			return defaultValue;
		}
	}

	public void putLong(SharedPreferences prefs, String key, Long value){
		try{
			// commit writes synchronously and its boolean result is ignored. A null value fails
			// unboxing and is caught like any other error.
			prefs.edit().putLong(key, value).commit();
		}catch(Exception ex){
			Log.e("ErrorDateParsing", "Error while parsing date", ex);
		}
	}

	public String getString(SharedPreferences prefs, String key, String defaultValue){
		try{
			return prefs.getString(key, defaultValue);
		}catch(Exception ex){
			Log.e("ErrorDateParsing", "Error while parsing date", ex);
			return defaultValue;
		}
	}

	public void putString(SharedPreferences prefs, String key, String value){
		try{
			prefs.edit().putString(key, value).commit();
		}catch(Exception ex){
			Log.e("ErrorDateParsing", "Error while parsing date", ex);
		}
	}

	public Boolean getBoolean(SharedPreferences prefs, String key, Boolean defaultValue){
		try{
			return prefs.getBoolean(key, defaultValue);
		}catch(Exception ex){
			Log.e("ErrorDateParsing", "Error while parsing date", ex);
			return defaultValue;
		}
	}

	public void putBoolean(SharedPreferences prefs, String key, Boolean value){
		try{
			prefs.edit().putBoolean(key, value).commit();
		}catch(Exception ex){
			Log.e("ErrorDateParsing", "Error while parsing date", ex);
		}
	}
}
