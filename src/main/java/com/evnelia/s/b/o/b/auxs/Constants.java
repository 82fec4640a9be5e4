/*
 * Holds the app's fixed names and the external-storage paths under /Ringtones/rt for cached text,
 * cached images, thumbnails and downloaded ringtones. The two cache-directory getters create their
 * directory on each call. The thumbnail getters only build paths, and saveThumbnail creates the
 * directory itself.
 */
package com.evnelia.s.b.o.b.auxs;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Constants {

	public final static String TAG                  = "Ringtones";

	public final static String SERVER_NAME          = "http://www.tone-server.example";

	private static final String APP_DIR              = "/Ringtones/rt";
	private static final String CACHE_DIR    = APP_DIR + "/c/";
	private static final String IMAGE_CACHE_DIR     = APP_DIR + "/i/";
	private static final String THUMBNAIL_DIR = APP_DIR + "/tn/";

	public final static String DEFAULT_DL_SUBDIR    = APP_DIR;

	/**
	 * Returns the path with a trailing slash, so callers append a file name directly; the
	 * directory is created first.
	 */
	public  static  String get_CacheDir(){
		File sdCard = Environment.getExternalStorageDirectory();
		String retval = sdCard.getPath() + CACHE_DIR;
		ensureDirExists ( retval );
		return retval;
	}

	public static String get_ImageCacheDir(){
		File sdCard = Environment.getExternalStorageDirectory();
		String retval = sdCard.getPath() + IMAGE_CACHE_DIR;
		ensureDirExists ( retval );
		return retval;
	}

	/**
	 * Unlike get_CacheDir, this does not create the directory.
	 */
	public static String get_ThumbnailDir() {
		File sdCard = Environment.getExternalStorageDirectory();
		return sdCard.getPath() + THUMBNAIL_DIR;
	}

	public static String get_ThumbnailPath(String key) {
		return get_ThumbnailDir() + key + ".png";
	}

	/**
	 * Any exception is caught and ignored, so the getters still return a path that could not be
	 * made.
	 */
	private static void ensureDirExists(String path) {

		try {

			File dir = new File(path);

			if (dir.exists()){
				// A regular file with the directory's name is deleted so that mkdirs can take its
				// place.
				if (!dir.isDirectory()) {
					// exists but not directory
					// remove it, then make new dirs
					dir.delete();
					dir.mkdirs();
				}
			} else{
				// not exists
				// make new dirs
				dir.mkdirs();
			}

		} catch(Exception e){

		}
	}

	public static File	getDestFile(String key){
		File sdCard = Environment.getExternalStorageDirectory();

		File dataDir = new File (sdCard.getPath() + APP_DIR);

		if (!dataDir.exists())
			dataDir.mkdirs();

		// Key "k" gives <sdcard>/Ringtones/rt/k.mp3, inside the directory made above.
		return new File(dataDir, key + ".mp3");
	}
	
	/**
	 * Same path as getDestFile, but checked without creating the directory.
	 */
	public static boolean isRingtoneExists(String key){
		File sdCard = Environment.getExternalStorageDirectory();
		File dest = new File(sdCard.getPath() + APP_DIR, key + ".mp3");
		
		return dest.exists();
	}

	public static void saveThumbnail(String key, Bitmap bmp) {
		if(bmp != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// The whole PNG is encoded into memory first, so the file is only opened once encoding
			// is done.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

			OutputStream outputStream = null;

			try {
				File cacheDir = new File(Constants.get_ThumbnailDir());
				if(cacheDir.exists() == false) {
					cacheDir.mkdirs();
				}

				File destFile = new File(Constants.get_ThumbnailPath(key));
				// An existing directory with that name is left alone; opening the stream then
				// throws, and that exception is ignored.
				if(destFile.exists()) {
					if(destFile.isFile()) {
						destFile.delete();
					}
				}

				outputStream = new FileOutputStream(Constants.get_ThumbnailPath(key));
				out.writeTo(outputStream);
			}
			catch (Exception e) {
			}
			finally {
				if(outputStream != null) {
					try {
						outputStream.close();
					}
					catch(Exception e) {

					}
				}
			}		
		}
	}

}
