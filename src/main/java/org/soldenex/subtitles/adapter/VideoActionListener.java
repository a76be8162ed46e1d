/*
 * Reports taps and long presses on a video row, with its title and path.
 */
package org.soldenex.subtitles.adapter;

public interface VideoActionListener {
    void onVideoClick(String name, String path);

    void onVideoLongClick(String name, String path);
}
