/*
 * Lists the device's MediaStore videos and runs a subtitle search for whichever video the user
 * taps, picks with the file picker, or opens this activity with. Each entry point first stores
 * videoName and moviePath, the shared state that playback, the open-folder action, search-again
 * and the results handoff read later. moviePath also survives recreation through the saved
 * instance state. Each search path shows progress, hashes the file with MovieHasher and calls
 * dataLoader.searchSubtitles, falling back to the no-subs dialog when hashing throws. The
 * ResultListener methods hide progress and either sort the results into SubsListDialogFragment or
 * show that same dialog.
 */
package org.soldenex.subtitles.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nononsenseapps.filepicker.Utils;
import com.heyzap.sdk.ads.BannerAdView;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.ads.AdManager;
import org.soldenex.subtitles.ads.AdPreferences;
import org.soldenex.subtitles.adapter.VideoActionListener;
import org.soldenex.subtitles.adapter.VideoCursorAdapter;
import org.soldenex.subtitles.dialogs.SortChangeListener;
import org.soldenex.subtitles.dialogs.SortDialogFragment;
import org.soldenex.subtitles.dialogs.SubsListCallback;
import org.soldenex.subtitles.dialogs.SubsListDialogFragment;
import org.soldenex.subtitles.dialogs.VideoActionCallback;
import org.soldenex.subtitles.dialogs.VideoActionDialogFragment;
import org.soldenex.subtitles.filepicker.MyPickerActivity;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.opensubtitles.LoginListener;
import org.soldenex.subtitles.opensubtitles.MovieHasher;
import org.soldenex.subtitles.opensubtitles.ResultListener;
import org.soldenex.subtitles.util.AppPrefs;
import org.soldenex.subtitles.util.PlayerLauncher;
import org.soldenex.subtitles.util.RatingPrompt;

public class MainActivity extends BaseActivity
        implements VideoActionListener, VideoActionCallback, SortChangeListener, SubsListCallback, ResultListener {

    /**
     * Replaced on each refreshVideoList call that has storage permission; its cursor is closed
     * when it is replaced and in onDestroy.
     */
    private VideoCursorAdapter videoAdapter;

    private TextView placeholderView;

    private ArrayList searchResults;

    /**
     * Set together by every entry point before a search or the long-press menu; moviePath is the
     * absolute file path that hashing, playback, the folder action and SearchResultsActivity all
     * use.
     */
    String videoName, moviePath;

    /**
     * Created at most once per activity instance by loadBannerAd, and destroyed in onDestroy.
     */
    private BannerAdView bannerAd;

    /**
     * Asks the media scanner to look at the external storage root so that newly added videos reach
     * MediaStore. sendBroadcast returns at once, so the refreshVideoList that follows in onResume
     * may still see the old rows.
     */
    private void scanMediaStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Opens MyPickerActivity for a single item, starting at the external storage root, with
     * directory creation off. Request code 103 is the one onActivityResult checks, so the two must
     * change together.
     */
    final void openFilePicker() {
        Intent i = new Intent(MainActivity.this, MyPickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(i, 103);
    }

    /**
     * Not cancelable, so it closes only through a button: OK just dismisses, while the play button
     * calls openVideoPlayer with the current moviePath.
     */
    final void showNoSubsDialog() {
        new AlertDialog.Builder(MainActivity.this, R.style.CustomAlertDialogStyle)
                .setMessage(R.string.no_subs_for_this_media)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.actions_play_video, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVideoPlayer();
                    }
                })
                .create()
                .show();
    }

    /**
     * Prefers the VLC package, then the VLC betav7neon package. The first playWithVlc argument is
     * false for the stable one and true for the beta.
     */
    final void openVideoPlayer(){
        if (PlayerLauncher.isAppInstalled("org.videolan.vlc", getApplicationContext())) {
            PlayerLauncher.playWithVlc(false, moviePath, null, this);
        } else if (PlayerLauncher.isAppInstalled("org.videolan.vlc.betav7neon", getApplicationContext())) {
            PlayerLauncher.playWithVlc(true, moviePath, null, this);
        } else {
            Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(moviePath));
            data.setDataAndType(Uri.parse("file://" + moviePath), "video/*");
            PackageManager pm = getPackageManager();
            List<ResolveInfo> appList = pm.queryIntentActivities(data, 0);

            // At least one installed app can view the file, so the dialog still suggests the
            // download but also lets the user pick another player through a chooser.
            if (appList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
                builder.setMessage(R.string.we_suggest_vlc_msg)
                        .setPositiveButton(R.string.download_vlc, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayerLauncher.downloadVlc(MainActivity.this);
                            }
                        })
                        .setNegativeButton(R.string.use_other_player, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(moviePath));
                                data.setDataAndType(Uri.parse("file://" + moviePath), "video/*");
                                try {
                                    Intent chooser = Intent.createChooser(data, getString(R.string.choose_player));
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
                builder.setTitle(R.string.no_player_detected)
                        .setMessage(getString(R.string.we_suggest_vlc_msg))
                        .setPositiveButton(getString(R.string.download_vlc), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayerLauncher.downloadVlc(MainActivity.this);
                            }
                        })
                        .setNegativeButton(R.string.download_other_player, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayerLauncher.downloadOtherPlayer(MainActivity.this);
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Handles a launch whose intent carries a data URI, such as opening a video file with this
     * app. The search runs only after loginAndNotify reports success; on failure the progress is
     * hidden and the intent is left unmarked.
     */
    private void handleLaunchIntent() {

        if (getIntent() != null && getIntent().getData() != null && !getIntent().hasExtra("used")) {
            showProgress(null);

            dataLoader.loginAndNotify(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    Uri uri = getIntent().getData();
                    File f = new File(uri.getPath());

                    videoName = f.getName();
                    moviePath = f.getPath();

                    try {
                        String hash = MovieHasher.computeHash(f, getApplicationContext());
                        dataLoader.searchSubtitles(hash, null, null, null, null, null, moviePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideProgress();
                        showNoSubsDialog();
                    }
                    // Mark the launch intent as handled so it is not processed again
                    getIntent().putExtra("used", true);
                }

                @Override
                public void onLoginFailure() {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Shows two tap-target prompts in turn: first on the search menu item, then, once that one is
     * hidden, on the floating button. fab_intro_shown is written when the first prompt hides and
     * again when the second does, and onCreate stops scheduling the intro once the flag is true.
     * Returns false only when building or showing the first prompt throws.
     */
    final boolean showSearchIntro() {
        boolean result = true;
        try {
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(R.id.menu_search)
                    .setBackgroundColour(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setIcon(R.drawable.ic_search_per_fab_animation)
                    .setAutoDismiss(true)
                    .setPrimaryText(R.string.intro_overlay1_title)
                    .setSecondaryText(R.string.intro_overlay1_subtitle)
                    .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePromptComplete() {

                        }

                        @Override
                        public void onHidePrompt(MotionEvent motionEvent, boolean tappedTarget) {
                            try {
                                new MaterialTapTargetPrompt.Builder(MainActivity.this)
                                        .setTarget(R.id.fab)
                                        .setFocalColour(ContextCompat.getColor(MainActivity.this, android.R.color.white))
                                        .setIconDrawableColourFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent))
                                        .setBackgroundColour(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                                        .setIcon(R.drawable.ic_folder_per_fab_intro)
                                        .setAutoDismiss(true)
                                        .setPrimaryText(R.string.into_overlay2_title)
                                        .setSecondaryText(R.string.into_overlay2_subtitle)
                                        .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                            @Override
                                            public void onHidePromptComplete() {

                                            }

                                            @Override
                                            public void onHidePrompt(MotionEvent motionEvent, boolean tappedTarget) {
                                                // commit writes the preference synchronously, so the
                                                // flag is stored before this handler returns.
                                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                                        .edit()
                                                        .putBoolean("fab_intro_shown", true)
                                                        .commit();
                                            }
                                        })
                                        .show();

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                        .edit()
                                        .putBoolean("fab_intro_shown", true)
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Adds one BannerAdView to the wrapper and starts loading it, but only when ads are not
     * removed and the main-activity banner setting is not -1. The null check keeps repeat calls
     * from adding a second banner, and any exception from the ad library is only logged.
     */
    public void loadBannerAd(FrameLayout wrapper, Activity activity) {
        if (!AppPrefs.isAdsRemoved(activity) && AdPreferences.getBannerMainActivity(activity) != -1) {
            try {
                if (bannerAd == null) {
                    bannerAd = new BannerAdView(activity);
                    wrapper.addView(bannerAd);
                    bannerAd.load();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tap on a row stores its title and path, then runs the hash-and-search sequence. Progress
     * is shown before hashing, so the IOException branch must hide it again.
     */
    @Override
    public void onVideoClick(String name, String path) {
        videoName = name;
        moviePath = path;

        try {
            showProgress(null);
            final String hash = MovieHasher.computeHash(new File(moviePath), getApplicationContext());

            dataLoader.searchSubtitles(hash, null, null, null, null, null, moviePath);
        } catch (IOException e) {
            e.printStackTrace();
            hideProgress();
            showNoSubsDialog();
        }
    }

    /**
     * A long press stores the row's title and path and opens the action dialog; onPlayVideo and
     * onOpenFolder then act on these stored values.
     */
    @Override
    public void onVideoLongClick(String name, String path) {
        videoName = name;
        moviePath = path;

        VideoActionDialogFragment.newInstance().show(getSupportFragmentManager(), "choose_video_action");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPlayVideo() {
        openVideoPlayer();
    }

    /**
     * Drops everything from the last '/' onward to get the containing folder, so
     * /sdcard/Movies/a.mp4 gives /sdcard/Movies. moviePath must be set and must contain a '/'.
     */
    @Override
    public void onOpenFolder() {
        PlayerLauncher.openFolder(moviePath.substring(0, moviePath.lastIndexOf("/")), this);
    }

    /**
     * Persists the chosen position (0 duration, 1 title, 2 date added, as read by
     * refreshVideoList) and rebuilds the list at once.
     */
    @Override
    public void onSortCriteriaChanged(int sortPosition) {
        AppPrefs.setLocalVideoSortCriteria(getApplicationContext(), sortPosition);
        refreshVideoList();
    }

    /**
     * Passes the chosen subtitles and the current moviePath to SearchResultsActivity. The list
     * travels as a Serializable extra, so its elements must be serializable too.
     */
    @Override
    public void onSubsSelected(ArrayList subs) {
        searchResults = subs;
        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra("subs", subs);
        intent.putExtra("moviePath", moviePath);
        startActivity(intent);
    }

    /**
     * Hides progress first, then either lists the results or, for a null or empty list, shows the
     * no-subs dialog. Elements are cast to SubtitleEntry and sorted in place by release name.
     */
    @Override
    public void onSubtitlesFound(ArrayList subtitles) {
        hideProgress();
        if (subtitles != null && subtitles.size() > 0) {

            Collections.sort(subtitles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByName((SubtitleEntry)o1, (SubtitleEntry)o2);
                }

                public int compareByName(SubtitleEntry emp1, SubtitleEntry emp2) {
                    // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive:
                    // "Zeta" sorts before "alpha".
                    return emp1.getReleaseName().compareTo(emp2.getReleaseName());
                }
            });
            SubsListDialogFragment
                    .newInstance(subtitles)
                    .show(getSupportFragmentManager(), "choose_subs_dialog");
        } else {
            showNoSubsDialog();
        }
    }

    @Override
    public void onSubtitlesDownloaded(ArrayList paths) {

    }

    @Override
    public void onMoviesFound(ArrayList movies) {

    }

    /**
     * Every search error, whatever its message, reaches the user only as the no-subs dialog.
     */
    @Override
    public void onError(String message) {
        hideProgress();
        showNoSubsDialog();
    }

    /**
     * Reruns the subtitle search for the current moviePath. Any exception, including one from a
     * null path, ends in the no-subs dialog, as in onVideoClick.
     */
    @Override
    public void onSearchAgain() {
        try {
            showProgress(null);
            final String hash = MovieHasher.computeHash(new File(moviePath), getApplicationContext());

            dataLoader.searchSubtitles(hash, null, null, null, null, null, moviePath);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            showNoSubsDialog();
        }
    }

    /**
     * Handles the file picker's result for request 103; a cancelled pick or any other request code
     * is ignored.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103 && resultCode == RESULT_OK) {

            Uri uri = data.getData();

            File originalFile = Utils.getFileForUri(uri);
            Uri original = Uri.fromFile(originalFile);

            Log.d("MainActivity", original.toString());

            File f = new File(original.getPath());

            videoName = f.getName();
            moviePath = f.getPath();

            try {
                showProgress(null);
                String hash = MovieHasher.computeHash(f, getApplicationContext());

                dataLoader.searchSubtitles(hash, null, null, null, null, null, moviePath);
            } catch (IOException e) {
                e.printStackTrace();
                hideProgress();
                showNoSubsDialog();
            }
        }
    }

    /**
     * setTheme comes before super.onCreate and setContentView so the inflated views get the
     * no-action-bar theme, which lets the layout's Toolbar act as the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBarNoTitle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        placeholderView = (TextView) findViewById(R.id.tvPlaceholder);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(R.string.app_subname);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilePicker();

                // The toast appears right after the picker is started; its message view is looked
                // up by the platform id and made bold and centred only when it is found.
                Toast toast = Toast.makeText(MainActivity.this, R.string.please_select_video_to_search_subs_toast, Toast.LENGTH_LONG);
                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                if (v != null) {
                    v.setTypeface(v.getTypeface(), Typeface.BOLD);
                    v.setGravity(Gravity.CENTER);
                }
                toast.show();
            }
        });

        // Runs on every creation; the "used" extra set after a handled launch keeps the same
        // intent from starting a second search.
        handleLaunchIntent();

        FrameLayout bannerWrapper = (FrameLayout) findViewById(R.id.bannerWrapper);
        loadBannerAd(bannerWrapper, this);

        // Restores only moviePath; videoName stays unset until the next entry point sets it.
        if (savedInstanceState != null) {
            moviePath = savedInstanceState.getString("moviePath");
        }

        // At most one of three things follows. The intro runs while it has never been hidden;
        // otherwise, on a fresh start, the rating prompt runs; and only if that was not shown does
        // the main-activity ad hook run. The intro is posted 700 ms later, after onCreate returns;
        // its first target, R.id.menu_search, is a menu item inflated in onCreateOptionsMenu.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("fab_intro_shown", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSearchIntro();
                }
            }, 700);

        } else if (savedInstanceState == null && !RatingPrompt.showRatingPrompt(this)) {
            AdManager.onMainActivityOpened(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoAdapter != null && videoAdapter.getCursor() != null) {
            videoAdapter.getCursor().close();
        }
        // The banner is destroyed and the list's cursor closed before the activity is torn down.
        super.onDestroy();
    }

    /**
     * Each handled item starts its action and still falls through to super, whose return value is
     * passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(searchIntent);
                break;
            case R.id.action_sort_criteria:
                SortDialogFragment
                        .newInstance()
                        .show(getSupportFragmentManager(), "sort_criteria_dialog");
                break;
            case R.id.action_open_subtitles_folder:
                PlayerLauncher.openFolder(AppPrefs.getDownloadFolder(this), this);
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rescans storage and rebuilds the list on every resume, so a sort or length setting changed
     * while away shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scanMediaStore();
        refreshVideoList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("moviePath", moviePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the video list from MediaStore when the storage permission is granted.
     */
    public void refreshVideoList() {
        ContentResolver cr = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = null;

        // Positions 0, 1 and 2 map to longest first, title A to Z, and newest first. Any other
        // value leaves sortOrder null, and the provider's default order applies.
        switch (AppPrefs.getLocalVideoSortCriteria(this)) {
            case 0:
                sortOrder = MediaStore.Video.Media.DURATION + " " + "DESC";
                break;
            case 1:
                sortOrder = MediaStore.Video.Media.TITLE + " " + "ASC";
                break;
            case 2:
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " " + "DESC";
                break;
        }

        // Without the storage permission no query is made, and any existing adapter stays in
        // place.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // The length preference is compared directly with DURATION, which MediaStore stores in
            // milliseconds; a value of 0 keeps every video with a positive duration.
            Cursor cursor = cr.query(uri, null, MediaStore.Video.Media.DURATION + " > " + AppPrefs.getHideVideosByLength(this), null, sortOrder);
            ListView listViewLocalVideos = (ListView) findViewById(R.id.videoListView);
            // The previous adapter's cursor is closed once the new adapter replaces it.
            Cursor oldCursor = (videoAdapter == null) ? null : videoAdapter.getCursor();
            videoAdapter = new VideoCursorAdapter(this, cursor, this);
            listViewLocalVideos.setAdapter(videoAdapter);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }

        // Uses the current adapter, which may be one left from an earlier call if the permission
        // is now missing.
        placeholderView.setVisibility(videoAdapter == null || videoAdapter.isEmpty() ?
                View.VISIBLE
                : View.GONE);
    }
}
