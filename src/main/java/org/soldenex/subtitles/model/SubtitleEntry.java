/*
 * Holds one subtitle result. The service fields are filled through the setters, and getFilePath
 * and getFileName stay null until a download sets them. It is Serializable because lists of
 * entries travel between screens as the "subs" intent extra. Text search groups entries by
 * getImdbId, the release chooser sorts by getReleaseName, and the language chooser groups by
 * getLanguageName.
 */
package org.soldenex.subtitles.model;

import java.io.Serializable;

/**
 * One subtitle found by the subtitle service; filePath and fileName are set once it is downloaded.
 */
public class SubtitleEntry implements Serializable {
    private String movieYear;
    private String imdbId;
    /**
     * The encoding, ISO 639 code and rating have setters only, so nothing shown reads them back.
     */
    private String encoding;
    private String languageName;
    private String iso639;
    private String subLanguageId;
    /**
     * ReleaseNameComparator sorts by this with compareTo, which throws NullPointerException when
     * the value is null.
     */
    private String releaseName;
    private String movieKind;
    private String movieName;
    private String downloadLink;
    private String downloadCount;
    private String rating;
    /**
     * Text search copies this into the movie row's path.
     */
    private String videoFileName;
    private String filePath;
    /**
     * Text search uses this as the row name; an entry that has not been downloaded yet gives a
     * null name and a row that cannot be sorted.
     */
    private String fileName;

    public String getMovieYear() {
        return movieYear;
    }

    public void setMovieYear(String movieYear) {
        this.movieYear = movieYear;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setIso639(String iso639) {
        this.iso639 = iso639;
    }

    public String getSubLanguageId() {
        return subLanguageId;
    }

    public void setSubLanguageId(String subLanguageId) {
        this.subLanguageId = subLanguageId;
    }

    public String getReleaseName() {
        return releaseName;
    }

    public void setReleaseName(String releaseName) {
        this.releaseName = releaseName;
    }

    public String getMovieKind() {
        return movieKind;
    }

    public void setMovieKind(String movieKind) {
        this.movieKind = movieKind;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
