package org.soldenex.subtitles.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.soldenex.subtitles.activities.MainActivity;

public class RatingPrompt {
	public static boolean showRatingPrompt(Activity context) {
		c.a.a.a_2.a((Context) context)
        		   .b(2)
        		   .a(5)
        		   .c(3)
        		   .a(true)
        		   .b(false)
        		   .a(new c.a.a.e() {
					@Override
					public void a(int choice) {
						// Logs the choice with MainActivity's class name as the tag.
						Log.d(MainActivity.class.getName(), Integer.toString(choice));
					}
				})
        		   .a();
		
		return c.a.a.a_2.a(context);		
	}
}
