package org.soldenex.subtitles.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Intents that hand a video, a subtitle file or a folder to other apps.
 */
public class PlayerLauncher {
	/**
	 * Asks the package manager for the package and treats NameNotFoundException as not installed.
	 */
	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the video in VLC (the beta's package when beta is true); a non-null subtitlePath is
	 * passed in VLC's "subtitles_location" extra.
	 */
	public static void playWithVlc(boolean beta, String videoPath, String subtitlePath, Activity activity) {
		// Opens the video in VLC (the beta's package when beta is true); a non-null subtitlePath
		// is passed in VLC's "subtitles_location" extra.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
		intent.setPackage(beta ? "org.videolan.vlc.betav7neon" : "org.videolan.vlc");
		if (subtitlePath != null) {
			intent.putExtra("subtitles_location", subtitlePath);
		}
		// When no activity handles the intent, for example because the chosen VLC package is
		// missing, startActivity throws ActivityNotFoundException to the caller.
		activity.startActivity(intent);
	}

	public static void downloadVlc(Activity activity) {
		openStore("market://details?id=org.videolan.vlc", activity);
	}

	public static void downloadOtherPlayer(Activity activity) {
		// The market: scheme hands the link to an installed store app, which searches apps for the
		// text "video player".
		openStore("market://search?q=video player&c=apps", activity);
	}

	private static void openStore(String uri, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	public static void openFolder(String path, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Here, unlike the other launchers, a missing handler for the folder type is caught and
		// only logged, so the tap does nothing.
		intent.setDataAndType(Uri.fromFile(new File(path)), "resource/folder");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void shareFile(File file, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String type = MimeTypes.getMimeType(Uri.fromFile(file).toString());
		intent.setType(type != null ? type : "*/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(intent);
	}
}
