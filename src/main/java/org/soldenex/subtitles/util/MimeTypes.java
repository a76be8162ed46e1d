/*
 * Maps a URL or path to a MIME type through its extension using Android's MimeTypeMap. Returns
 * null when no type is known or a call throws.
 */
package org.soldenex.subtitles.util;

import android.webkit.MimeTypeMap;

public class MimeTypes {
	public static String getMimeType(String url) {
	    String type = null;
	    try {
	    	String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	    	if (extension != null) {
	    		MimeTypeMap mime = MimeTypeMap.getSingleton();
	    		type = mime.getMimeTypeFromExtension(extension);
	    	}
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return type;
	}
}
