/*
 * Sets the conditions for the AppRate rating dialog and shows the dialog if they are met. Returns
 * whether it was shown.
 */
package org.soldenex.subtitles.util;

import android.app.Activity;
import android.util.Log;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import org.soldenex.subtitles.activities.MainActivity;

public class RatingPrompt {
	public static boolean showRatingPrompt(Activity context) {
		AppRate.with(context)
        		   .setInstallDays(2)
        		   .setLaunchTimes(5)
        		   .setRemindInterval(3)
        		   .setShowLaterButton(true)
        		   .setDebug(false)
        		   .setOnClickButtonListener(new OnClickButtonListener() {
					@Override
					public void onClickButton(int choice) {
						// The chosen button is only logged; no other action follows from it.
						Log.d(MainActivity.class.getName(), Integer.toString(choice));
					}
				})
        		   .monitor();
		
		return AppRate.showRateDialogIfMeetsConditions(context);		
	}
}
