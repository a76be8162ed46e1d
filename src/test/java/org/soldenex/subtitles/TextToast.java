/*
 * Shadows Toast.makeText so that every text toast the app creates has, as its view, a TextView
 * with id android.R.id.message that holds the same text. The resource-id overload resolves the
 * string first and goes through the same path.
 */
package org.soldenex.subtitles;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toasts as Android gives them to an app that targets SDK 23: with a view holding
 * the message (android.R.id.message), which MainActivity's floating button styles.
 */
@Implements(Toast.class)
public class TextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The base shadow builds the toast and keeps its text for ShadowToast's queries; only the
        // message view is added here.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
