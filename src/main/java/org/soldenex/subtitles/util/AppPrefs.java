/*
 * Typed getters and setters over the default shared preferences, each with its own fixed key and
 * default value. Setters write with commit(), which saves synchronously. The two boolean-returning
 * setters pass on whether that write succeeded. The class holds no state apart from the default
 * download folder path.
 */
package org.soldenex.subtitles.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

public class AppPrefs {
	/**
	 * Evaluated once when the class loads. It serves as the fallback in getDownloadFolder until a
	 * folder is saved.
	 */
	public static final String defaultDownloadFolder = Environment.getExternalStorageDirectory().toString() + "/Subs";
	
	public static void setLoginTimestamp(long timestamp, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context)
						 .edit()
						 .putLong("login_timestamp", timestamp)
						 .commit();
	}

	/**
	 * Reads a separate key from isSaveInVideoFolder ("save_in_video_folder_once" versus
	 * "pref_save_in_video_folder"), so the two flags are independent.
	 */
	public static boolean isSaveInVideoFolderOnce(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				 				.getBoolean("save_in_video_folder_once", false);
	}
	
	public static boolean isAdsRemoved(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				 				.getBoolean("ads_removed", true);
	}
	
	public static boolean setAdsRemoved(Context context, boolean value) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				 				.edit()
				 				.putBoolean("ads_removed", value)
				 				.commit();
	}
	
	public static long getHideVideosByLength(Context context) {
		// The value is stored as a string and parsed here. A non-numeric stored value makes
		// parseLong throw NumberFormatException. An unset key parses the "60000" default.
		return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("hide_videos_by_length", "60000"));
	}
	
	public static void setDownloadFolder(String path, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context)
						 .edit()
						 .putString("download_folder", path)
						 .commit();
	}

	public static void setOpenSubsToken(String token, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context)
						 .edit()
						 .putString("opensubs_token", token)
						 .commit();
	}
	
	public static boolean isSaveInVideoFolder(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				 				.getBoolean("pref_save_in_video_folder", false);
	}
	
	public static boolean setLocalVideoSortCriteria(Context context, int value) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				 				.edit()
				 				.putInt("local_video_sort_criteria", value)
				 				.commit();
	}
	
	/**
	 * Returns 0 when no criteria has been saved.
	 */
	public static int getLocalVideoSortCriteria(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("local_video_sort_criteria", 0);
	}
	
	public static void setSaveInVideoFolderOnce(Context context, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context)
						 .edit()
						 .putBoolean("save_in_video_folder_once", value)
						 .commit();
	}

	/**
	 * Returns 0 when no login has been recorded.
	 */
	public static long getLoginTimestamp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				 .getLong("login_timestamp", 0);
	}
	
	public static String getDownloadFolder(Context context) {
		String dlFolder = PreferenceManager.getDefaultSharedPreferences(context).getString("download_folder", defaultDownloadFolder);
		return dlFolder;
	}
	
	public static String getOpenSubsToken(Context context) {
		// Returns an empty string, not null, when no token is stored.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("opensubs_token", "");
	}
	
	public static String getLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
								.getString("language_preference", "English");
	}
}
