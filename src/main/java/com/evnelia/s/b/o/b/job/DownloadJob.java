/*
 * Downloads one URL on a background thread into the file that Constants derives from a key. It
 * reports begin, percent progress and a pass or fail flag to an optional listener on the UI
 * thread. Result 1 means the whole body was written, and 0 means any failure.
 */
package com.evnelia.s.b.o.b.job;

import android.os.AsyncTask;

import com.evnelia.s.b.o.b.auxs.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class DownloadJob extends AsyncTask<String,Integer,Integer> {
	/**
	 * Size in bytes of both the input buffer and each read chunk.
	 */
	private final static int IO_BUFFER_SIZE = 4*1024;

	public interface Listener {
		void DT_OnBegin();
		void DT_OnProgressUpdated(Integer progressed);
		void DT_OnFinished(boolean failed);
	}

	private Listener mListener = null;

	public DownloadJob(Listener listener) {
		super();
		mListener = listener;
	}

	/*
	 * parameters[0] is the ringtone key
	 * parameters[1] is the URL
	 */
	@Override
	protected Integer doInBackground(String... parameters) {
		String key = parameters[0];
		String ringtoneURL = parameters[1];
		File dstFile = Constants.getDestFile(key);
		// Any old file is removed first; if the path still exists afterwards, for example as a
		// directory, the job fails.
		if(dstFile.exists() && dstFile.isFile())
				dstFile.delete();
		if(dstFile.exists())
			return 0;
		
		URLConnection connection = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		Long downloadedSize = 0l;
		
		try {
			dstFile.createNewFile();

			URL url = new URL( ringtoneURL );
			connection = url.openConnection();
			Map<String, List<String>> headers = connection.getHeaderFields();
			List<String> sfsize = headers.get("content-length");
			// Without a content-length header no percentage can be computed, so the job fails
			// before reading any body.
			if(sfsize == null || sfsize.isEmpty())
				return 0;
			String ssize = sfsize.get(0);
			if( ssize == null ) return 0;
			Long fsize = Long.parseLong(ssize);
		
			in = new BufferedInputStream(connection.getInputStream(), IO_BUFFER_SIZE);
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			byte[] buf = new byte[IO_BUFFER_SIZE];
			while(true) {
				int len = in.read(buf);
				if( len == -1 )
					break;
				out.write(buf,0,len);
				downloadedSize += len;
				// Percent of the reported size so far, e.g. 2048 of 8192 bytes gives 204800/8192 =
				// 25; a reported size of zero throws here and ends as failure.
				publishProgress(
							new Integer((int)((downloadedSize*100)/fsize)));
			}
			out.flush();
			return 1;
		}
		catch (Exception e) {
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, which is swallowed; any partly written file stays on
		// disk.
		return 0;
	}

	@Override
	protected void onPreExecute() {
		if( mListener != null )
			mListener.DT_OnBegin();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progres) {
		if( mListener != null )
			mListener.DT_OnProgressUpdated(progres[0]);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if( mListener != null )
			mListener.DT_OnFinished(result == 0);
	}

	@Override
	protected void onCancelled() {
		// Dropping the listener means no further callbacks reach the caller after cancellation.
		mListener = null;
	}
}
