/*
 * Binds song rows for a quick menu list in one of two modes set by setType. With listType 5, each
 * row shows a remove button that deletes the song from its playlist and drops the row. Otherwise
 * each row shows a star whose image shows whether the song id is in the like-key list, and tapping
 * it starts TaskLikeAction and drops the row. getCount and getItem read this class's own song
 * list, not the ArrayAdapter storage, so the setters change what is counted and bound. Album art
 * comes from a lazy image loader, and dispose clears its cache.
 */
package com.altanex.musicplayer.adapter.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.task.like.TaskLikeAction;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class QuickMenuAdapter extends ArrayAdapter<SongData>
{    
    // タイプ
    public static final int TYPE_PLAYLIST       = 0;
    public static final int TYPE_STAR           = 1;
    
    private Context mContext;
    private int nResource;
    private LayoutInflater mInflater;
    /**
     * Holder of the row bound most recently. getView reassigns it on every call, so it only refers
     * to the current row within one call.
     */
    private ViewHolder mViewHolder;
    /**
     * Row mode. Only the value 5 selects the playlist layout with a remove button; every other
     * value, including the default 0, gives the star layout.
     */
    private int listType = 0;
    /**
     * When 0, album art is loaded for each row; any other value hides the album image.
     */
    private int list_song_type = 0;
    
    private ImageLoaderNew imageLoaderLazyList;
    
    private ArrayList<SongData> mSongList = new ArrayList<SongData>();
    /**
     * Song ids that count as liked. Each bind checks them with contains, and the same list
     * instance is handed to TaskLikeAction on every tap.
     */
    private ArrayList<String> mLikeKeys = new ArrayList<String>();
    
    public QuickMenuAdapter(Context context, int textViewResourceId, ArrayList<SongData> songDatas, ArrayList<String> likeKeys, int list_song_type) 
    {
        super(context, textViewResourceId, songDatas);
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nResource = textViewResourceId;
        // The same list is also given to the superclass, but getCount, getItem and the click
        // handlers read only this field.
        mSongList = songDatas;
        mLikeKeys = likeKeys;
        this.list_song_type = list_song_type;
        
        imageLoaderLazyList = new ImageLoaderNew(context, 2);
    }
    
    public void setType(int type) {
        this.listType = type;
    }
    
    /**
     * Replaces the list used for counting, binding and removal; the superclass copy is left as it
     * was. Rows change on screen only after notifyDataSetChanged.
     */
    public void setSongList(ArrayList<SongData> songDatas) {
        this.mSongList = songDatas;
    }
    
    public void setSongLikes(ArrayList<String> likes) {
        this.mLikeKeys = likes;
    }

    
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested and getItem is never reached with
        // it.
        return mSongList != null ? mSongList.size() : 0;
    }

    @Override
    public SongData getItem(int position) {
        return mSongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a song id, so ids shift when a row is removed.
        return (long)position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // Inflates only when there is no recycled view. The holder is stored in the view tag so
        // that recycled rows skip the findViewById lookups.
        if (convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tv_quick_adapter_singername = (TextView)convertView.findViewById(R.id.tv_quick_adapter_singername);
            mViewHolder.tv_quick_adapter_songname = (TextView)convertView.findViewById(R.id.tv_quick_adapter_songname);
            mViewHolder.iv_quick_adapter_album = (ImageView)convertView.findViewById(R.id.iv_quick_adapter_album);
            mViewHolder.iv_quick_adapter_like = (ImageView)convertView.findViewById(R.id.iv_quick_adapter_like);
            mViewHolder.iv_quick_adapter_remove = (ImageView)convertView.findViewById(R.id.iv_quick_adapter_remove);
            
            convertView.setTag(mViewHolder);

        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        try {
            final SongData data = this.getItem(position);
            
            
            // Default like handler that gives the tapped icon to the task. The star branch
            // replaces it, so it stays in effect only in the playlist branch, where the like icon
            // is hidden.
            mViewHolder.iv_quick_adapter_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) 
                {
                    TaskLikeAction taskLike = new TaskLikeAction(mContext, (ImageView)v, data.getId(), 0, mLikeKeys, false);
                    taskLike.execute(new String[]{});
                }
            });
            
            
            String songName = data.getTitle(); 
            mViewHolder.tv_quick_adapter_songname.setText(songName);
                        
            mViewHolder.tv_quick_adapter_singername.setText(data.getArtist() + " | " + data.getAlbum());
                        
            if (this.listType == 5) {
                // PLAYLIST
                mViewHolder.iv_quick_adapter_remove.setVisibility(View.VISIBLE);
                mViewHolder.iv_quick_adapter_like.setVisibility(View.GONE);
                mViewHolder.iv_quick_adapter_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) 
                    {
                        try {
                            // Uses the position captured at bind time. The list is read again at
                            // click time for the playlist id and playlist entry id; then that same
                            // index is removed and the list redrawn. If the delete throws, the row
                            // stays.
                            MusicUtils.removeSongFromPlaylist(mContext,
                                    mSongList.get(position).getPlaylist_id(),
                                    mSongList.get(position).getPlaylist_song_id());
                            
                            mSongList.remove(position);
                            notifyDataSetChanged();
                            
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
                
            } else {
                // STAR
                mViewHolder.iv_quick_adapter_like.setVisibility(View.VISIBLE);
                mViewHolder.iv_quick_adapter_remove.setVisibility(View.GONE);
                
                // With a null like list, every song is shown as not liked.
                if (mLikeKeys != null && mLikeKeys.contains(data.getId())) {
                    TypedValue likeOnSelector = new TypedValue();
                    // The drawable comes from a theme attribute, so each theme supplies its own on
                    // selector; resolveAttribute fills resourceId with the resolved resource.
                    mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, likeOnSelector, true);
                    mViewHolder.iv_quick_adapter_like.setImageResource(likeOnSelector.resourceId);
                } else {
                    TypedValue likeOffSelector = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, likeOffSelector, true);
                    mViewHolder.iv_quick_adapter_like.setImageResource(likeOffSelector.resourceId);
                }

                mViewHolder.iv_quick_adapter_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) 
                    {
                        try {
                            // No image view is passed, so the task has no icon to update. The row
                            // is removed at once rather than after the task finishes.
                            TaskLikeAction taskLike = new TaskLikeAction(mContext, null, data.getId(), 0, mLikeKeys, false);
                            taskLike.execute(new String[]{});
                            
                            mSongList.remove(position);
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }

            
            // Rows with any list_song_type other than 0 hide the album image instead of loading
            // it.
            if (list_song_type == 0) {
                imageLoaderLazyList.DisplayImage(mContext, data.getAlbum_id(), mViewHolder.iv_quick_adapter_album);
            } else {
                mViewHolder.iv_quick_adapter_album.setVisibility(View.GONE);
            }
                        
        } catch (Exception e) {
            Logger.error(e);
        }
                
        return convertView;
    }
    
    protected static final class ViewHolder 
    {
        protected TextView tv_quick_adapter_songname;
        protected TextView tv_quick_adapter_singername;
        protected ImageView iv_quick_adapter_album;
        protected ImageView iv_quick_adapter_like;
        protected ImageView iv_quick_adapter_remove;
    }

    /**
     * Releases the loader's cached images; call when the list is no longer shown.
     */
    public void dispose() {
        
        if (imageLoaderLazyList != null) {
            imageLoaderLazyList.clearCache();
        }
    }

}
