/*
 * Downloads each subtitle entry's link into a .srt file on a background thread, then hands the
 * entries that ended up with a file path to the owning client's ResultListener. Files go to the
 * configured download folder, or beside the video when that preference is set and the entry has a
 * video file name. Entries whose copy fails are left out of the result, while a non-200 response
 * ends the whole batch and delivers null to the listener.
 */
package org.soldenex.subtitles.opensubtitles;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.util.AppPrefs;

class SubtitleDownloader extends AsyncTask<ArrayList<SubtitleEntry>,Integer,ArrayList< SubtitleEntry>>{

    @Override
    protected ArrayList<SubtitleEntry> doInBackground(ArrayList<SubtitleEntry>... lists) {
        // Only the first list passed to execute is processed.
        ArrayList<SubtitleEntry> subtitleEntries=lists[0];
        for(int x=0;x<subtitleEntries.size();x++){
            SubtitleEntry entry =subtitleEntries.get(x);

            URL url;
            HttpURLConnection urlConnection=null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                url = new URL(entry.getDownloadLink());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // Returning here skips all later entries; the finally block still closes this
                // connection before the task ends.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                int fileLength = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                try {
                    File dir = new File(AppPrefs.getDownloadFolder(owner.context));
                    dir.mkdirs();
                    File subfile;
                    // Saving beside the video uses the text before the last "/" of the video path,
                    // so "/sdcard/Movies/a.mkv" gives the folder "/sdcard/Movies".
                    if(AppPrefs.isSaveInVideoFolderOnce(owner.context)&&entry.getVideoFileName()!=null){
                        subfile=fileInFolder(new File(entry.getVideoFileName().substring(0,entry.getVideoFileName().lastIndexOf("/"))),
                                entry.getReleaseName()+"_"+entry.getLanguageName()+".srt");
                    }else {
                        // The name is release name, underscore, language name: "Movie.2010" and
                        // "English" give "Movie.2010_English.srt".
                        subfile = fileInFolder(dir,
                                entry.getReleaseName()+"_"+ entry.getLanguageName()+ ".srt");
                    }
                    outputStream = new FileOutputStream(subfile);

                    // The path is recorded before any bytes are copied; the catch below clears it
                    // again when the copy fails, so that entry is not reported as downloaded.
                    entry.setFilePath(subfile.getPath());
                    // replace removes every ".srt", so the stored name in the example becomes
                    // "Movie.2010_English".
                    entry.setFileName(subfile.getName().replace(".srt",""));
                    Log.d("OpenSubtitleFetcher", "srt saved in path:\n" + subfile.getPath());





                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        // once cancelled, closing the input makes the next read fail
                        if (isCancelled()) {
                            inputStream.close();

                        }
                        total += count;

                        outputStream.write(data, 0, count);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    entry.setFilePath(null);

                }

            } catch (Exception e) {
                // Failures before a file is chosen, such as a bad link or a failed connect, leave
                // the entry's file path as it already was.
                e.printStackTrace();


            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();

                }

                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }
        // The result keeps the input order and holds only entries that have a file path.
        List<SubtitleEntry> downloaded=new ArrayList<>();
        for(SubtitleEntry e:subtitleEntries){
            if(e.getFilePath()!=null){
                downloaded.add(e);
            }
        }
        return (ArrayList<SubtitleEntry>) downloaded;
    }

    @Override
    protected void onPostExecute(ArrayList<SubtitleEntry> subtitleEntries) {
        // Runs on the UI thread with the filtered list, or with null after a non-200 response.
        owner.listener.onSubtitlesDownloaded(subtitleEntries);

    }

    SubtitleDownloader(OpenSubtitlesClient owner) {
        this.owner=owner;
    }

    /**
     * The new file's canonical parent must equal the canonical folder, so a release name such as
     * "../x" resolves outside it and throws IOException, which the caller's inner catch turns into
     * a skipped entry.
     */
    private static File fileInFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        File base = new File(folder, ".").getCanonicalFile();
        if (!base.equals(file.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid subtitle file name: " + name);
        }
        return file;
    }
    /**
     * Supplies the context for folder preferences and the listener that receives the result.
     */
    private final OpenSubtitlesClient owner;
}
