/*
 * Fills each album row with the album title (highlighted where it matches a search keyword), the
 * artist name, a like star and cover art, reusing inflated rows through a ViewHolder kept in the
 * view's tag. The row's more button opens the popup of AlbumBaseAdapter, and the star button
 * starts a TaskLikeAction that is given the same mLikeKeys list used to choose the star image. The
 * list, like keys and keyword can be replaced after construction, and list_album_type picks both
 * the image loader mode and whether cover art shows at all.
 */
package com.altanex.musicplayer.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.task.like.TaskLikeAction;
import com.altanex.musicplayer.common.util.PlayerStringUtil;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class AlbumListAdapter extends AlbumBaseAdapter {
	
	/**
	 * Caches the child views of one inflated row so findViewById runs once per row instead of on
	 * every bind.
	 */
	protected static final class ViewHolder {
		protected TextView tv_adapter_singername;
		protected TextView tv_adapter_albumname;
		protected ImageView iv_adapter_album;
		protected RelativeLayout ll_song_adapter_more;
		protected ImageView iv_adapter_album_like;
	}
	
	private ViewHolder mViewHolder = null;
	private LayoutInflater mInflater = null;
	private int nResource = 0;
	
	private ImageLoaderNew imageLoaderLazyList = null;
	
	/**
	 * Type 0 uses image loader mode 0; every other type uses mode 2, and type 2 also hides the
	 * cover image.
	 */
	private int list_album_type = 0;
	
	/**
	 * Album ids stored as strings; an album is shown as liked when its id is in this list.
	 */
	public ArrayList<String> mLikeKeys = new ArrayList<String>();
	private String mKeyword = "";

	public AlbumListAdapter(Context context, int textViewResourceId, ArrayList<AlbumData> albumDatas, ArrayList<String> likeKeys, Activity activity, int list_album_type) {
		super(context);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		this.albumDatas = albumDatas;
		this.mLikeKeys = likeKeys;
		
		if (list_album_type == 0) {
			imageLoaderLazyList = new ImageLoaderNew(mContext, 0);
		} else {
			imageLoaderLazyList = new ImageLoaderNew(mContext, 2);
		}
		
		mActivity = activity;
		this.list_album_type = list_album_type;
	}

	public int getCount() {
		// A null list counts as empty, though getItem and getItemId still index it directly.
		return albumDatas != null? albumDatas.size(): 0;
	}

	public AlbumData getItem(int position) {
		return albumDatas.get(position);
	}

	public long getItemId(int position) {
		return albumDatas.get(position).getId();
	}
	
	public void setAlbumList (ArrayList<AlbumData> albumDatas) {
		this.albumDatas = albumDatas;
	}
	
	public void setLikeKeyList (ArrayList<String> likeKeyList) {
		this.mLikeKeys = likeKeyList;
	}
	
	public void setKeyword (String keyword) {
		mKeyword = keyword;
	}

	/**
	 * The deprecation warning covers Resources.getColor(int), used for the highlight colour.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups run only for a new row; a recycled convertView brings its
		// holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_singername = (TextView) convertView.findViewById(R.id.tv_adapter_singername);
			mViewHolder.tv_adapter_albumname = (TextView) convertView.findViewById(R.id.tv_adapter_albumname);
			mViewHolder.iv_adapter_album = (ImageView) convertView.findViewById(R.id.iv_adapter_album);
			mViewHolder.iv_adapter_album_like = (ImageView) convertView.findViewById(R.id.iv_adapter_album_like);
			mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Any failure while binding is logged, and the row is returned with whatever was bound so
		// far.
		try {
			final AlbumData data = getItem(position);
			
			String albumName = data.getAlbum();
			// A null or empty keyword sets the plain title; otherwise PlayerStringUtil colours the
			// keyword within the title.
			if (mKeyword != null && !"".equals(mKeyword)) {
				PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_albumname, albumName, mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
			} else {
				mViewHolder.tv_adapter_albumname.setText(data.getAlbum());
			}
			
			mViewHolder.tv_adapter_singername.setText(data.getArtist());
			
			
			mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures this row's position so the popup actions act on the album that was
					// tapped.
					onPopupClick(v, position);
				}
			});
			
			
			mViewHolder.iv_adapter_album_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the id as a string, the same form this list checks, together with the
					// star view and mLikeKeys.
					new TaskLikeAction(mContext, (ImageView) v, "" + data.getId(), 1, mLikeKeys, false).execute();
				}
			});
			
			// Ids are compared as strings, so album id 42 is looked up as "42".
			if (mLikeKeys.contains(data.getId() + "")) {
				TypedValue typedValue = new TypedValue();
				// The star image is resolved from a theme attribute, so each theme can supply its
				// own on and off drawables.
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
				mViewHolder.iv_adapter_album_like.setImageResource(typedValue.resourceId);
				
			} else {
				TypedValue typedValue = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
				mViewHolder.iv_adapter_album_like.setImageResource(typedValue.resourceId);
			}
			
			// Type 2 hides the cover image and loads nothing; other types load it by album id.
			if (list_album_type == 2) {
				mViewHolder.iv_adapter_album.setVisibility(View.GONE);
			} else {
				imageLoaderLazyList.DisplayImage(mContext, data.getId() + "", mViewHolder.iv_adapter_album);
			}

		} catch (Exception ex) {
			Logger.error(ex);
		}

		return convertView;
	}
	
	/**
	 * Clears the image loader's cache.
	 */
	public void dispose () {
		if (imageLoaderLazyList != null) {
			imageLoaderLazyList.clearCache();
		}
	}
}
