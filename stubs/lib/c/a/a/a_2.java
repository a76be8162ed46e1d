/* Stand-in for the rating prompt library: counts launches and days since install, asks for a store rating when due. */
package c.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class a_2 {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static a_2 current;
    private final Context context;
    private int days = 10;
    private int launches = 10;
    private int remindDays = 1;
    private boolean showLater = true;
    private boolean debug;
    private e listener;

    private a_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static a_2 a(Context context) {
        current = new a_2(context);
        return current;
    }

    public a_2 b(int days) {
        this.days = days;
        return this;
    }

    public a_2 a(int launches) {
        this.launches = launches;
        return this;
    }

    public a_2 c(int remindDays) {
        this.remindDays = remindDays;
        return this;
    }

    public a_2 a(boolean showLater) {
        this.showLater = showLater;
        return this;
    }

    public a_2 b(boolean debug) {
        this.debug = debug;
        return this;
    }

    public a_2 a(e listener) {
        this.listener = listener;
        return this;
    }

    /** Records this launch. */
    public void a() {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor ed = p.edit();
        if (p.getLong("install_date", 0) == 0) {
            ed.putLong("install_date", System.currentTimeMillis());
        }
        ed.putInt("launch_times", p.getInt("launch_times", 0) + 1).commit();
    }

    /** Shows the prompt when due; returns whether it did. */
    public static boolean a(final Activity activity) {
        final a_2 s = current != null ? current : a((Context) activity);
        final SharedPreferences p = prefs(activity);
        long now = System.currentTimeMillis();
        boolean due = !p.getBoolean("never", false)
                && p.getInt("launch_times", 0) >= s.launches
                && now - p.getLong("install_date", now) >= s.days * DAY
                && now - p.getLong("later_date", 0) >= s.remindDays * DAY;
        if (!s.debug && !due) {
            return false;
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String pkg = activity.getPackageName();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                    }
                    p.edit().putBoolean("never", true).commit();
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    p.edit().putLong("later_date", System.currentTimeMillis()).commit();
                } else {
                    p.edit().putBoolean("never", true).commit();
                }
                if (s.listener != null) {
                    s.listener.a(which);
                }
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy " + activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate it now", click)
                .setNegativeButton("No, thanks", click);
        if (s.showLater) {
            b.setNeutralButton("Remind me later", click);
        }
        b.show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("c_a_a_rate", Context.MODE_PRIVATE);
    }
}
