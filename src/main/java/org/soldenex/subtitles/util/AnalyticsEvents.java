/*
 * Static helpers that report user actions to Flurry as named events. Two of them attach one string
 * parameter: the chosen language, or whether the video was local.
 */
package org.soldenex.subtitles.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {
	public static void playWithSubsClicked() {
		FlurryAgent.logEvent("Play_With_Subs_Clicked");
	}
	
	public static void langChosen(String lang) {
		// Each call builds a fresh one-entry map, so the parameters of one event never carry over
		// to another.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Lang", lang);
		FlurryAgent.logEvent("Lang_Chosen", params);
	}
	
	public static void subsDownloaded(boolean isVideoLocal) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Local_Video", Boolean.toString(isVideoLocal));
		FlurryAgent.logEvent("Subs_Downloaded", params);
	}
	
	public static void shareSubsClicked() {
		FlurryAgent.logEvent("Share_Subs_Clicked");
	}
	
	public static void openInFolderClicked() {
		FlurryAgent.logEvent("Open_In_Folder_Clicked");
	}
}
