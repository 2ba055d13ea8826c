/*
 * Supplies the rows of a list of synced lyric lines, one row per SyncLyricEntry in the list given
 * to the constructor. The row whose position equals currentIndex is drawn in blue and all others
 * in white. setCurrentIndex only stores the position and does not redraw anything, so the new
 * highlight appears when getView next runs for the affected rows.
 */
package com.altanex.musicplayer.lyric;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.lyric.entry.SyncLyricEntry;

import java.util.ArrayList;

public class LyricAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private ArrayList<SyncLyricEntry> mSyncLyricEntries;
	/**
	 * -1 matches no position, so no row is highlighted until setCurrentIndex is called.
	 */
	private int currentIndex = -1;
	
	public LyricAdapter(Context context, int resource, ArrayList<SyncLyricEntry> objects) {
		super();
		this.mContext = context;
		this.mResource = resource;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSyncLyricEntries = objects;
	}
	@Override
	public int getCount() {
		// A null entry list reports zero rows, so the list shows nothing.
		int returnVal = 0;
		if(mSyncLyricEntries != null){
			returnVal = mSyncLyricEntries.size();
		}
		return returnVal;
	}
	@Override
	public Object getItem(int position) {
		return mSyncLyricEntries.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SyncLyricEntry syncLyricEntry = (SyncLyricEntry)getItem(position);
		// A new row is inflated and its TextView looked up once, then cached in the view's tag; a
		// recycled row reuses the cached holder and skips findViewById.
		if(convertView == null){
			convertView = mInflater.inflate(mResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.lyric = (TextView) convertView.findViewById(R.id.TextView_item_sync_lyric);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		mViewHolder.lyric.setText(syncLyricEntry.getLyric());
		// Both branches set a color because a recycled row may still carry the highlight from the
		// position it showed before.
		if(currentIndex == position){
			mViewHolder.lyric.setTextColor(Color.parseColor("#3995cd"));
		}else{
			mViewHolder.lyric.setTextColor(Color.parseColor("#ffffff"));
		}
		
		return convertView;
	}
	
	public void setCurrentIndex(int index){
		this.currentIndex = index;
	}
	
	public int getCurrentIndex(){
		return this.currentIndex;
	}
	
	protected static final class ViewHolder{
		protected TextView lyric;
	}
	
}
