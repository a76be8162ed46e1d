/*
 * Shows a list of subtitle search results passed in through the launching intent, downloads the
 * one the user taps, and then offers to play the video with it, share it or open its folder. Data
 * flows as follows: onCreate fills the list, a tap calls dataLoader.downloadSubtitles, and
 * onSubtitlesDownloaded stores the result in selectedSub for the action callbacks. For TV episodes
 * opened without a local file, a season and episode filter re-runs the search through
 * dataLoader.searchSubtitles. The results then arrive in onSubtitlesFound, which refills the
 * shared subs list and refreshes the menu. A Heyzap banner is created once and destroyed with the
 * activity.
 */
package org.soldenex.subtitles.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.heyzap.sdk.ads.BannerAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.ads.AdManager;
import org.soldenex.subtitles.ads.AdPreferences;
import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.dialogs.ActionDialogCallback;
import org.soldenex.subtitles.dialogs.ActionDialogFragment;
import org.soldenex.subtitles.dialogs.FilterDialogFragment;
import org.soldenex.subtitles.dialogs.FilterListener;
import org.soldenex.subtitles.opensubtitles.ResultListener;
import org.soldenex.subtitles.util.AnalyticsEvents;
import org.soldenex.subtitles.util.AppPrefs;
import org.soldenex.subtitles.util.PlayerLauncher;

public class SearchResultsActivity extends BaseActivity implements ActionDialogCallback, FilterListener, ResultListener {

    /**
     * Raw list of SubtitleEntry items, cast at each use; onCreate reads element 0 right away, so
     * the launching intent must supply a non-empty list under "subs".
     */
    ArrayList subs;
    /**
     * Local video path; it stays null when the screen was opened from a movie suggestion, and the
     * filter and the player choice both branch on that.
     */
    String moviePath;
    private SearchResultsAdapter adapter;
    private ListView listView;
    private SubtitleEntry selectedSub;
    private MovieSuggestion movieSuggestion;

    /**
     * A filter counts as active only when both season and episode are non-null; onSubtitlesFound
     * resets both when a filtered search returns nothing.
     */
    private String season = null;
    private String episode = null;
    private BannerAdView bannerAd;

    /**
     * Tries the VLC package first, then the VLC beta package (passing true to playWithVlc), and
     * falls back to any app that handles a video view intent.
     */
    private void launchPlayer() {
        if (PlayerLauncher.isAppInstalled("org.videolan.vlc", getApplicationContext())) {
            // vlc installed
            PlayerLauncher.playWithVlc(false, moviePath, selectedSub.getFilePath(), this);
        } else if (PlayerLauncher.isAppInstalled("org.videolan.vlc.betav7neon", getApplicationContext())) {
            // vlc beta installed
            PlayerLauncher.playWithVlc(true, moviePath, selectedSub.getFilePath(), this);
        } else {
            // Start the default view intent
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moviePath));
            intent.setDataAndType(Uri.parse("file://" + moviePath), "video/*");
            final PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // A non-empty match list means some other player exists, so the dialog offers a
            // chooser; otherwise it offers only downloads.
            if (list.size() > 0) {
                // There are other video players besides vlc installed
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
                dialog.setMessage(R.string.we_suggest_vlc_msg)
                        .setPositiveButton(R.string.download_vlc, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //download vlc
                                PlayerLauncher.downloadVlc(SearchResultsActivity.this);
                            }
                        })
                        .setNegativeButton(R.string.use_other_player, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Start the default view intent
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moviePath));
                                intent.setDataAndType(Uri.parse("file://" + moviePath), "video/*");
                                try {
                                    Intent intentChooser = Intent.createChooser(intent, getString(R.string.choose_player));
                                    startActivity(intentChooser);
                                } catch (ActivityNotFoundException e) {
                                    // A failed chooser launch is only logged; the user gets no
                                    // message.
                                    e.printStackTrace();
                                }
                            }
                        });
                dialog.create().show();
            } else {
                // No app is able to play the video
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
                dialog.setTitle(R.string.no_player_detected).setMessage(getString(R.string.we_suggest_vlc_msg))
                        .setPositiveButton(getString(R.string.download_vlc), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //download vlc
                                PlayerLauncher.downloadVlc(SearchResultsActivity.this);

                            }
                        }).setNegativeButton(R.string.download_other_player, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //download another player
                        PlayerLauncher.downloadOtherPlayer(SearchResultsActivity.this);
                    }
                });
                dialog.create().show();
            }
        }
    }


    public void loadBannerAd(FrameLayout bannerWrapper, Activity context) {
        // The banner is skipped when ads were removed or the stored banner setting for this screen
        // is -1.
        if (!AppPrefs.isAdsRemoved(context) && AdPreferences.getBannerSearchActivity(context) != -1) {
            try {
                // The null check keeps a second call from adding another banner view to the
                // wrapper.
                if (null == bannerAd) {
                    // Instantiate the Heyzap banner
                    bannerAd = new BannerAdView(context);
                    bannerWrapper.addView(bannerAd);
                    bannerAd.load();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadBannerAd((FrameLayout) findViewById(R.id.bannerWrapper), this);

        subs = (ArrayList) getIntent().getSerializableExtra("subs");

        if (getIntent().hasExtra("moviePath")) {
            moviePath = getIntent().getStringExtra("moviePath");
            // Uses the text after the last '/', so "/sdcard/Movies/a.mkv" gives "a.mkv"; with no
            // slash lastIndexOf returns -1 and the whole path is kept.
            getSupportActionBar().setTitle(moviePath.substring(moviePath.lastIndexOf("/") + 1));
        } else if (getIntent().hasExtra("SearchMovieSuggestion")) {
            movieSuggestion = (MovieSuggestion) getIntent().getSerializableExtra("SearchMovieSuggestion");
            getSupportActionBar().setTitle(movieSuggestion.getTitle());
        }
        getSupportActionBar().setSubtitle(((SubtitleEntry) subs.get(0)).getMovieName());
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SearchResultsAdapter(this, this, 0, subs);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Downloads only the tapped entry, wrapped in a one-item list;
                // onSubtitlesDownloaded, onSubtitlesFound and onError each call hideProgress for
                // the progress shown here.
                ArrayList arrayList = new ArrayList();
                arrayList.add(subs.get(position));
                dataLoader.downloadSubtitles(arrayList);
                showProgress(null);
            }
        });
        // A null bundle means a fresh start, so the ad hook runs once rather than on each
        // recreation. Otherwise the downloaded subtitle saved in onSaveInstanceState is restored
        // so the action callbacks still have a file.
        if (savedInstanceState == null) {
            AdManager.onSearchResultsOpened(this);
        } else { // restore the data
            selectedSub = (SubtitleEntry) savedInstanceState.getSerializable("sub");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_results, menu);
        if (subs != null && subs.size() > 0) {
            // The filter item is shown only for episode results opened without a local file
            // (moviePath null), which is the branch where onCreate reads movieSuggestion; the
            // filter searches read movieSuggestion.getImdbId().
            if (((SubtitleEntry) subs.get(0)).getMovieKind().contains("episode") && moviePath == null) {
                // The icon shows whether tapping it will clear the filter or open the filter
                // dialog, matching the branch in onOptionsItemSelected.
                if (episode != null && season != null) {
                    menu.findItem(R.id.menu_filter).setIcon(R.drawable.ic_action_delete_filter);
                } else {
                    menu.findItem(R.id.menu_filter).setIcon(R.drawable.ic_action_filter);
                }
            } else
                menu.findItem(R.id.menu_filter).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            if (null != bannerAd) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // With a filter active, the tap clears it and repeats the search for the same IMDb
                // id and language with season and episode null. Otherwise it opens the dialog,
                // which reports back through onFilterApplied.
                if (episode != null && season != null) {
                    episode = null;
                    season = null;
                    showProgress(getString(R.string.clearing_filters_msg));
                    dataLoader.searchSubtitles(null, movieSuggestion.getImdbId(), null, ((SubtitleEntry) subs.get(0)).getSubLanguageId(), null, null, moviePath);
                } else {
                    FilterDialogFragment fragment = FilterDialogFragment.newInstance();
                    fragment.show(getSupportFragmentManager(), "filter_frag");
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Every item, handled or not, still passes through the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFilterApplied(String season, String episode) {
        showProgress(null);
        // Season and episode are stored before the search returns, so the menu refresh in
        // onSubtitlesFound shows them; an empty result resets them there.
        this.season = season;

        this.episode = episode;
        // The language comes from the current first result, so the filtered search keeps the
        // language of the list being shown.
        dataLoader.searchSubtitles(null, movieSuggestion.getImdbId(), null, ((SubtitleEntry) subs.get(0)).getSubLanguageId(), season, episode, moviePath);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (subs != null && subs.size() > 0) {

            if (((SubtitleEntry) subs.get(0)).getMovieKind().contains("episode") && moviePath == null) {
                if (episode != null && season != null) {
                    menu.findItem(R.id.menu_filter).setIcon(R.drawable.ic_action_delete_filter);
                    // With season "2" and episode "5" the subtitle reads like "Show Name, S2-E5".
                    getSupportActionBar().setSubtitle(((SubtitleEntry) subs.get(0)).getMovieName() + ", S" + season + "-E" + episode);
                } else {
                    // Without a filter, the subtitle falls back to the bare movie name of the
                    // first result.
                    getSupportActionBar().setSubtitle("" + ((SubtitleEntry) subs.get(0)).getMovieName());
                    menu.findItem(R.id.menu_filter).setIcon(R.drawable.ic_action_filter);
                }
            } else
                menu.findItem(R.id.menu_filter).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSubtitlesDownloaded(ArrayList subtitleEntries) {
        hideProgress();
        if (null != subtitleEntries && subtitleEntries.size() > 0) {
            // Only the first downloaded entry is used; it becomes the file that onPlay, onSend and
            // onOpenFolder act on.
            selectedSub = (SubtitleEntry) subtitleEntries.get(0);
            // give the user the option to launch a player or to download the subs
            ActionDialogFragment pickActionDialogFragment = ActionDialogFragment.newInstance(selectedSub, moviePath != null);
            pickActionDialogFragment.show(getSupportFragmentManager(), "choose_action2");
            AnalyticsEvents.subsDownloaded(moviePath != null);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.server_problem_retry_later), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPlay() {
        AnalyticsEvents.playWithSubsClicked();
        launchPlayer();
    }

    @Override
    public void onSend() {
        AnalyticsEvents.shareSubsClicked();
        PlayerLauncher.shareFile(new File(selectedSub.getFilePath()), this);
    }

    @Override
    public void onOpenFolder() {
        AnalyticsEvents.openInFolderClicked();
        // The folder is the path up to the last '/', so "/sdcard/Subs/a.srt" opens "/sdcard/Subs".
        PlayerLauncher.openFolder(selectedSub.getFilePath().substring(0, selectedSub.getFilePath().lastIndexOf("/")), this);
    }

    @Override
    public void onMoviesFound(ArrayList data) {
    }

    @Override
    public void onSubtitlesFound(ArrayList data) {
        hideProgress();
        if (data != null && data.size() > 0) {
            // The list is refilled in place rather than reassigned, and the adapter is then
            // notified of the change.
            subs.clear();
            subs.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            episode = null;
            season = null;
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
            alert.setMessage(R.string.no_results_for_selected_filters_msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        }
        // Runs in both branches so onPrepareOptionsMenu updates the filter icon and action bar
        // subtitle for the new filter state.
        invalidateOptionsMenu();
    }

    @Override
    public void onError(String msg) {
        hideProgress();
        Toast.makeText(this, R.string.connection_error_retry_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the downloaded subtitle across recreation; onCreate reads it back under the same
        // "sub" key.
        outState.putSerializable("sub", selectedSub);
        super.onSaveInstanceState(outState);
    }
}
