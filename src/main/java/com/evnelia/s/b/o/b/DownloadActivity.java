/*
 * Runs a ringtone download screen: onCreate starts a DownloadJob with the key and link from the
 * intent extras. The job reports back through the DT_ callbacks, which move the progress bar and
 * end the screen. RESULT_OK is set only when the job finishes without error, and that is also the
 * only case where the downloaded file is kept. Any other exit (cancel button, error, destroy
 * mid-download) leaves bOK false, so onDestroy removes the file through deleteRingtone.
 */
package com.evnelia.s.b.o.b;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evnelia.s.b.o.b.auxs.Constants;
import com.evnelia.s.b.o.b.job.DownloadJob;
import com.evnelia.s.b.o.b.job.SaveThumbnailJob;

import java.io.File;

public class DownloadActivity extends Activity implements DownloadJob.Listener
{
    private final static String P_PARENTID = "pid";
    private final static String P_KEY = "key";
    private final static String P_LINK = "link";
    private final static String P_ARTIST = "artist";
    private final static String P_TITLE = "title";
    private final static String P_RATING = "rating";
	
	private ProgressBar mProgBar = null;
	/**
	 * Set to true only in the success branch of DT_OnFinished; onDestroy reads it to decide
	 * whether to keep the file.
	 */
	private boolean bOK = false;
	/**
	 * Non-null only while the job may still be running; DT_OnFinished clears it so onDestroy does
	 * not cancel a finished job.
	 */
	private DownloadJob mTask = null;
		
    /**
     * Saves the thumbnail in the background before launching, so the save can still be running
     * while the download starts. The extras keys must match the P_ names read in onCreate and
     * deleteRingtone. The result comes back to the caller under requestCode.
     */
    public static void startActivity(Activity ctx, int requestCode, int hashCode, String key, String link, String title, String artist, int rating, Bitmap thumbnail)
    {
    	Intent intent = new Intent(ctx, DownloadActivity.class);
    	intent.putExtra(P_PARENTID, hashCode);
    	intent.putExtra(P_KEY, key);
    	intent.putExtra(P_LINK, link);
    	intent.putExtra(P_ARTIST, artist);
    	intent.putExtra(P_TITLE, title);
    	intent.putExtra(P_RATING, rating);
    	SaveThumbnailJob job = new SaveThumbnailJob();
    	job.execute(key, thumbnail);
    	ctx.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
      super.onCreate(savedInstanceState);
      
      // The same value is passed as flags and as mask, so only the blur bit is changed.
      getWindow().setFlags(
    		  WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
    		  WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
      
      setContentView(R.layout.download);
      
      // Get key and link
      Bundle b = getIntent().getExtras();
      // The key names the destination file; deleteRingtone reads it again from the intent instead
      // of storing it.
      String key = b.getString(P_KEY);
      String link = b.getString(P_LINK);
      
      // Create background job
      mProgBar = (ProgressBar)findViewById(R.id.ProgressBar);
      mTask = new DownloadJob(this);
      // The argument order is key then link.
      mTask.execute(key, link);
      
      Button cancelBtn = (Button)findViewById(R.id.CancelBtn);
      cancelBtn.setOnClickListener(new View.OnClickListener() 
      {
		
		@Override
		public void onClick(View v) 
		{
			// Only a job that has not finished is cancelled; onDestroy then deletes the partial
			// file because bOK is still false.
			if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)
				mTask.cancel(true);
			setResult(RESULT_CANCELED, null);
			finish();
		}
      });
    }
    
    @Override
    public void onDestroy()
    {
    	if(mTask != null)
    	{
    		mTask.cancel(true);
    		mTask = null;
    	}
    	
    	if(!bOK)
    		deleteRingtone();
    	
    	super.onDestroy();
    }

	@Override
	public void DT_OnBegin() 
	{
		mProgBar.setProgress(0);
	}

	@Override
	public void DT_OnFinished(boolean bError) 
	{
		mTask = null;
		if(bError)
		{
			// On error the file is deleted here and deleteRingtone runs again in onDestroy, since
			// bOK stays false.
			setResult(RESULT_CANCELED, null);
			deleteRingtone();
			Toast.makeText(this, "Ringtone download failed!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			mProgBar.setProgress(100);
			setResult(RESULT_OK, null);
			bOK = true;
		}
		
		finish();
	}

	@Override
	public void DT_OnProgressUpdated(Integer p) 
	{
		mProgBar.setProgress(p.intValue());
	}
	
	private void deleteRingtone()
	{
		String key = getIntent().getExtras().getString(P_KEY);
		if(Constants.isRingtoneExists(key))
		{
			File destFile = Constants.getDestFile(key);
			if(destFile.exists() && destFile.isFile())
			{
				// If the immediate delete fails, deleteOnExit queues the file for removal when the
				// VM exits.
				if(!destFile.delete())
					destFile.deleteOnExit();
			}
		}
	}
}
