/*
 * Settings screen built on PreferenceActivity: onCreate inserts a toolbar above the preference
 * list. onPostCreate then loads the preferences XML, wires the listeners and starts in-app billing
 * setup, in that order so remove_ads exists before the billing callback edits it. Results of
 * started activities return through onActivityResult, where the billing helper gets the first
 * claim (purchase request 10001). Anything the helper does not handle is checked for the folder
 * picker (request 498). The chosen folder and the ads-removed flag are stored through AppPrefs,
 * and a successful purchase relaunches the app.
 */
package org.soldenex.subtitles.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.billing.IabHelper;
import org.soldenex.subtitles.billing.IabResult;
import org.soldenex.subtitles.billing.OnIabPurchaseFinishedListener;
import org.soldenex.subtitles.billing.OnIabSetupFinishedListener;
import org.soldenex.subtitles.billing.Purchase;
import org.soldenex.subtitles.filepicker.MyPickerActivity;
import org.soldenex.subtitles.util.AppPrefs;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Found in onCreate by walking three levels up from the list view; the toolbar is inserted as
     * its first child.
     */
    private LinearLayout container;
    /**
     * Set only after a successful purchase, while setupBilling reads the stored
     * AppPrefs.isAdsRemoved flag instead.
     */
    boolean proVersion;
    /**
     * Kept so onActivityResult can update its summary once the picker returns a folder.
     */
    private Preference downloadFolderPreference;
    /**
     * Created in setupBilling from onPostCreate; buyProVersion and onActivityResult dereference it
     * and so depend on that having run.
     */
    private IabHelper billingHelper;

    @SuppressWarnings("deprecation")
    private void setupPreferences() {
        if (!hasHeaders(this)) {


        } else {
            addPreferencesFromResource(R.xml.preferences);
            Preference downloadFolderPref = findPreference("choose_download_folder");
            downloadFolderPreference = downloadFolderPref;
            // The summary shows the stored folder and is refreshed in onActivityResult after a new
            // one is picked.
            downloadFolderPref.setSummary(AppPrefs.getDownloadFolder(this));
            downloadFolderPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference p) {
                    openFolderPicker();
                    return true;
                }
            });

            final ListPreference hidePrefs = (ListPreference) findPreference("hide_videos_by_length");
            // getEntry gives the display label for the stored value, so the summary shows that
            // label rather than the raw value.
            hidePrefs.setSummary(hidePrefs.getEntry());
            hidePrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference p, Object newValue) {
                    // The summary is derived from newValue because the preference still holds the
                    // old value during this callback; the index maps the value to its label in
                    // getEntries.
                    int index = ((ListPreference) p).findIndexOfValue(newValue.toString());
                    p.setSummary(((ListPreference) p).getEntries()[index]);
                    // Returning true lets the preference store the new value.
                    return true;
                }
            });


            findPreference("remove_ads").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    buyProVersion();
                    return false;
                }
            });

            final ListPreference languagePreference = ((ListPreference) findPreference("language_preference"));
            languagePreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference p, Object newValue) {
                            // Here the raw value itself becomes the summary, matching the initial
                            // summary set from AppPrefs.getLanguage below.
                            languagePreference.setSummary(newValue.toString());
                            return true;
                        }
                    });
            languagePreference.setSummary(AppPrefs.getLanguage(this));

            findPreference("rate_app").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    rateApp();
                    return false;
                }
            });

            findPreference("contact_us").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    contactUs();
                    return false;
                }
            });
            findPreference("visit_website").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openWebsite();
                    return false;
                }
            });
        }
    }

    private void setupBilling(final Activity activity) {
        // The key comes from a string resource; setup runs asynchronously and reports through the
        // listener.
        billingHelper = new IabHelper(activity, getString(R.string.iap_base_64_key));
        billingHelper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("SettingsAct", "Problem setting up In-app Billing: " + result);
                } else {
                    Log.d("SettingsAct", "In-App billing success setup " + result);
                    // The remove_ads item is enabled or disabled from the stored flag only when
                    // setup succeeds; on failure it keeps the state it has from the XML.
                    if (AppPrefs.isAdsRemoved(activity)) {
                        Log.d("SettingsAct", "is Pro" + result);
                        findPreference("remove_ads").setTitle("Ads removed successfully!");
                        findPreference("remove_ads").setEnabled(false);
                    } else {
                        findPreference("remove_ads").setTitle(activity.getString(R.string.remove_ads));
                        findPreference("remove_ads").setEnabled(true);
                        Log.d("SettingsAct", "is not Pro" + result);

                    }
                }
            }
        });
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isLargeScreen(Context context) {
        // screenLayout packs several fields, so the size bits are masked out before they are
        // compared with the XLARGE size constant.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    final void openFolderPicker() {
        // Opens MyPickerActivity in single-selection directory mode with folder creation allowed;
        // the extras are string keys that the picker reads.
        Intent i = new Intent(this, MyPickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        // Pick a directory
        i.putExtra("nononsense.intent.MODE", 1);
        // Start browsing at the external storage root
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        // 498 is the request code that onActivityResult matches to apply the chosen folder.
        startActivityForResult(i, 498);
    }

    private static boolean hasHeaders(Context context) {
        return true;
    }

    final void buyProVersion() {
        try {
            // The SKU must match the one checked in the listener. The helper consumes the result
            // for request 10001 in onActivityResult, and the current time in milliseconds is
            // passed as the payload string.
            billingHelper.launchPurchaseFlow(this, "pro_version", 10001, new OnIabPurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(IabResult result, Purchase info) {
                    // Only a successful pro_version purchase is acted on: the flag is persisted,
                    // the user is told, and the app is relaunched.
                    if (result.isFailure()) {
                        Log.d("SettingsAct", "Error purchasing: " + result);
                    } else if (info.getSku().equals("pro_version")) {
                        Log.d("SettingsAct", "Success purchasing: " + result);
                        proVersion = true;
                        AppPrefs.setAdsRemoved(SettingsActivity.this, true);
                        Toast.makeText(SettingsActivity.this, R.string.ads_removed_msg, Toast.LENGTH_LONG).show();
                        restartApp();
                    }
                }
            }, "" + System.currentTimeMillis());
        } catch (IllegalStateException ex) {
            // An IllegalStateException from launchPurchaseFlow is reported to the user as
            // purchases being unavailable instead of crashing the screen.
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.inapp_purchases_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    final void restartApp() {
        // Uses this package's launcher intent; NEW_TASK with CLEAR_TOP starts it from the entry
        // activity and clears any activities above an existing instance in its task.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    final void openWebsite() {
        final String websiteUrl = getString(R.string.my_website);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(websiteUrl));
        startActivity(browserIntent);
    }

    final void rateApp() {
        // The market scheme targets a store app; if nothing handles it, ActivityNotFoundException
        // falls back to the same details page over http in a browser.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store page out of the back stack, while NEW_DOCUMENT together with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    final void contactUs() {
        // The address comes from resources, the app name becomes the subject, and the chooser lets
        // the user pick which mail app to use.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.our_email)));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.contact_us)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        Log.d("SettingsAct", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the billing helper first
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Reached only when the billing helper did not consume the result.
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 498) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();

                    Log.d("SettingsAct", uri.toString());
                    File file = new File(uri.getPath());
                    AppPrefs.setDownloadFolder(file.getPath(), this);
                    downloadFolderPreference.setSummary(file.getPath());
                }
            }
        } else {
            Log.d("SettingsAct", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        if (!hasHeaders(this)) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the view hierarchy is inflated with it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        try {

            // Relies on the list sitting three parents below a LinearLayout; if the layout
            // differs, the exception is caught and the screen simply has no toolbar.
            container = (LinearLayout) findViewById(android.R.id.list)
                    .getParent().getParent().getParent();
            Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(
                    R.layout.settings_toolbar, container, false);
            bar.setTitleTextColor(Color.WHITE);
            // Index 0 places the toolbar above the preference list.
            container.addView(bar, 0);

            bar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The back arrow is tinted white with SRC_ATOP, so only its visible pixels take the
            // color.
            Drawable d = getResources().getDrawable(
                    R.drawable.abc_ic_ab_back_material);
            d.setColorFilter(getResources().getColor(android.R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
            bar.setNavigationIcon(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Allow super to try and create a view first
        final View result = super.onCreateView(name, context, attrs);
        if (result != null) {
            return result;
        }

        // Below Lollipop, widget tags the superclass did not create are built as their AppCompat
        // versions so preference dialogs get the compat styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If we're running on L or above, we can rely on the system
            // implementations
            return null;
        } else {
            // Else, we will force our own 7.x implementations
            switch (name) {
                case "EditText":
                    return new AppCompatEditText(this, attrs);
                case "Spinner":
                    return new AppCompatSpinner(this, attrs);
                case "CheckBox":
                    return new AppCompatCheckBox(this, attrs);
                case "RadioButton":
                    return new AppCompatRadioButton(this, attrs);
                case "CheckedTextView":
                    return new AppCompatCheckedTextView(this, attrs);
            }
        }
        return null;
    }

    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this) && !hasHeaders(SettingsActivity.this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupPreferences();
        setupBilling(this);
    }
}
