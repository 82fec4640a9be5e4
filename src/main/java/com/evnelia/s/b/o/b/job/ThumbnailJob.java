/*
 * Loads the thumbnail bitmap of one ringtone from the image cache, or else from the network, and
 * stores it on the item. It then reports the item with its list position to the listener.
 * Arguments are the RingtoneItem and then an Integer position.
 */
package com.evnelia.s.b.o.b.job;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evnelia.s.b.o.b.auxs.FCacheMan;
import com.evnelia.s.b.o.b.auxs.NetHelpers;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;

public class ThumbnailJob extends AsyncTask<Object, ThumbnailJob.TaskParam, Integer> {
	public interface Listener {
		void TT_OnBegin();
		void TT_OnThumbnailReady(int pos, RingtoneItem ringtone);
		void TT_OnFinished(boolean failed);
	}
	
	/**
	 * Pairs the list position with the item so the UI-thread callback knows which row to update.
	 */
	protected static class TaskParam {
		int mPos;
		RingtoneItem mRingtone;
		
		public TaskParam(int pos, RingtoneItem rt) {
			mPos = pos;
			mRingtone = rt;
		}
	}

	private Listener mListener = null;
	
	public ThumbnailJob(Listener listener) {
		super();
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(Object... parameters) {
		try {
			Integer pos = (Integer)parameters[1];
			// A job that is already cancelled returns at once without loading anything.
			if(isCancelled())
				return 1;
			RingtoneItem rt = (RingtoneItem)parameters[0];
			if( rt == null )
				return 0;
			if( rt.mThumbnail == null || rt.mThumbnail.length() <= 0 )
				return 0;
			String thumbURL = rt.mThumbnail;
			Bitmap bmp = FCacheMan.getImageCache(thumbURL);
			
			if( bmp == null ) {
				bmp = NetHelpers.loadBitmap(thumbURL);
				if(bmp != null)
					FCacheMan.putImageCache(thumbURL, bmp);
			}
			// Images 10 pixels or less on either side count as unusable. The item's thumbnail URL
			// is cleared, so a later run on the same item returns 0 at the empty-URL check.
			if(bmp == null || bmp.getWidth() <= 10 || bmp.getHeight() <= 10) {
				rt.mThumbnail = null;
				return 0;
			}
			rt.mBmp = bmp;
			publishProgress(new TaskParam(pos, rt));
		}
		catch(Exception e) {
			return 0;
		}
		return 1;
	}
	
	@Override
	protected void onPreExecute() {
		if( mListener != null )
			mListener.TT_OnBegin();
	}
	
	@Override
	protected void onProgressUpdate(TaskParam... params) {
		if( mListener != null )
			mListener.TT_OnThumbnailReady(params[0].mPos, params[0].mRingtone);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if( mListener != null )
			mListener.TT_OnFinished(result == 0);
	}

	@Override
	protected void onCancelled() {
		mListener = null;
	}
}
