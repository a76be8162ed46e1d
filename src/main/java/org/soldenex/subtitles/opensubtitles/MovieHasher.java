/*
 * Computes a 64-bit fingerprint of a video file and returns it as 16 hex digits. The value is the
 * file size plus the little-endian 64-bit sums of the file's first and last 64 KiB. A boolean
 * preference, written from fetched config, picks the path. One path memory-maps both chunks. The
 * other reads both chunks into zero-filled arrays. Any failure yields null.
 */
package org.soldenex.subtitles.opensubtitles;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

import org.soldenex.subtitles.util.ConfigLoader;

public class MovieHasher {
	/**
	 * Sums the buffer's contents read as little-endian 64-bit values.
	 * 
	 */
	private static long sumLongs(ByteBuffer buffer){
        long hash = 0;

        // asLongBuffer views only whole 8-byte groups, so 0 to 7 trailing bytes are left out. For
        // example, 1003 bytes give 125 values. Long addition wraps on overflow.
        LongBuffer longs = buffer.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
        while(longs.hasRemaining()) {
                hash += longs.get();
        }
        return hash;
	}
	
	 // Hex hash built from the file size and the sums of its first and last 64 KiB; null on failure.
	 public static String computeHash(File file, Context context) throws IOException {
	        String hashHex = null;
	        try {
	        	// The preference defaults to false, so the mapped path runs until fetched config
	        	// sets the flag.
	        	boolean experimental = ConfigLoader.getBooleanPref("hasher_experimental", context);
	        	if(experimental) {
			        RandomAccessFile randomAccessFile = new RandomAccessFile(file,"r");
			        final byte[] hashStream = new byte[65536];
			        try {
			                // A file under 64 KiB is read whole from its start.
			                randomAccessFile.seek(Math.max(file.length()-65536, 0));
			                // A short read leaves the rest of the zero-filled array as it was.
			                // Zeros add nothing, so all 8192 longs can be summed whatever the file
			                // size.
			                randomAccessFile.read(hashStream,0,65536);
			        } finally {
			                randomAccessFile.close();
			        }

			        long hash4 = sumLongs(ByteBuffer.wrap(hashStream));

			        FileInputStream iStream = new FileInputStream(file);
			        byte[] initBuffer = new byte[65536];
			        try {
			                // An empty file reads -1 bytes, which prints as nothing.
			                int r = iStream.read(initBuffer);
			                System.out.println(new String(initBuffer, 0, Math.max(r, 0)));
			        } finally {
			                iStream.close();
			        }

			        long hash3 = sumLongs(ByteBuffer.wrap(initBuffer));

			        long fileSize = file.length();
			        // %016x prints the wrapped sum as 16 hex digits, with negative values shown in
			        // two's complement.
			        hashHex = String.format("%016x", hash3 + hash4 + fileSize);
	        	} else {
		                long size = file.length();
		                // For files under 64 KiB, both maps cover the whole file. For example, a
		                // 1000-byte file gives size 1000 plus its 125 longs summed twice.
		                long chunkSizeForFile = Math.min(65536, size);

		                FileChannel fileChannel = new FileInputStream(file)
		                                .getChannel();
		                try {
		                        long head = sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, chunkSizeForFile));
		                        long tail = sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY,
		                                            Math.max(size - 65536, 0), chunkSizeForFile));

		                        long computedHash = size + head + tail;
		                        hashHex = String.format("%016x", computedHash);
		                } finally {
		                        fileChannel.close();
		                }
	        	}

	        } catch (Exception e) {
	                e.printStackTrace();
	        }
	        return hashHex;
	}
	 
	 
}
