/*
 * Holds one local video row: the title, and the path that is hashed for searching and used to play
 * the video.
 */
package org.soldenex.subtitles.model;

/**
 * A video read from MediaStore for the search screen's local-video section.
 */
public class LocalVideo {
    private String title;
    private String path;
    /**
     * The date and duration are only ever written here, since there are no getters; nothing shown
     * reads them back.
     */
    private long dateAdded;
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
