/*
 * Binds a list of SongData to list rows, one row per song, reusing inflated views through a
 * ViewHolder kept in each view's tag. getView fills a row from the song at its position. It
 * combines that song with adapter-wide state held in inherited fields: order-edit mode, check mode
 * with its selected positions, the search keyword, the like keys and the image-reload flag. The
 * type given to the constructor decides whether a row shows album art, nothing, or a track number.
 */
package com.altanex.musicplayer.adapter.song;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

/**
 * <pre>
 * 한 Row에 대한 표시를 담당.
 * </pre>
 */
public class SongListAdapter extends SongBaseAdapter {

    /**
     * Row display modes for mType, checked in getView: TYPE_SONG loads album art, TYPE_SONG_NO_IMG
     * hides it, and any other value, including TYPE_ALBUM, hides it and shows the track number.
     */
    public static final int TYPE_SONG = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_SONG_NO_IMG = 2;

    private LayoutInflater mInflater;
    private int mType = TYPE_SONG;
    private int nResource = 0;
    private ViewHolder mViewHolder;
    private ImageLoaderNew imageLoaderLazyList;
    protected Message msg;

    /**
     * resource is the row layout inflated for each new row; likeKeys may be null, which getView
     * treats as no song liked.
     */
    public SongListAdapter(Context context, int resource, ArrayList<SongData> objects, int type, ArrayList<String> likeKeys, Activity activity, Fragment fragment) {
        super(context, resource, objects);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nResource = resource;

        mSongList = objects;
        mType = type;
        mLikeKeys = likeKeys;
        mActivity = activity;
        mFragment = fragment;

        imageLoaderLazyList = new ImageLoaderNew(mContext, 2);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list draws no rows.
        return mSongList != null ? mSongList.size() : 0;
    }

    @Override
    public SongData getItem(int position) {
        return mSongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its child views are looked up once; the holder goes into the
        // view tag so a recycled row skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.rl_song = (RelativeLayout) convertView.findViewById(R.id.rl_adapter_song);
            mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);
            mViewHolder.tv_adapter_singername = (TextView) convertView.findViewById(R.id.tv_song_adapter_singername);
            mViewHolder.tv_adapter_songname = (TextView) convertView.findViewById(R.id.tv_song_adapter_songname);
            mViewHolder.iv_song_adapter_album = (ImageView) convertView.findViewById(R.id.iv_song_adapter_album);
            mViewHolder.iv_adapter_more = (ImageView) convertView.findViewById(R.id.iv_song_adapter_more);
            mViewHolder.iv_song_adapter_like = (ImageView) convertView.findViewById(R.id.iv_song_adapter_like);
            mViewHolder.iv_song_adapter_order = (ImageView) convertView.findViewById(R.id.iv_song_adapter_order);
            mViewHolder.tv_adapter_track = (TextView) convertView.findViewById(R.id.tv_adapter_track);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SongListAdapter.ViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as an out-of-range position from getItem, is logged
        // and the partly filled row is still returned.
        try {

            final SongData data = getItem(position);

            if (mIsOrderEdit) {
                mViewHolder.iv_song_adapter_order.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.iv_song_adapter_order.setVisibility(View.GONE);
            }

            // Listeners are set on every bind because a recycled row would otherwise keep a
            // listener bound to an earlier position or song.
            mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupClick(v, position);
                }
            });

            mViewHolder.iv_song_adapter_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the tapped star view, the song id and the shared like-key list to
                    // TaskLikeAction, which is started with execute.
                    TaskLikeAction task = new TaskLikeAction(mContext, (ImageView) v, data.getId(), 0, mLikeKeys, false);
                    task.execute();
                }
            });

            // Set on every bind so a recycled row does not keep another position's selected state.
            mViewHolder.iv_song_adapter_album.setSelected(mSelectedItemsIds.get(position));

            // The highlight applies only to selected positions in check mode and is resolved from
            // the listPressBackground theme attribute; every other case sets transparent, which
            // clears a recycled row's highlight.
            if (isCheckView) {
                if (mSelectedItemsIds.get(position)) {
                    TypedValue typedValue = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.listPressBackground, typedValue, true);
                    mViewHolder.rl_song.setBackgroundColor(mContext.getResources().getColor(typedValue.resourceId));
                } else {
                    mViewHolder.rl_song.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }
            } else {
                mViewHolder.rl_song.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            }

            // 검색 키워드 적용
            String songName = data.getTitle();
            // The file name replaces the title when isSongFileName() is true; a non-empty keyword
            // goes to changeKeywordColor with the blue highlight colour, while a null or empty
            // keyword sets plain text.
            if (isSongFileName()) {
                songName = data.getFile_name();
            }
            if (mKeyword != null && !"".equals(mKeyword)) {
                PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_songname, songName, mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
            } else {
                mViewHolder.tv_adapter_songname.setText(songName);
            }

            // Shows artist and album joined by " | "; string concatenation turns a null field into
            // "null".
            mViewHolder.tv_adapter_singername.setText(data.getArtist() + " | " + data.getAlbum());

            // A song counts as liked when its id is in mLikeKeys; both star drawables come from
            // theme attributes, so they follow the current theme.
            if (mLikeKeys != null && mLikeKeys.contains(data.getId())) {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
                mViewHolder.iv_song_adapter_like.setImageResource(typedValue.resourceId);
            } else {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
                mViewHolder.iv_song_adapter_like.setImageResource(typedValue.resourceId);
            }

            if (mType == TYPE_SONG) {
                if (mIsImgReload == true) {
                    imageLoaderLazyList.DisplayReloadImage(mContext, data.getAlbum_id(), mViewHolder.iv_song_adapter_album);
                } else {
                    imageLoaderLazyList.DisplayImage(mContext, data.getAlbum_id(), mViewHolder.iv_song_adapter_album);
                }
            } else if (mType == TYPE_SONG_NO_IMG) {
                mViewHolder.iv_song_adapter_album.setVisibility(View.GONE);
            } else {
                mViewHolder.iv_song_adapter_album.setVisibility(View.GONE);
                mViewHolder.tv_adapter_track.setVisibility(View.VISIBLE);
                try {
                    // Keeps the last three digits of a numeric track value: "2005" parses to 2005
                    // and shows as 5. A non-numeric value such as "3/12" throws, so the raw string
                    // is shown and the error is logged.
                    int track = Integer.parseInt(data.getTrack());
                    track = track % 1000;
                    mViewHolder.tv_adapter_track.setText(track + "");
                } catch (Exception e) {
                    mViewHolder.tv_adapter_track.setText(data.getTrack() + "");
                    Logger.error(e);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        return convertView;
    }

    protected static final class ViewHolder {
        protected RelativeLayout rl_song;

        protected RelativeLayout ll_song_adapter_more;
        protected TextView tv_adapter_singername;
        protected TextView tv_adapter_songname;
        protected TextView tv_adapter_track;
        protected ImageView iv_song_adapter_album;
        protected ImageView iv_adapter_more;
        protected ImageView iv_song_adapter_like;
        protected ImageView iv_song_adapter_order;
    }

    /**
     * Clears the cache of the image loader created in the constructor.
     */
    public void dispose() {
        if (imageLoaderLazyList != null) {
            imageLoaderLazyList.clearCache();
        }
    }

}
