/*
 * Writes a thumbnail bitmap for a ringtone key off the UI thread via Constants.saveThumbnail;
 * arguments are the key string and then the Bitmap, with no listener.
 */
package com.evnelia.s.b.o.b.job;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evnelia.s.b.o.b.auxs.Constants;

public class SaveThumbnailJob extends AsyncTask<Object, Integer, Integer> {

	@Override
	protected Integer doInBackground(Object... para) {
		String key = (String)para[0];
		Bitmap tn = (Bitmap)para[1];
		Constants.saveThumbnail(key, tn);
		return 1;
	}
	
	public SaveThumbnailJob() {
		super();
	}
}
