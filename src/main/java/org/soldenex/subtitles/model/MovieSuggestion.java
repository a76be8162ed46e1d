/*
 * Holds a movie row. It is Serializable because SearchActivity's selectedMovie is passed to
 * SearchResultsActivity as the "SearchMovieSuggestion" extra.
 */
package org.soldenex.subtitles.model;

import java.io.Serializable;

/**
 * A movie row on the search screen: a suggestion, or one movie of a free-text search.
 */
public class MovieSuggestion implements Serializable {
    /**
     * In rows built from a free-text search this is the subtitle's file name, and
     * MovieNameComparator sorts by it.
     */
    private String name;
    private String title;
    private String year;
    private String imdbId;
    /**
     * The kind, rating and path have setters only, so nothing shown reads them back.
     */
    private String kind;
    private String imdbRating;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
