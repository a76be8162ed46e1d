/*
 * Receives the end of a config fetch, with failed set on any error.
 */
package org.soldenex.subtitles.util;

public interface ConfigCallback {
	public void onConfigFetched(boolean failed);
}
