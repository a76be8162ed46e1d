/*
 * Launches the splash screen through Host.launch and dumps the Activity that call returns: first
 * its class's simple name, then a depth-first walk of its window's view tree. The walk prints each
 * visible non-empty TextView and each WebView's loaded URL, and recurses into every other
 * ViewGroup.
 */
package org.soldenex.subtitles;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soldenex.subtitles.activities.SplashActivity;

/**
 * The start (README): runs MyApp and the launcher in Robolectric against the stand-in server until
 * the next screen is up, then prints that screen's name and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity next = Host.launch(SplashActivity.class);
        System.out.println("Screen: " + next.getClass().getSimpleName());
        print(next.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree. An empty TextView prints nothing,
        // since TextView is not a ViewGroup.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  page " + ((WebView) view).getUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
