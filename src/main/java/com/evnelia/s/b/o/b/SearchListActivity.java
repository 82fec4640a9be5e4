/*
 * Shows ringtone search results one page at a time. A SearchJob fetches the URL built from the
 * intent extras and the adapter's page number. Items arrive through SJ_OnRingtoneReady, and
 * SJ_OnFinished reveals the list and footer. Rows without a bitmap start ThumbnailJobs, which
 * report through TT_OnThumbnailReady. The adapter survives a configuration change only after a
 * page finished loading. Paging acts only while no search runs. Item clicks and Back go through
 * the StackViewActivityActor registered in GlobalActivityMan under the parent hash code.
 */
package com.evnelia.s.b.o.b;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.s.b.o.b.auxs.PagerAnimator;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;
import com.evnelia.s.b.o.b.auxs.ServerHelper;
import com.evnelia.s.b.o.b.job.SearchJob;
import com.evnelia.s.b.o.b.job.ThumbnailJob;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SearchListActivity extends ListActivity implements 
	SearchJob.Listener, ThumbnailJob.Listener
{
    /**
     * Holds the parent's hash code, used both to look up the actor and to pass on to
     * DetailActivity.
     */
    private static final String P_PARENTID = "pid";
    private static final String P_KEYWORD = "kw";
    public static final String P_TYPE = "tp";
    
    // Type of search
    public static final int P_TYPE_CATEGORY = 1;
    public static final int P_TYPE_ARTIST = 2;
    public static final int P_TYPE_AUTHOR = 3;
    /**
     * In makeReqURL, P_TYPE_ALL, any unknown value and a missing extra (read as 0) all map to
     * ServerHelper.TYPE_ALL.
     */
    public static final int P_TYPE_ALL = 4;
    
    private PagerAnimator mFooter = null;
    private MyAdapter mAdapter = null;
    private SearchJob mTask = null;
    /**
     * Keyed by list position, so each row has at most one recorded thumbnail job.
     */
    private HashMap<Integer, ThumbnailJob> mTaskTBs =
    	new HashMap<Integer, ThumbnailJob>(6);
    
    private TextView mTVPageNo = null;
    private View mLoadingView = null;
    
    private static class MyAdapter extends BaseAdapter
    {
    	// Data
    	List<RingtoneItem> mRingtones =
    		new LinkedList<RingtoneItem>();
    	
    	/**
    	 * True only after a search ends without error; onRetainNonConfigurationInstance uses it to
    	 * decide whether to keep the adapter.
    	 */
    	boolean bFinished = false;
    	/**
    	 * Zero-based page index; makeReqURL sends it as is, and updatePageNo shows it plus one.
    	 */
    	private int nPage = 0;
    	
    	// Activity
    	private SearchListActivity mActivity = null;
    	
    	public MyAdapter(SearchListActivity activity)
    	{
    		mActivity = activity;
    	}
    	
    	public void updatePageNo()
    	{
    		mActivity.mTVPageNo.setText("" + (nPage + 1));
    	}
    	
    	@Override
		public int getCount() 
    	{
			return mRingtones.size();
		}

		@Override
		public RingtoneItem getItem(int index) 
		{
            RingtoneItem item = null;
            try
            {
                // An index out of range returns null instead of throwing; getView and
                // onListItemClick both check for null.
                item = mRingtones.get(index);
            }catch(Exception e){}
			return item;
		}

		@Override
		public long getItemId(int index) 
		{
			return (long)index;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			// A new row is inflated only when there is no recycled view; its ViewHolder tag lets
			// later binds skip findViewById.
			if(convertView == null)
			{
				view = LayoutInflater.from(mActivity).inflate(R.layout.list_row, parent, false);
				
				// Save reference to child view
				ViewHolder vh = new ViewHolder();
				vh.mTVTitle = (TextView)view.findViewById(R.id.Title);
				vh.mIVThumbnail = (ImageView)view.findViewById(R.id.Thumbnail);
				vh.mArtist = (TextView)view.findViewById(R.id.Artist);
				vh.mRating = (RatingBar)view.findViewById(R.id.Rating);
				view.setTag(vh);
			}
			else
			{
				view = convertView;
			}
			
			// Update child view
			ViewHolder vh = (ViewHolder)view.getTag();
			
			RingtoneItem rt = getItem(position);
			if(rt != null)
			{	
				vh.mTVTitle.setText(rt.mTitle);
				if(rt.mBmp != null)
					vh.mIVThumbnail.setImageBitmap(rt.mBmp);
				else
				{
					// Default thumbnail
					vh.mIVThumbnail.setImageResource(R.drawable.icon);
					
					// Create download image task
					if(rt.mThumbnail != null)
					{
						// A job starts each time a row without a bitmap is bound, and replaces the
						// row's earlier job, which is cancelled. The bitmap is cached only if the row
						// is still visible when the job finishes.
						Integer pos = new Integer(position);
						// If the executor refuses the job, execute throws before put, so the row
						// keeps the default icon and no job is recorded.
						try
						{
							ThumbnailJob t = new ThumbnailJob(mActivity);
							t.execute(rt, pos);
							ThumbnailJob old = mActivity.mTaskTBs.put(pos, t);
							if(old != null)
								old.cancel(true);
						}catch(RejectedExecutionException e){}
					}
				}
				
				vh.mArtist.setText(rt.mArtist);
				// Scales the stored rating so 100 gives 5 stars; for example 80 becomes 80 / 100 *
				// 5 = 4.0.
				vh.mRating.setRating(rt.mRating / 100.0f * 5.0f);
			}
			
			return view;
		}
		
		private class ViewHolder
		{
			TextView mTVTitle;
			ImageView mIVThumbnail;
			TextView mArtist;
			RatingBar mRating;
		}
		
		public void add(RingtoneItem rt)
		{
			mRingtones.add(rt);
		}
		
		public void clear()
		{
			mRingtones.clear();
			notifyDataSetChanged();
		}
		
		public boolean nextPage()
		{
			// Advancing needs a full page: 7 items returns false, 10 or 20 items moves on. An
			// empty list also passes, since 0 % 10 == 0.
			if(mRingtones.size() % 10 != 0)
				return false;
			
			nPage ++;
			return true;
		}
		
		public boolean previousPage()
		{
			// Already on the first page, so nothing changes and no search starts.
			if(nPage == 0)
				return false;
			
			nPage --;
			return true;
		}
    }
    
    public static Intent createIntent(Context ctx, int parentHashCode, String kword, int searchType)
    {
    	Intent i = new Intent(ctx, SearchListActivity.class);
    	i.putExtra(P_KEYWORD, kword);
    	i.putExtra(P_PARENTID, parentHashCode);
    	i.putExtra(P_TYPE, searchType);
    	return i;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.searchlist);
      
      mLoadingView = findViewById(R.id.LoadingView);
      mLoadingView.setVisibility(View.VISIBLE);
      getListView().setVisibility(View.GONE);

      // Hide pager footer
      mFooter = new PagerAnimator(findViewById(R.id.BtnPanel), this);
      mFooter.hideFooterNoAnim();
      
      // Create adapter
      mAdapter = (MyAdapter)getLastNonConfigurationInstance();
      if(mAdapter == null)
      {
    	  // Create a new adapter
    	  mAdapter = new MyAdapter(this);
    	  setListAdapter(mAdapter);
          
          // Create job
          mTask = new SearchJob(this);
          mTask.execute(makeReqURL());
      }
      else
      {
    	  // Repoints the retained adapter at this activity, because updatePageNo and getView read
    	  // mActivity.
    	  mAdapter.mActivity = this;
    	  setListAdapter(mAdapter);
    	  mLoadingView.setVisibility(View.GONE);
    	  getListView().setVisibility(View.VISIBLE);
    	  mFooter.showFooter();
      }
      
      // Next and previous buttons
      Button prevBtn = (Button)findViewById(R.id.PrePage);
      prevBtn.setOnClickListener(new View.OnClickListener()
      {
		
		@Override
		public void onClick(View v) 
		{
			// A null mTask means no search is running, so clicks during a load are ignored.
			if(mTask == null)
			{
				if(mAdapter.previousPage())
				{
				  // Old thumbnail jobs are cancelled before the list is cleared, so results for
				  // the old page do not land in rows the new page reuses.
				  stopThumbnailJobs();
		    	  mAdapter.clear();
		          // makeReqURL reads nPage, which previousPage has already lowered.
		          mTask = new SearchJob(SearchListActivity.this);
		          mTask.execute(makeReqURL());
				}
			}
		}
      });
      
      Button nextBtn = (Button)findViewById(R.id.NextPage);
      nextBtn.setOnClickListener(new View.OnClickListener()
      {
		
		@Override
		public void onClick(View arg0) 
		{
			if(mTask == null)
			{
				if(mAdapter.nextPage())
				{
	    	      stopThumbnailJobs();
	    		  mAdapter.clear();
	              mTask = new SearchJob(SearchListActivity.this);
	              mTask.execute(makeReqURL());
				}
			}
		}
      });
      
      // Hook event to auto hide footer
      getListView().setOnTouchListener(new View.OnTouchListener()
      {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent ev) 
		{
			// The footer hides while a finger is down and returns on release. Returning false
			// leaves scrolling and clicks to the list.
			switch(ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				mFooter.hideFooter();
				break;
			case MotionEvent.ACTION_UP:
				mFooter.showFooter();
				break;
			}
			
			return false;
		}
    	  
      });
      
      mTVPageNo = (TextView)findViewById(R.id.PageNo);
      // Must come after mTVPageNo is set, because updatePageNo writes to it.
      mAdapter.updatePageNo();
    }
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
    	// A page still loading is not retained, so the next instance starts the search again from
    	// its own nPage.
    	return mAdapter != null && mAdapter.bFinished ? mAdapter : null;
    }
    
    @Override
    public void onDestroy()
    {
    	// Cleanup search job
    	if(mTask != null)
    	{
    		mTask.cancel(true);
    		mTask = null;
    	}
    	
    	// Cleanup TB job
    	stopThumbnailJobs();
    	
    	getListView().setAdapter(null);
    	mAdapter = null;
    	
    	super.onDestroy();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	RingtoneItem rt = mAdapter.getItem(position);
    	if(rt != null)
    	{
    		// Find stack view actor
    		StackViewActivityActor actor = GlobalActivityMan.
			getMan().getStackViewActor(getIntent().getExtras().getInt(P_PARENTID));
    		
    		// Go to detail
    		int hashCode = getIntent().getExtras().getInt(P_PARENTID);
    		if(actor != null)
    		{
    	    	Intent i = DetailActivity.createIntent(
    	    			this, hashCode, rt.mKey, rt.mTitle, rt.mArtist, rt.mRating, rt.mThumbnail);
    	    	actor.stackPushActivity(rt.mTitle, i);
    		}
    	}
    }

	@Override
	public void SJ_OnBegin() 
	{
		mFooter.hideFooter();
		mLoadingView.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.GONE);
		// Cleared during a load so that a rotation mid-search does not keep a half-filled adapter.
		if(mAdapter != null)
			mAdapter.bFinished = false;
	}

	@Override
	public void SJ_OnFinished(boolean bError) 
	{
		mLoadingView.setVisibility(View.GONE);
		// Cleared on error too, so the paging buttons work again after a failed search.
		mTask = null;
		if(!bError)
		{
			if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
				mAdapter.bFinished = true;
				mFooter.showFooter();
				mAdapter.updatePageNo();
			}
			
			getListView().setVisibility(View.VISIBLE);
		}
		else
		{
			// On error the loading view and the list both stay hidden; only the toast is shown.
			Toast.makeText(this, getResources().getString(R.string.ERR_NETWORK), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void SJ_OnRingtoneReady(RingtoneItem rt) 
	{
		// Items only pile up here; the list redraws once, from notifyDataSetChanged in
		// SJ_OnFinished.
		if(mAdapter != null)
			mAdapter.add(rt);
	}
	
	@Override
	public void TT_OnBegin() 
	{
	}
	
	@Override
	public void TT_OnFinished(boolean bError) 
	{
	}
	
	@Override
	public void TT_OnThumbnailReady(int pos, RingtoneItem rt) 
	{
		ListView listView = getListView();
		int firstPos = listView.getFirstVisiblePosition();
		int count = listView.getChildCount();
		// Only visible rows are updated. With firstPos 5 and count 6, positions 5 to 10 qualify. A
		// result for 12 is dropped, and that row starts a new job when it is next bound.
		if(pos >= firstPos && pos < firstPos + count)
		{
			// Child views are indexed from the first visible row, so position 7 is child 7 - 5 =
			// 2.
			MyAdapter.ViewHolder vh = (MyAdapter.ViewHolder)listView.getChildAt(pos - firstPos).getTag();
			vh.mIVThumbnail.setImageBitmap(rt.mBmp);
			
	        // Save to adapter
	        RingtoneItem ringtone = mAdapter.getItem(pos);
	        if(ringtone != null)
	        	ringtone.mBmp = rt.mBmp;
		}
	}

	private String makeReqURL()
	{
		Bundle b = getIntent().getExtras();
		// Get keyword & page number
		String kword = b.getString(P_KEYWORD);
		String searchType = "";
		switch(b.getInt(P_TYPE))
		{
		case P_TYPE_CATEGORY:
			searchType = ServerHelper.TYPE_CATEGORY;
			break;
		case P_TYPE_ARTIST:
			searchType = ServerHelper.TYPE_ARTIST;
			break;
		case P_TYPE_AUTHOR:
			searchType = ServerHelper.TYPE_AUTHOR;
			break;
		default:
			searchType = ServerHelper.TYPE_ALL;
			break;
		}
		
		String sortType = ServerHelper.SORT_DOWNLOADS;
		int startPage = 0;
		// Sends the adapter's zero-based nPage, or 0 when there is no adapter.
		if(mAdapter != null)
			startPage = mAdapter.nPage;
		return ServerHelper.makeSearchURL(sortType, searchType, kword, startPage);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
    		StackViewActivityActor actor = GlobalActivityMan.
		    	getMan().getStackViewActor(getIntent().getExtras().getInt(P_PARENTID));
  		    // The actor's result is returned as whether the key was handled.
  		    return actor.stackPopActivity();
		}
		return false;
	}
	
	private void stopThumbnailJobs()
	{
      // Cancel all downloads
      Enumeration<Integer> enu = Collections.enumeration(mTaskTBs.keySet());
      while(enu.hasMoreElements())
      {
    	mTaskTBs.get(enu.nextElement()).cancel(true);
      }
      mTaskTBs.clear();
	}
}
