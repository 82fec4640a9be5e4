/*
 * Fetches the details of one ringtone by key. It prefers a cached JSON reply under one hour old
 * and otherwise loads it from the server URL and caches the text. The fields are parsed into a
 * RingtoneItem, which is handed to the listener on the UI thread, followed by a finish flag. The
 * raw JSON of a successful load is kept for getJSonResp.
 */
package com.evnelia.s.b.o.b.job;

import android.os.AsyncTask;

import com.evnelia.s.b.o.b.auxs.FCacheMan;
import com.evnelia.s.b.o.b.auxs.NetHelpers;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;
import com.evnelia.s.b.o.b.auxs.ServerHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class RingtoneJob extends AsyncTask<String, RingtoneItem, Integer> {
	public interface Listener {
		void RDT_OnBegin();
		void RDT_OnRingtoneReady(RingtoneItem ringtone);
		void RDT_OnFinished(boolean failed);
	}

	private Listener mListener = null;
	private String mJSonResp = null;

	public RingtoneJob(Listener listener) {
		super();
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... parameters) {
		try {
			// Dates in the reply must match this pattern with a numeric zone offset, or parse
			// throws and the job fails.
			final DateFormat DF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z");
			final String ringtoneKey = parameters[0];
			JSONObject jsonObj = null;
			// The cache is valid for one hour. Older or missing text falls back to the network.
			String jsonResp = FCacheMan.getStringCache(ringtoneKey, FCacheMan.ONE_HOUR);
			if(jsonResp != null)
				jsonObj = new JSONObject(jsonResp);
			if(jsonObj == null) {
				jsonResp = NetHelpers.loadString(ServerHelper.getRingtoneURL(ringtoneKey));
				jsonObj = new JSONObject(jsonResp);
				// The network text is cached only after it parses, since the JSONObject
				// constructor throws on bad input.
				if(jsonObj != null)
					FCacheMan.putStringCache(ringtoneKey, jsonResp);
			}
			
			RingtoneItem rt = new RingtoneItem();
			rt.mKey = ringtoneKey;
			// Every key below is required; a missing key or wrong type throws, and the whole job
			// returns 0 with nothing published.
			rt.mCategory = jsonObj.getString("category");
			rt.mCategoryID = jsonObj.getString("categoryKey");
			rt.mRating = jsonObj.getInt("rating");
			rt.mAuthor = jsonObj.getString("author");
			rt.mAuthorID = jsonObj.getString("authorKey");
			rt.mArtist = jsonObj.getString("artist");
			rt.mArtistID = jsonObj.getString("artistKey");
			rt.mThumbnail = jsonObj.getString("thumbnail");
			rt.mTitle = jsonObj.getString("title");
			rt.mDownloads = jsonObj.getLong("downloads");
			rt.mSize = jsonObj.getInt("size");
			rt.mLink = jsonObj.getString("url");
			rt.mDate = DF.parse(jsonObj.getString("date"));
			// Set only after all fields have parsed, so it stays null on failure.
			mJSonResp = jsonResp;
			publishProgress(rt);
		}
		catch(Exception e) {
			return 0;
		}
		return 1;
	}
	
	@Override
	protected void onPreExecute() {
		if( mListener != null )
			mListener.RDT_OnBegin();
	}
	
	@Override
	protected void onProgressUpdate(RingtoneItem... ringtones) {
		if( mListener != null )
			mListener.RDT_OnRingtoneReady(ringtones[0]);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if( mListener != null )
			mListener.RDT_OnFinished(result == 0);
	}

	@Override
	protected void onCancelled() {
		mListener = null;
	}
	
	/**
	 * Meant to be read after the job ends; it is null until a successful run.
	 */
	public String getJSonResp() {
		return mJSonResp;
	}
}
