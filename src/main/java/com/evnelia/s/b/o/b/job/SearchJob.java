/*
 * Runs a ringtone search whose reply is a JSON array, reading a cached copy first and otherwise
 * loading and caching it. Each array element becomes a RingtoneItem with key, title, artist,
 * thumbnail and rating. Items are published one at a time, so the listener can add results as they
 * arrive, and then a finish flag follows.
 */
package com.evnelia.s.b.o.b.job;

import android.os.AsyncTask;

import com.evnelia.s.b.o.b.auxs.FCacheMan;
import com.evnelia.s.b.o.b.auxs.NetHelpers;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parameters[0] is both the request URL and the cache key. Cached results are valid for one day.
 */
public class SearchJob extends AsyncTask<String, RingtoneItem, Integer> {
	public interface Listener {
		void SJ_OnBegin();
		void SJ_OnRingtoneReady(RingtoneItem ringtone);
		void SJ_OnFinished(boolean failed);
	}

	private Listener mListener = null;
	
	public SearchJob(Listener listener) {
		super();
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... parameters) {
		String jsonResp = null;
		try {
			JSONArray jsonArray = null;
			jsonResp = FCacheMan.getStringCache(parameters[0], FCacheMan.ONE_DAY);
			if(jsonResp != null)
				jsonArray = new JSONArray(jsonResp);
			if(jsonArray == null) {
				jsonResp = NetHelpers.loadString(parameters[0]);
				// Network text is cached only once it parses as an array; a parse error skips the
				// cache and fails the job.
				jsonArray = new JSONArray(jsonResp);
				if(jsonArray != null)
					FCacheMan.putStringCache(parameters[0], jsonResp);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RingtoneItem rt = new RingtoneItem();
				rt.mKey = jsonObj.getString("id");
				rt.mTitle = jsonObj.getString("title");
				rt.mArtist = jsonObj.getString("artist");
				rt.mThumbnail = jsonObj.getString("thumbnail");
				rt.mRating = jsonObj.getInt("rating");
				// Items are delivered as soon as they are built, so if a later element lacks a key
				// the listener already holds the earlier ones and still receives failed = true.
				publishProgress(rt);
			}
		}
		catch (Exception e) {
			return 0;
		}
	
		return 1;
	}
	
	@Override
	protected void onPreExecute() {
		if( mListener != null )
			mListener.SJ_OnBegin();
	}
	
	@Override
	protected void onProgressUpdate(RingtoneItem... objs) {
		if( mListener != null )
			mListener.SJ_OnRingtoneReady(objs[0]);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if( mListener != null )
			mListener.SJ_OnFinished(result == 0);
	}

	@Override
	protected void onCancelled() {
		// Clearing the listener drops any results still queued after cancellation.
		mListener = null;
	}
}
