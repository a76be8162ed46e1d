/*
 * Abstract base for the app's activities that builds an OpenSubtitlesClient in onCreate, passing
 * itself as the context, the result listener and the login listener. On every onResume it logs in
 * again when the stored login timestamp is more than ten minutes old. It also asks for
 * external-storage write permission whenever that permission is missing. A single ProgressDialog
 * is shared through showProgress and hideProgress: the login callbacks close it, and onDestroy
 * closes it. A denied permission either reopens the explanation dialog or sends the user to the
 * app's settings screen, and cancelling either dialog finishes the activity.
 */
package org.soldenex.subtitles.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.opensubtitles.LoginListener;
import org.soldenex.subtitles.opensubtitles.OpenSubtitlesClient;
import org.soldenex.subtitles.opensubtitles.ResultListener;
import org.soldenex.subtitles.util.AppPrefs;

public abstract class BaseActivity extends AppCompatActivity implements ResultListener, LoginListener {

    /**
     * Created in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected OpenSubtitlesClient dataLoader;

    /**
     * Holds at most one dialog, because showProgress dismisses the previous one before replacing
     * it.
     */
    private ProgressDialog progressDialog;

    /**
     * Prompts only when the permission is not already granted; the system's reply arrives in
     * onRequestPermissionsResult under request code 101.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        }
    }

    /**
     * OK starts the system prompt, while Cancel or a back-press dismissal finishes the activity,
     * so the activity does not stay open without the permission.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.permission_needed_dialog_title).setMessage(R.string.intro_allow_storage_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).create().show();
    }

    private void showSettingsRedirectDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.permission_needed_dialog_title).setMessage(R.string.enable_storage_from_settings_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity finishes before the settings screen opens, so it is not
                        // left behind that screen; the package URI points at this app's own
                        // details page.
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).create().show();
    }

    /**
     * A null msg falls back to the loading string, and the dialog is indeterminate and not
     * cancelable by the user. Any exception while showing it is printed and ignored.
     */
    protected void showProgress(final String msg) {
        hideProgress();
        try {
            progressDialog = ProgressDialog.show(BaseActivity.this, null, (msg == null) ? getResources().getString(
                    R.string.loading_ellipsized) : msg, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both login outcomes only close the dialog that onResume opened before calling login().
     */
    @Override
    public void onLoginSuccess() {
        hideProgress();
    }

    @Override
    public void onLoginFailure() {
        hideProgress();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; exceptions from dismiss are
     * printed and swallowed.
     */
    protected void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the activity is passed as both ResultListener and LoginListener, subclasses
        // receive the client's results through the methods they implement.
        dataLoader = new OpenSubtitlesClient(this, this, this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {

                // If request is cancelled, the result arrays are empty, and onResume asks again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else if (permissions.length > 0) {

                    // Only the first permission is inspected, since code 101 is only ever used to
                    // request a single permission.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);

                    if (!showRationale) {
                        // user also checked "never ask again", so point to the app settings
                        showSettingsRedirectDialog();
                    } else {

                        // After a plain denial the explanation is shown again and OK re-requests,
                        // so this repeats until the user grants the permission or cancels, which
                        // finishes the activity.
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The limit 1000 * 60 * 10 is 600000 ms. With a last login at time t, a resume at t +
        // 600001 triggers a login, but one at t + 600000 does not, because the comparison is
        // strict.
        if (System.currentTimeMillis() - AppPrefs.getLoginTimestamp(this) > (1000 * 60 * 10)) {
            // A null message shows the default loading text; onLoginSuccess or onLoginFailure
            // hides it.
            showProgress( null);
            dataLoader.login();
        }
        // Checked on every resume, so coming back without the permission shows the explanation
        // dialog again.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        }
    }
}
