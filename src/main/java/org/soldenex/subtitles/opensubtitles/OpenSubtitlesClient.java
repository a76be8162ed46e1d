/*
 * Talks to an XML-RPC subtitle service whose endpoint URL and user agent come from ConfigLoader
 * preferences. Login saves the returned token and a timestamp in AppPrefs, and quickSuggest and
 * searchSubtitles send that stored token as their first argument, so they rely on an earlier
 * successful login. Every request goes out through callAsync, and each callback wraps its
 * notification in an AsyncTask so that listener methods run in onPostExecute on the UI thread,
 * with response parsing done in doInBackground. Search results and errors reach the ResultListener
 * given to the constructor, and login outcomes reach a LoginListener. Downloads are handed to
 * SubtitleDownloader, which reports back through the same ResultListener.
 */
package org.soldenex.subtitles.opensubtitles;

import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.util.AppPrefs;
import org.soldenex.subtitles.util.ConfigLoader;

public class OpenSubtitlesClient {
    /**
     * Built once in the constructor from the configured endpoint; every request in this class goes
     * through it.
     */
    private XMLRPCClient client;
    /**
     * Receives search results, suggestions and errors here, and downloaded entries from
     * SubtitleDownloader, which reads this package-private field directly.
     */
    ResultListener listener;
    LoginListener loginListener;
    /**
     * Used for preference lookups and string resources, and read directly by SubtitleDownloader
     * for its folder preferences.
     */
    Context context;
    public OpenSubtitlesClient(ResultListener listener,LoginListener loginListener,Context context) {
        this.context=context;
        this.listener = listener;
        this.loginListener=loginListener;

        try {
            // The endpoint preference is read only here, so changing it later does not affect a
            // client that already exists.
            client = new XMLRPCClient(new URL(ConfigLoader.getStringPref("opensubs_endpoint",context)));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends LogIn and reports to the loginListener given to the constructor, which is called
     * without a null check; loginAndNotify is the same request with a per-call listener.
     */
    public void login() {
        Log.d("OpenSubtitleFetcher", "login called");
       // The LogIn arguments are, in order, two empty strings, the language code "en" and the
       // configured user agent.
       String params[]={"","","en",ConfigLoader.getStringPref("opensubs_useragent",context)};
        client.callAsync(new XMLRPCCallback() {

            @Override
            public void onError(long id, XMLRPCException error) {
                // empty background step, only used to notify on the UI thread
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {
                        loginListener.onLoginFailure();
                    }
                }.execute();


            }

            @Override
            public void onServerError(long id, XMLRPCServerException error) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {
                        loginListener.onLoginFailure();
                    }
                }.execute();
            }

            @Override
            public void onResponse(long id, final Object result) {
                // The response struct arrives as a HashMap; only a status of exactly "200 OK"
                // counts as success, and any other status text reports failure.
                HashMap r=(HashMap)result;
                if(((String)r.get("status")).equals("200 OK")){
                    String token=((String)r.get("token"));
                    // Timestamp and token are saved before the success task is started, so the
                    // token is stored by the time onLoginSuccess is queued.
                    AppPrefs.setLoginTimestamp(System.currentTimeMillis(),context);
                    AppPrefs.setOpenSubsToken(token,context);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void s) {
                            loginListener.onLoginSuccess();
                        }
                    }.execute();


                }else{

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void s) {
                            loginListener.onLoginFailure();
                        }
                    }.execute();

                }
            }
        }
        , "LogIn", params);
    }

    /**
     * Same LogIn request and token storage as login, but it reports to the listener passed in,
     * which shadows the field and may be null; with null, a successful login still stores the
     * token and just notifies no one.
     */
    public void loginAndNotify(final LoginListener loginListener) {
        Log.d("OpenSubtitleFetcher", "login called");
        String params[]={"","","en",ConfigLoader.getStringPref("opensubs_useragent",context)};
        client.callAsync(new XMLRPCCallback() {

                     @Override
                     public void onError(long id, XMLRPCException error) {
                         new AsyncTask<Void, Void, Void>() {
                             @Override
                             protected Void doInBackground(Void... voids) {
                                 return null;
                             }

                             @Override
                             protected void onPostExecute(Void s) {
                                 if(loginListener!=null) {
                                     loginListener.onLoginFailure();
                                 }
                             }
                         }.execute();


                     }

                     @Override
                     public void onServerError(long id, XMLRPCServerException error) {

                         new AsyncTask<Void, Void, Void>() {
                             @Override
                             protected Void doInBackground(Void... voids) {
                                 return null;
                             }

                             @Override
                             protected void onPostExecute(Void s) {
                                 if(loginListener!=null) {
                                     loginListener.onLoginFailure();
                                 }
                             }
                         }.execute();
                     }

                     @Override
                     public void onResponse(long id, final Object result) {
                         HashMap r=(HashMap)result;
                         if(((String)r.get("status")).equals("200 OK")){
                             String token=((String)r.get("token"));
                             AppPrefs.setLoginTimestamp(System.currentTimeMillis(),context);
                             AppPrefs.setOpenSubsToken(token,context);
                             new AsyncTask<Void, Void, Void>() {
                                 @Override
                                 protected Void doInBackground(Void... voids) {
                                     return null;
                                 }

                                 @Override
                                 protected void onPostExecute(Void s) {
                                     if(loginListener!=null) {
                                         loginListener.onLoginSuccess();
                                     }
                                 }
                             }.execute();


                         }else{

                             new AsyncTask<Void, Void, Void>() {
                                 @Override
                                 protected Void doInBackground(Void... voids) {
                                     return null;
                                 }

                                 @Override
                                 protected void onPostExecute(Void s) {
                                     if(loginListener!=null) {
                                         loginListener.onLoginFailure();
                                     }
                                 }
                             }.execute();

                         }
                     }
                 }
                , "LogIn", params);
    }

    /**
     * Asks the service for title suggestions matching query, sending the stored token, the query
     * and the string "all" as QuickSuggest arguments; parsed results go to listener.onMoviesFound.
     */
    public void quickSuggest(String query)

    {

        Object[] params={AppPrefs.getOpenSubsToken(context),query,"all"};
        client.callAsync(new XMLRPCCallback() {

            @Override
            public void onError(long id, XMLRPCException error) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {

                    }
                }.execute();


            }

            @Override
            public void onServerError(long id, XMLRPCServerException error) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {

                    }
                }.execute();
            }

            @Override
            public void onResponse(long id, final Object result) {
                // The response is parsed in doInBackground, so the UI thread only receives the
                // finished list.
                new AsyncTask<Void, Void, ArrayList>() {
                    @Override
                    protected ArrayList doInBackground(Void... voids) {
                        Map r=(Map)result;
                        Object data=r.get("data");
                        ArrayList<MovieSuggestion> items;
                        // Only an Object[] under "data" is read; any other value, including a
                        // missing key, yields an empty list.
                        if(data instanceof Object[]){
                            Object[] array=(Object[])data;
                            // Presized to the number of returned entries, since each one becomes
                            // exactly one suggestion.
                            items=new ArrayList<MovieSuggestion>(array.length);
                            for(Object o:array){
                                Map map=(Map)o;
                                MovieSuggestion item=new MovieSuggestion();
                                // Every value is turned into text with "" +, so a missing key
                                // becomes the string "null" rather than null; for example, a
                                // suggestion without MovieYear gets the year "null".
                                item.setName(""+map.get("MovieName"));
                                item.setYear(""+map.get("MovieYear"));
                                item.setImdbId(""+map.get("IDMovieIMDB"));
                                item.setKind(""+map.get("MovieKind"));
                                item.setImdbRating(""+ map.get("MovieImdbRating"));
                                items.add(item);
                                Log.d("OpenSubtitleFetcher",map.get("MovieName")+" "+map.get("MovieYear")+" "+map.get("IDMovieIMDB")
                                        +"\n"+map.get("MovieImdbRating"));
                            }



                        }else {
                            items=new ArrayList<MovieSuggestion>();

                        }
                       return items;
                    }

                    @Override
                    protected void onPostExecute(ArrayList s) {
                        // Runs on the UI thread; an empty list is delivered the same way as a
                        // filled one.
                        listener.onMoviesFound(s);
                    }
                }.execute();

            }
        }
        , "QuickSuggest", params);

    }

    /**
     * Builds one criteria struct, sends it with the stored token as SearchSubtitles, and passes
     * parsed entries to onSubtitlesFound or an error text to onError.
     */
    public void searchSubtitles(String moviehash, final String imdid, final String query, final String language_id, String season, String episode, final String videofilename)
    {
        Map params=new HashMap();
        Map searchinfo=new HashMap();
        // Only one identifier is sent, by priority moviehash, then imdbid, then query: with
        // moviehash null, imdid "123" and query "x", only imdbid "123" goes out. If all three are
        // null, the struct holds only season, episode and language.
        if(moviehash!=null){
            searchinfo.put("moviehash",moviehash);
        }else if(imdid!=null){
            searchinfo.put("imdbid",imdid);

        }else if(query!=null){
            searchinfo.put("query",query);

        }
        // Season and episode are added independently of which identifier was chosen, and each only
        // when it is non-null.
        if(season!=null){
            searchinfo.put("season",season);
        }
        if(episode!=null){
            searchinfo.put("episode",episode);
        }
        // A null language_id asks for all languages through the value "all".
        searchinfo.put("sublanguageid",language_id!=null?language_id:"all");
        // The criteria struct is stored under the member name "1" of an outer struct, which
        // becomes the second call argument.
        params.put("1",searchinfo);




        // Argument order is the stored token first, then the wrapped criteria.
        Object[] data=new Object[2];
        data[0]=AppPrefs.getOpenSubsToken(context);
        data[1]=params;
        client.callAsync(new XMLRPCCallback() {

            @Override
            public void onError(long id, XMLRPCException error) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {
                        // The "" + prefix turns a null exception message into the text "null"
                        // instead of passing null to onError.
                        listener.onError(""+error.getMessage());
                    }
                }.execute();


            }

            // Server faults take the same onError path as transport errors.
            @Override
            public void onServerError(long id, XMLRPCServerException error) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {
                        listener.onError(""+error.getMessage());
                    }
                }.execute();
            }

            @Override
            public void onResponse(long id, final Object result) {
                new AsyncTask<Void, Void, ArrayList>() {
                    @Override
                    protected ArrayList doInBackground(Void... voids) {
                        // A non-array "data" (false when nothing matches) gives an empty list, like an
                        // empty array, and goes to onSubtitlesFound, whose listeners report no subtitles.
                        Map r=(Map)result;
                        Object data=r.get("data");
                        ArrayList<SubtitleEntry> items;
                        if(data instanceof Object[]){
                            Object[] array=(Object[])data;
                            items=new ArrayList();
                            for(Object o:array){
                               // Each entry is parsed in its own try, so one malformed entry, such
                               // as one that is not a Map, is logged and skipped while the others
                               // are kept.
                               try {
                                   Map map = (Map) o;
                                   SubtitleEntry item = new SubtitleEntry();
                                   // As with suggestions, a missing key becomes the text "null" in
                                   // the entry.
                                   item.setMovieYear("" + map.get("MovieYear"));
                                   item.setImdbId("" + map.get("IDMovieImdb"));
                                   item.setEncoding("" + map.get("SubEncoding"));
                                   item.setLanguageName("" + map.get("LanguageName"));
                                   item.setIso639("" + map.get("ISO639"));
                                   item.setSubLanguageId("" + map.get("SubLanguageID"));
                                   item.setReleaseName("" + map.get("MovieReleaseName"));
                                   item.setMovieName("" + map.get("MovieName"));
                                   item.setFileName("" + map.get("SubFileName"));
                                   item.setMovieKind("" + map.get("MovieKind"));
                                   // replace drops every ".gz" in the link, not just a trailing
                                   // one: ".../123.gz" becomes ".../123".
                                   item.setDownloadLink(("" + map.get("SubDownloadLink")).replace(".gz", ""));
                                   // Download count and rating are set only when their keys exist;
                                   // otherwise they keep whatever SubtitleEntry starts with.
                                   if (map.containsKey("SubDownloadsCnt")) {
                                       item.setDownloadCount("" + map.get("SubDownloadsCnt"));
                                   }
                                   if (map.containsKey("SubRating")) {
                                       item.setRating("" + map.get("SubRating"));
                                   }
                                   // The same video file name is put on every entry;
                                   // SubtitleDownloader uses its folder when saving beside the
                                   // video is enabled.
                                   if (videofilename != null) {
                                       item.setVideoFileName(videofilename);
                                   }
                                   // UTF-8 variant of the link; built but not used
                                   String f = ("" + map.get("SubDownloadLink")).replace(".gz", "");
                                   StringBuilder sb = new StringBuilder(f);
                                   int insertIndex = f.indexOf("download/") + 8;
                                   sb.insert(insertIndex, "/subencoding-utf8");

                                   items.add(item);
                                   Log.d("OpenSubtitleFetcher", map.get("MovieReleaseName") + " " + map.get("IDMovieImdb") + " " + map.get("SubDownloadLink") + " " + map.get("ISO639") + "\n" + map.get("SubEncoding"));
                               }catch (Exception e){
                                   e.printStackTrace();
                               }


                            }



                        }else {
                            items=new ArrayList();

                        }
                        return items;
                    }

                    @Override
                    protected void onPostExecute(ArrayList s) {
                        if(s!=null) {
                            listener.onSubtitlesFound(s);
                        }else{
                            listener.onError(context.getString(R.string.no_subs_found));
                        }
                    }
                }.execute();

            }
        }
                , "SearchSubtitles", data);
    }
    /**
     * A new SubtitleDownloader is created per call because an AsyncTask instance can run only
     * once; it reads this client's context and listener and returns the saved entries through
     * listener.onSubtitlesDownloaded.
     */
    public void downloadSubtitles(ArrayList<SubtitleEntry> entries){
        new SubtitleDownloader(this).execute(entries);
    }
}
