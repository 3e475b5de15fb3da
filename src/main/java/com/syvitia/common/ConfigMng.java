/*
 * Keeps app settings in the private "MingleConfig" SharedPreferences file behind one process-wide
 * instance. Typed load methods read straight from the preferences. Save and remove methods only
 * stage changes in a single cached Editor, and nothing persists until commitSync (blocking) or
 * commitAsync (background) runs. Each method returns the default or does nothing when the
 * preferences object is null.
 */
package com.syvitia.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigMng {
	private final static String PREF_NAME = "MingleConfig";
	/** LOG TAG */
	private static final String TAG = "ConfigMng";

	/**
	 * Builds the instance lazily on first call; any context passed afterwards is ignored, so the
	 * first caller decides which context backs the preferences.
	 */
	public static ConfigMng getInstance(Context ctx) {
	    if(mInstance == null){
			mInstance = new ConfigMng(ctx);
		}
		return mInstance;
	}

	private static ConfigMng mInstance = null;

	/**
	 * Writes the staged edits to disk before returning, so it blocks the calling thread; the
	 * result of commit is discarded.
	 */
	public void commitSync() {

		SharedPreferences.Editor editor = null;
		if (null != mSettings) {
			editor = getEditor();
		}

		if (editor != null) {
			editor.commit();
		}
	}

	/**
	 * Applies staged edits to the in-memory preferences at once and writes to disk in the
	 * background, using the same cached editor as commitSync.
	 */
	public void commitAsync() {
		if (null != mSettings) {
			mEditor = getEditor();
		}

		if (mEditor != null) {
			mEditor.apply();
		}
	}

	/**
	 * Only stages the removal; it takes effect once a commit method runs.
	 */
	public void removeKey(String key) {
		if (null != mSettings) {
			SharedPreferences.Editor editor = getEditor();
			editor.remove(key);
		}
	}

	/**
	 * Falls back to defValue when the preferences are missing; a value of another type stored
	 * under this key makes getString throw ClassCastException.
	 */
	public String loadStringKey(String key, String defValue) {
		String ret = "";

		if (null != mSettings) {
			ret = mSettings.getString(key, defValue);
		} else {
			ret = defValue;
		}

		return ret;
	}

	public void saveStringKey(String key, String value) {
		if (null != mSettings) {
			SharedPreferences.Editor editor = getEditor();
			editor.putString(key, value);
		}
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		boolean ret = false;

		if(null != mSettings) {
			ret = mSettings.getBoolean(key, defValue);
		} else {
			ret = defValue;
		}
		return ret;
	}

	/**
	 * Returns this so saves can be chained, e.g. saveBooleanKey(a, true).saveBooleanKey(b,
	 * false).commitAsync().
	 */
	public ConfigMng saveBooleanKey(String key, boolean value) {
		if(null != mSettings) {
			SharedPreferences.Editor editor = getEditor();
			editor.putBoolean(key, value);
		}
		
		return this;
	}

	public int loadIntKey(String key, int defValue) {
		int ret = 0;
		if (null != mSettings) {
			ret = mSettings.getInt(key, defValue);
		} else {
			ret = defValue;
		}

		return ret;
	}

	public void saveIntKey(String key, int value) {
		if (null != mSettings) {
			SharedPreferences.Editor editor = getEditor();
			editor.putInt(key, value);
		}
	}

	public long loadLongKey(String key, long defValue) {
		long ret = 0;

		if(null != mSettings) {
			ret = mSettings.getLong(key, defValue);
		} else {
			ret = defValue;
		}

		return ret;
	}

	public void saveLongKey(String key, long value) {
		if(null != mSettings) {
			SharedPreferences.Editor editor = getEditor();
			editor.putLong(key, value);
		}
	}

	public float loadFloatKey(String key, float defValue) {
		float ret = 0.0f;
		if (null != mSettings) {
			ret = mSettings.getFloat(key, defValue);
		} else {
			ret = defValue;
		}

		return ret;
	}

	public void saveFloatKey(String key, float value) {
		if (null != mSettings) {
			SharedPreferences.Editor editor = getEditor();
			editor.putFloat(key, value);
		}
	}

	
	/**
	 * Editor shared by every save and remove, created on first use by getEditor and kept across
	 * commits, so edits from different callers accumulate until the next commit.
	 */
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSettings;
	private final Context mContext;

	private ConfigMng(Context ctx) {
		mContext = AppUtil.getAppContext(ctx);
		// Only assignment of mSettings; the null checks in the other methods guard just this
		// result.
		mSettings = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		SharedPreferences.Editor editor = null;
		if (null != mSettings) {
			if (null == mEditor) {
				mEditor = mSettings.edit();
			}

			editor = mEditor;
		}

		return editor;
	}
}
