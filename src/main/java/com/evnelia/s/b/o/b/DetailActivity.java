/*
 * Shows the details of one ringtone inside a host activity, whose info button it looks up and
 * whose activity stack, found by the parent id, it pushes and pops. createIntent packs the extras;
 * onCreate fills the title, artist, rating and thumbnail from them, then either reuses a retained
 * adapter or starts a RingtoneJob. The RDT_ callbacks fill the header and may start a
 * ThumbnailJob, whose TT_ callbacks mark the adapter finished and open the drawer. Preview and
 * local playback share one player from GlobalActivityMan, and the MPW_ callbacks swap the play and
 * stop buttons. The adapter's bFinished flag decides whether it is handed to the next instance
 * after a configuration change.
 */
package com.evnelia.s.b.o.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ex.widgets.SlidingDrawerEx;
import com.evnelia.s.b.o.b.auxs.Constants;
import com.evnelia.s.b.o.b.auxs.FCacheMan;
import com.evnelia.s.b.o.b.auxs.MediaPlayerHelper;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;
import com.evnelia.s.b.o.b.job.RingtoneJob;
import com.evnelia.s.b.o.b.job.ThumbnailJob;

public class DetailActivity extends ListActivity implements RingtoneJob.Listener, ThumbnailJob.Listener, MediaPlayerHelper.Listener
{
	/**
	 * Keys written by createIntent and read back from getIntent().getExtras() throughout; renaming
	 * one must change both sides.
	 */
	final static private String P_PARENTID = "pid";
	final static private String P_RINGTONEKEY = "rtkey";
	final static private String P_TITLE = "title";
	final static private String P_ARTIST = "artist";
	final static private String P_RATING = "rating";
	final static private String P_IMAGEURL = "iurl";
	
	/**
	 * RING_CONNECTING and MENU_SETRINGTONE share the showDialog id space and must stay distinct;
	 * GET_CODE is the request code for DownloadActivity, checked in onActivityResult.
	 */
	final static private int RING_CONNECTING = 2;
	final static private int GET_CODE = 0;
	final static private int MENU_SETRINGTONE = 1;

	
	/**
	 * Holds the fetched RingtoneItem and is the object passed across configuration changes; set to
	 * null in onDestroy.
	 */
	private MyAdapter mAdapter = null;
	private View	  mContentView = null;
	private View	  mLoadingView = null;
	private View	  mHeaderView = null;
	
	private Button	  mStopPreviewBtn = null;
	private Button	  mPreviewBtn = null;
	private Button	  mPlayBtn = null;
	private Button	  mStopBtn = null;

	private ImageButton mInfoBtn = null;
	
	/**
	 * mPanel and mDrawer are the same R.id.drawer view: mPanel is used for visibility, mDrawer for
	 * opening and closing.
	 */
	private View			mPanel = null;
	private SlidingDrawerEx	mDrawer  = null;

	/**
	 * Found at creation from a local file or the image cache; when null, RDT_OnRingtoneReady
	 * starts a ThumbnailJob instead.
	 */
	private Bitmap mThumbNail = null;
	
	/**
	 * Kept so onActivityResult can read its JSON response; stays null when the adapter was
	 * restored.
	 */
	private RingtoneJob mTask = null;
	ProgressDialog		mProgressDialog;
	
	/**
	 * rating is expected on a 0 to 100 scale, since onCreate maps it to five stars.
	 */
	public static Intent createIntent(Context ctx, int pid, String rtKey, String szTitle, String szArtist, int rating, String szURL)
	{
		Intent intent = new Intent(ctx, DetailActivity.class);
		intent.putExtra(P_PARENTID, pid);
		intent.putExtra(P_RINGTONEKEY, rtKey);
		intent.putExtra(P_TITLE, szTitle);
		intent.putExtra(P_ARTIST, szArtist);
		intent.putExtra(P_RATING, rating);
		intent.putExtra(P_IMAGEURL, szURL);
		return intent;
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail);
        // The info button is looked up in the parent activity's view hierarchy, so this activity
        // expects to be embedded in a host activity.
        mInfoBtn = (ImageButton) getParent().findViewById(R.id.BtnInfo);
        
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.detail_header, null);
        mLoadingView = findViewById(R.id.LoadingView);
        mLoadingView.setVisibility(View.VISIBLE);
        
        // Passing false makes the header non-selectable; it still occupies list position 0, which
        // shifts the adapter rows by one in onListItemClick.
        getListView().addHeaderView(mHeaderView, null, false);
        mContentView = findViewById(R.id.ContentView);

        mPanel = findViewById(R.id.drawer);
        mPanel.setVisibility(View.GONE);
        
        Bundle bundle = getIntent().getExtras();
		
		TextView tv = (TextView) findViewById(R.id.Title);
		tv.setText(bundle.getString(P_TITLE));
		
		RatingBar rb = (RatingBar) findViewById(R.id.Rating);
		// The cast applies before the division, so there is no integer truncation: a rating of 80
		// gives 80/100 = 0.8, times 5 = 4.0 stars.
		rb.setRating((float)bundle.getInt(P_RATING)/100 * 5);
		
		tv = (TextView) findViewById(R.id.Artist);
		tv.setText(bundle.getString(P_ARTIST));
        
		final String szImageURL = bundle.getString(P_IMAGEURL);
		// Without an image URL the thumbnail is read from the local thumbnail file for the key;
		// otherwise it comes from the image cache; either may give null, leaving the layout's
		// default image.
		if(szImageURL == null)
		{
			mThumbNail = BitmapFactory.decodeFile(Constants.get_ThumbnailPath(bundle.getString(P_RINGTONEKEY)));
		}
		else
		{
			mThumbNail = FCacheMan.getImageCache(szImageURL);
		}
		
		if(mThumbNail != null)
		{
			ImageView iv = (ImageView) findViewById(R.id.Thumbnail);
			iv.setImageBitmap(mThumbNail);
		}
		
		// A retained adapter only exists when onRetainNonConfigurationInstance returned it,
		// meaning bFinished was true and its ringtone and bitmap are set, so the network job is
		// skipped and the header is filled directly.
		mAdapter = (MyAdapter) getLastNonConfigurationInstance();
		if(mAdapter == null)
		{
			mAdapter = new MyAdapter(this);
			getListView().setAdapter(mAdapter);
	        // The content stays hidden until RDT_OnRingtoneReady calls updateRingtoneInfo.
	        mContentView.setVisibility(View.GONE);
			mTask = new RingtoneJob(this);
			mTask.execute(getIntent().getExtras().getString(P_RINGTONEKEY));
		}
		else
		{
			mLoadingView.setVisibility(View.GONE);
			// Rebinds the adapter to this instance so getView inflates rows with the live activity
			// instead of the destroyed one.
			mAdapter.mActivity = this;
			getListView().setAdapter(mAdapter);
			updateRingtoneInfo();
			ImageView iv = (ImageView) findViewById(R.id.Thumbnail);
			iv.setImageBitmap(mAdapter.mRingtone.mBmp);
			mInfoBtn.setVisibility(View.VISIBLE);
		}
		
        mPreviewBtn = (Button) findViewById(R.id.PreviewBtn);
        mPreviewBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// The preview streams the remote link on a background thread. The connecting
				// dialog is removed in MPW_OnPlaystart once playback begins, or here when it
				// cannot begin, and the buttons are reset as on an error.
				showDialog(RING_CONNECTING);
				(new Thread()
				{
					public void run()
					{
						try
						{
							// mAdapter.mRingtone is null until RDT_OnRingtoneReady runs, so a
							// press before then throws here and ends in the cleanup below.
							if(GlobalActivityMan.getMan().mPlayer.play(DetailActivity.this, mAdapter.mRingtone.mLink))
								return;
						}
						catch (Exception e)
						{

						}
						// removeDialog and the button changes touch views, so they must run on the
						// UI thread rather than this worker thread.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								removeDialog(RING_CONNECTING);
								MPW_OnError();
							}
						});
					}
				}).start();
			}
		});
        
        mStopPreviewBtn = (Button) findViewById(R.id.StopPreview);
        mStopPreviewBtn.setVisibility(View.GONE);
        mStopPreviewBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				GlobalActivityMan.getMan().mPlayer.stop();
				mPreviewBtn.setVisibility(View.VISIBLE);
				mStopPreviewBtn.setVisibility(View.GONE);
			}
		});

        Button bt = (Button) findViewById(R.id.DeleteBtn);
        bt.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Removes the local file and its content resolver entry, then pops this activity
				// off the host's stack to return to the previous screen.
				final String key = getIntent().getExtras().getString(P_RINGTONEKEY);
				RingtoneItem.deleteRingtone(getContentResolver(), key, Constants.getDestFile(key).getAbsolutePath());
				final int parentId = getIntent().getExtras().getInt(P_PARENTID);
				StackViewActivityActor actor = GlobalActivityMan.getMan().getStackViewActor(parentId);
				actor.stackPopActivity();
			}
		});
        
        bt = (Button) findViewById(R.id.DownloadBtn);
        bt.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if(mAdapter != null)
				{
					final int parentId = getIntent().getExtras().getInt(P_PARENTID);
					// Passes all ringtone data, bitmap included; the result comes back to
					// onActivityResult under GET_CODE.
					DownloadActivity.startActivity(DetailActivity.this, GET_CODE, parentId, mAdapter.mRingtone.mKey, mAdapter.mRingtone.mLink, mAdapter.mRingtone.mTitle, mAdapter.mRingtone.mArtist, mAdapter.mRingtone.mRating, mAdapter.mRingtone.mBmp);
				}
			}
		});

        
        mPlayBtn = (Button) findViewById(R.id.PlayBtn);
        mPlayBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Plays the downloaded local file for the key, unlike the preview, which streams
				// mLink; the buttons are swapped first and MPW_OnPlayOver or MPW_OnError swaps
				// them back.
				final String key = getIntent().getExtras().getString(P_RINGTONEKEY);
				final String szPath = Constants.getDestFile(key).getAbsolutePath();
				mPlayBtn.setVisibility(View.GONE);
				mStopBtn.setVisibility(View.VISIBLE);
				GlobalActivityMan.getMan().mPlayer.play(DetailActivity.this, szPath);
			}
		});

        mStopBtn = (Button) findViewById(R.id.StopBtn);
        mStopBtn.setVisibility(View.GONE);
        mStopBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				GlobalActivityMan.getMan().mPlayer.stop();
				mPlayBtn.setVisibility(View.VISIBLE);
				mStopBtn.setVisibility(View.GONE);
			}
		});
        
        Button setBtn = (Button) findViewById(R.id.SetBtn);
        setBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				showDialog(MENU_SETRINGTONE);
			}
		});
                
        // The handle image flips between the down and up drawables to mirror the drawer state.
        final ImageView handle = (ImageView) findViewById(R.id.handle);
        mDrawer = (SlidingDrawerEx) findViewById(R.id.drawer);
        mDrawer.setOnDrawerOpenListener(new SlidingDrawerEx.OnDrawerOpenListener()
        {
			@Override
			public void onDrawerOpened()
			{
				handle.setImageDrawable(getResources().getDrawable(R.drawable.drawer_down));
			}
		});
        
        mDrawer.setOnDrawerCloseListener(new SlidingDrawerEx.OnDrawerCloseListener()
        {
			@Override
			public void onDrawerClosed()
			{
				handle.setImageDrawable(getResources().getDrawable(R.drawable.drawer_up));
			}
		});

        
        // A local file for the key shows the Set panel, otherwise the Download panel;
        // onActivityResult switches to the Set panel after a successful download.
        if(Constants.isRingtoneExists(getIntent().getExtras().getString(P_RINGTONEKEY)))
        {
        	findViewById(R.id.DownloadPanel).setVisibility(View.GONE);
        	findViewById(R.id.SetPanel).setVisibility(View.VISIBLE);
        }
        else
        {
        	findViewById(R.id.DownloadPanel).setVisibility(View.VISIBLE);
        	findViewById(R.id.SetPanel).setVisibility(View.GONE);
        }
    }
    
    @Override
	public Object onRetainNonConfigurationInstance()
	{
    	// Only a fully loaded adapter is retained, with bFinished set by TT_OnFinished or by
    	// RDT_OnRingtoneReady when a thumbnail already existed; otherwise the new instance fetches
    	// again.
    	return(mAdapter != null && mAdapter.bFinished) ? mAdapter : null;
	}

	@Override
	protected void onDestroy()
	{
		// With mAdapter null, RDT_OnRingtoneReady and the TT_ callbacks that arrive after
		// destruction skip their adapter updates.
		getListView().setAdapter(null);
		mAdapter = null;
		GlobalActivityMan.getMan().mPlayer.unbind();
		super.onDestroy();
	}

    @Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Any exception, such as from missing extras or a missing stack actor, is swallowed. Each
		// case pushes a SearchListActivity filtered by that id and type onto the host's stack,
		// titled with the name.
		try
		{
			final int parentId = getIntent().getExtras().getInt(P_PARENTID);
			StackViewActivityActor actor = GlobalActivityMan.getMan().getStackViewActor(parentId);
			// Position 0 is the non-selectable header added in onCreate, so adapter row 0 (author)
			// arrives here as position 1.
			switch(position)
			{
				case 1:
					if(mAdapter != null && mAdapter.mRingtone != null && mAdapter.mRingtone.mAuthor != null)
					{
						Intent i = SearchListActivity.createIntent(this, parentId, mAdapter.mRingtone.mAuthorID, SearchListActivity.P_TYPE_AUTHOR);
		        		actor.stackPushActivity(mAdapter.mRingtone.mAuthor, i);
		        	}
					break;
					
				case 2:
					if(mAdapter != null && mAdapter.mRingtone != null && mAdapter.mRingtone.mArtist != null)
					{
						Intent i = SearchListActivity.createIntent(this, parentId, mAdapter.mRingtone.mArtistID, SearchListActivity.P_TYPE_ARTIST);
		        		actor.stackPushActivity(mAdapter.mRingtone.mArtist, i);
		        	}
					break;
					
				case 3:
					if(mAdapter != null && mAdapter.mRingtone != null && mAdapter.mRingtone.mCategory != null)
					{
						Intent i = SearchListActivity.createIntent(this, parentId, mAdapter.mRingtone.mCategoryID, SearchListActivity.P_TYPE_CATEGORY);
		        		actor.stackPushActivity(mAdapter.mRingtone.mCategory, i);
		        	}
					break;

				default:
					break;
			}
		}
		catch (Exception e)
		{
		}
	}


	@Override
	public void RDT_OnBegin()
	{
		// The drawer is hidden while the ringtone details load.
		mPanel.setVisibility(View.GONE);
	}

	@Override
	public void RDT_OnFinished(boolean bError)
	{
		// On a load error the drawer is only shown when the file is already local, so its play and
		// set controls can still act on that file.
		if(bError && Constants.isRingtoneExists(getIntent().getExtras().getString(P_RINGTONEKEY)))
		{
			mPanel.setVisibility(View.VISIBLE);
			mDrawer.animateOpen();
			mInfoBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void RDT_OnRingtoneReady(RingtoneItem rt)
	{
	    if(mAdapter != null)
	    {
	    	// Stores the ringtone, then refreshes the list rows and the header. With no thumbnail
	    	// yet, a ThumbnailJob for position 0 finishes the load through the TT_ callbacks;
	    	// otherwise the existing bitmap is reused and the same finished state that
	    	// TT_OnFinished produces is reached at once.
	    	mAdapter.mRingtone = rt;
	    	mAdapter.notifyDataSetChanged();
	    	updateRingtoneInfo();
	        if(mThumbNail == null)
	        {
				ThumbnailJob task = new ThumbnailJob(this);
				task.execute(rt, new Integer(0));
	        }
	        else
	        {
	        	mAdapter.mRingtone.mBmp = mThumbNail;
	        	if(mAdapter != null) mAdapter.bFinished = true;
	    		mPanel.setVisibility(View.VISIBLE);
	    		mDrawer.animateOpen();
	        }
	    }
	}
	
	/**
	 * Requires mAdapter.mRingtone and its mDate to be non-null; the size shows as, for example,
	 * 512KB, and the date is shown in 24-hour form with the year.
	 */
	private void updateRingtoneInfo()
	{
		RingtoneItem rt = mAdapter.mRingtone;
		mContentView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		
		TextView tv = (TextView) mHeaderView.findViewById(R.id.Author);
		tv.setText(rt.mAuthor);
		
		tv = (TextView) mHeaderView.findViewById(R.id.Category);
		tv.setText(rt.mCategory);
		
		tv = (TextView) mHeaderView.findViewById(R.id.Downloads);
		tv.setText("" + rt.mDownloads);
		
		tv = (TextView) mHeaderView.findViewById(R.id.Size);
		tv.setText(rt.mSize + "KB");
		
		String dateStr = DateUtils.formatDateTime(this, rt.mDate.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR);
		tv = (TextView) mHeaderView.findViewById(R.id.Date);
		tv.setText(dateStr);
	}

	@Override
	public void TT_OnBegin()
	{
		// Clears bFinished so that a configuration change during the thumbnail load does not
		// retain a half-filled adapter.
		if (mAdapter != null)
			mAdapter.bFinished = false;
	}

	@Override
	public void TT_OnFinished(boolean bError)
	{
		// The drawer opens even when the thumbnail failed; only bFinished depends on success.
		if(!bError && mAdapter != null) mAdapter.bFinished = true;
		mPanel.setVisibility(View.VISIBLE);
		mDrawer.animateOpen();
	}

	@Override
	public void TT_OnThumbnailReady(int pos, RingtoneItem rt)
	{
		if(mAdapter != null)
		{
			// Copies the bitmap into the adapter's ringtone so that a retained adapter can restore
			// it in onCreate.
			ImageView iv = (ImageView) findViewById(R.id.Thumbnail);
			iv.setImageBitmap(rt.mBmp);
			mAdapter.mRingtone.mBmp = rt.mBmp;
		}
	}
	
	@Override
	public void MPW_OnError()
	{
		// Error and play-over both reset both button pairs, because preview and local play share
		// one player and either may be running.
		mStopPreviewBtn.setVisibility(View.GONE);
		mPreviewBtn.setVisibility(View.VISIBLE);
		
		mStopBtn.setVisibility(View.GONE);
		mPlayBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void MPW_OnPlayOver()
	{
		mStopPreviewBtn.setVisibility(View.GONE);
		mPreviewBtn.setVisibility(View.VISIBLE);
		
		mStopBtn.setVisibility(View.GONE);
		mPlayBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void MPW_OnPlaystart()
	{
		// Dismisses the connecting dialog opened by the preview button.
		removeDialog(RING_CONNECTING);
		mPreviewBtn.setVisibility(View.GONE);
		mStopPreviewBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case GET_CODE:
				if(resultCode == RESULT_OK)
				{
					findViewById(R.id.DownloadPanel).setVisibility(View.GONE);
					findViewById(R.id.SetPanel).setVisibility(View.VISIBLE);

					// mTask is null when the adapter was restored, and then no response is cached;
					// otherwise the JSON is cached under the ringtone key.
					if(mTask != null)
					{
						String rtData = mTask.getJSonResp();
						if(rtData != null)
						{
							FCacheMan.putStringCache(getIntent().getExtras().getString(P_RINGTONEKEY), rtData);
						}
					}
				}
				break;
		}
	}

	/**
	 * Three fixed rows for more by author, more by artist and more from category, shown at list
	 * positions 1 to 3 below the header.
	 */
	static class MyAdapter extends BaseAdapter
	{
		/**
		 * Marks a full load (details and thumbnail) and gates retention in
		 * onRetainNonConfigurationInstance.
		 */
		boolean 		  bFinished = false;
		private RingtoneItem  mRingtone = null;
		private DetailActivity mActivity = null;
		
		public MyAdapter(DetailActivity activity)
		{
			mActivity = activity;
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public String getItem(int position)
		{
			String szRes = null;
			switch(position)
			{
				case 0:
					// Before the ringtone arrives, each row shows only its prefix with an empty
					// name.
					szRes = "More by " + ((mRingtone == null) ? "" : mRingtone.mAuthor);
					break;

				case 1:
					szRes = "More by " + ((mRingtone == null) ? "" : mRingtone.mArtist);
					break;
					
				case 2:
					szRes = "More from " + ((mRingtone == null) ? "" : mRingtone.mCategory);
					break;
			}
			return szRes;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolder
		{
			TextView 	mTVText;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			View view = convertView;
			// New rows store a ViewHolder as their tag, so recycled rows reuse it and skip
			// findViewById.
			if(view == null)
			{
				view = LayoutInflater.from(mActivity).inflate(R.layout.detail_row, parent, false);
				vh = new ViewHolder();
				vh.mTVText  = (TextView) view.findViewById(R.id.Text);
				view.setTag(vh);
			}

			vh = (ViewHolder) view.getTag();
			vh.mTVText.setText(getItem(position));
			return view;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		switch(id)
		{
			case MENU_SETRINGTONE:
			{
				// onCreateDialog builds this once and showDialog reuses it. Items 0, 2 and 3
				// insert the local file through RingtoneItem and set it as the default ringtone,
				// notification or alarm sound; item 1 hands the new URI to ChooseContactActivity.
				// Exceptions in any item are swallowed with no message.
				AlertDialog.Builder adb = new AlertDialog.Builder(DetailActivity.this) .setTitle("Set as...")
													.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int whichButton)
														{
															// Nothing to do
														}
													})
													.setItems(R.array.SET_RINGTONE_LIST, new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
														{
															switch(which)
															{
																case 0:
																{
																	try
																	{
																		final String key = getIntent().getExtras().getString(P_RINGTONEKEY);
																		final String szPath = Constants.getDestFile(key).getAbsolutePath();
																		Uri itemUri = RingtoneItem.insertRingtone(getContentResolver(), szPath, getIntent().getExtras().getString(P_TITLE));
																		if(itemUri != null)
																		{
																			RingtoneManager.setActualDefaultRingtoneUri(DetailActivity.this, RingtoneManager.TYPE_RINGTONE, itemUri);
																			Toast.makeText(DetailActivity.this, getIntent().getExtras().getString(P_TITLE) + " set as ringtone", Toast.LENGTH_SHORT).show();
																		}
																	}catch (Exception e)
																	{
																		
																	}
																}
																	break;
																	
																case 1:
																{
																	try
																	{
																		final String key = getIntent().getExtras().getString(P_RINGTONEKEY);
																		final String szPath = Constants.getDestFile(key).getAbsolutePath();
																		Uri itemUri = RingtoneItem.insertRingtone(getContentResolver(), szPath, getIntent().getExtras().getString(P_TITLE));
																		if(itemUri != null)
																		{
																			ChooseContactActivity.startActivity(DetailActivity.this, itemUri);
																		}
																	}catch (Exception e)
																	{
																		
																	}
																}
																
																	break;

																case 2:
																{
																	try
																	{
																		final String key = getIntent().getExtras().getString(P_RINGTONEKEY);
																		final String szPath = Constants.getDestFile(key).getAbsolutePath();
																		Uri itemUri = RingtoneItem.insertNotification(getContentResolver(), szPath, getIntent().getExtras().getString(P_TITLE));
																		if(itemUri != null)
																		{
																			RingtoneManager.setActualDefaultRingtoneUri(DetailActivity.this, RingtoneManager.TYPE_NOTIFICATION, itemUri);
																			Toast.makeText(DetailActivity.this, getIntent().getExtras().getString(P_TITLE) + " set as notification sound", Toast.LENGTH_SHORT).show();
																		}
																	}catch (Exception e)
																	{
																		
																	}
																		
																}
																	break;

																// Last case, so the missing break changes nothing.
																case 3:
																	try
																	{
																		final String key = getIntent().getExtras().getString(P_RINGTONEKEY);
																		final String szPath = Constants.getDestFile(key).getAbsolutePath();
																		Uri itemUri = RingtoneItem.insertAlarm(getContentResolver(), szPath, getIntent().getExtras().getString(P_TITLE));
																		if(itemUri != null)
																		{
																			RingtoneManager.setActualDefaultRingtoneUri(DetailActivity.this, RingtoneManager.TYPE_ALARM, itemUri);
																			Toast.makeText(DetailActivity.this, getIntent().getExtras().getString(P_TITLE) + " set as alarm sound", Toast.LENGTH_SHORT).show();
																		}
																	}catch (Exception e)
																	{
																		
																	}
															}
														}
													});
				result = adb.create();
			}	
				break;
				
			case RING_CONNECTING: // Ringtone Connecting
			{
				// Cancelable, so the user can dismiss it; cancelling does not stop the playback
				// thread started by the preview button.
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Please wait while connecting...");
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
				
				result = mProgressDialog;
					
				break;
			}
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open drawer, then tries to pop the host's stack; when neither
		// applies, false leaves the key unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mDrawer.isOpened())
			{
				mDrawer.animateClose();
				return true;
			}
			
			StackViewActivityActor actor = GlobalActivityMan.getMan().getStackViewActor(getIntent().getExtras().getInt(P_PARENTID));
			if (actor.stackPopActivity())
				return true;
		}
		return false;
	}

}
