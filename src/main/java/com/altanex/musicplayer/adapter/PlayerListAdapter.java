/*
 * Binds song rows in the player's queue list and animates an equalizer icon on the row that is
 * playing. getView fills each row from SongData, marks liked songs from mLikeKeys, loads album art
 * through Picasso and wires the more and like buttons. setPlayingSongIndex picks which row shows
 * the equalizer, and the play state is asked of the IMusicPlayer service at bind time. The
 * constructor registers the adapter with the hosting MusicPlayerActivity, whose onStart and
 * onPause callbacks then start or stop the animation of the last bound playing row.
 */
package com.altanex.musicplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.song.SongBaseAdapter;
import com.altanex.musicplayer.common.task.like.TaskLikeAction;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.listener.OnMusicPlayListener;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayerListAdapter extends SongBaseAdapter implements OnMusicPlayListener{

	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private int nResource;
	private final int defaultColor = Color.parseColor("#ffffff");
	private final int playingColor = Color.parseColor("#464646");
	private final int defaultTextColor = Color.parseColor("#3e3e3e");
	private final int playingSongTextColor = Color.parseColor("#3995cd");
	private final int playingArtistTextColor = Color.parseColor("#ffffff");
	/**
	 * Holds the animation from the last bind of the playing row; onStart and onPause act on this
	 * instance, and it stays null until that row has been drawn.
	 */
	private AnimationDrawable animationDrawable = null;
	private IMusicPlayer mService = null;
	/**
	 * Position of the playing song; -1 matches no position, so no row shows the equalizer.
	 */
	private int playingSongIndex = -1;
	/**
	 * Only used to delay animation changes and to cancel ones still pending.
	 */
	Handler handler = new Handler();
	
	/**
	 * context must be a MusicPlayerActivity, otherwise the cast below throws ClassCastException.
	 * textViewResourceId is the row layout inflated in getView.
	 */
	public PlayerListAdapter(Context context, int textViewResourceId, ArrayList<SongData> songDatas,IMusicPlayer musicService) {
		super(context, textViewResourceId, songDatas);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		
		((MusicPlayerActivity)context).setOnMusicPlayListener(this);
		mService = musicService;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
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
		if (convertView == null) {
			// Inflated against parent without attaching, so the layout's own params apply and the
			// list view adds the row itself.
			convertView = mInflater.inflate(nResource, parent,false);

			mViewHolder = new ViewHolder();

			mViewHolder.rl_adapter_song = (RelativeLayout) convertView.findViewById(R.id.rl_adapter_song);
			mViewHolder.iv_song_adapter_order = (ImageView) convertView.findViewById(R.id.iv_song_adapter_order);
			mViewHolder.tv_song_adapter_singername = (TextView) convertView.findViewById(R.id.tv_song_adapter_singername);
			mViewHolder.tv_song_adapter_songname = (TextView) convertView.findViewById(R.id.tv_song_adapter_songname);
			mViewHolder.iv_song_adapter_more = (ImageView) convertView.findViewById(R.id.iv_song_adapter_more);
			mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);
			mViewHolder.iv_player_eq = (ImageView) convertView.findViewById(R.id.iv_player_eq);
			mViewHolder.iv_song_adapter_album = (ImageView) convertView.findViewById(R.id.iv_song_adapter_album);
			mViewHolder.iv_song_adapter_like = (ImageView) convertView.findViewById(R.id.iv_song_adapter_like);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
			

		try {
			final SongData data = getItem(position);
			mViewHolder.tv_song_adapter_songname.setText(data.getTitle());
			// The second line reads as artist, a bar, then album, for example "Artist | Album".
			mViewHolder.tv_song_adapter_singername.setText(data.getArtist() + " | " + data.getAlbum());
			
			mViewHolder.tv_song_adapter_songname.setTextColor(Color.WHITE);
			mViewHolder.tv_song_adapter_singername.setTextColor(Color.WHITE);
			
			// Only the row whose position equals playingSongIndex gets the animation; it starts if
			// the service reports playing, otherwise a running one is stopped. Example: index 4
			// while paused gives row 4 a frozen icon and hides it on every other row.
			if(playingSongIndex == position){
				mViewHolder.iv_player_eq.setVisibility(View.VISIBLE);
				mViewHolder.iv_player_eq.setBackgroundResource(R.anim.player_list_eq_animation);
				animationDrawable = (AnimationDrawable) mViewHolder.iv_player_eq.getBackground();
				try {
					if(mService.isPlaying()){
						animationDrawable.start();
					}else if(animationDrawable.isRunning()){
						animationDrawable.stop();
					}
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}else{
				// Recycled rows are reset to the static drawable and hidden, so an animation never
				// carries over to another song.
				mViewHolder.iv_player_eq.setBackgroundResource(R.drawable.player_list_eq1);
				mViewHolder.iv_player_eq.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind because the captured position and data belong
			// to the current row, not to the one the recycled view showed before.
			mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPlayerPopupClick(v, position);
				}
			});
			
			mViewHolder.iv_song_adapter_like.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new TaskLikeAction(mContext, (ImageView)v, data.getId(), 0, mLikeKeys, true).execute(new String[0]);
				}
			});
			
			mViewHolder.ll_song_adapter_more.setVisibility(View.VISIBLE);
			mViewHolder.iv_song_adapter_order.setVisibility(View.VISIBLE);
			mViewHolder.iv_song_adapter_order.setImageResource(R.drawable.ic_order);
		
			// Like state is looked up by song id; a null key set counts as not liked.
			if(mLikeKeys != null && mLikeKeys.contains(data.getId())){
				mViewHolder.iv_song_adapter_like.setImageResource(R.drawable.xml_selector_star_on_list_dark);
			}else{
				mViewHolder.iv_song_adapter_like.setImageResource(R.drawable.xml_selector_star_off_list_dark);
			}
			
			setAlbumImage(data.getAlbum_id(), mViewHolder.iv_song_adapter_album);
			
		} catch (Exception e) {
			Logger.error(e);
		}

		return convertView;
	}
	
	/**
	 * The placeholder is the theme's small album drawable. Long.parseLong throws on a null or
	 * non-numeric id, and the catch then loads only the placeholder; otherwise the album art URI
	 * is loaded and resized to 160 by 160 pixels.
	 */
	private void setAlbumImage(String albumId,ImageView imageView){
		TypedValue typedValue = new TypedValue();
		mContext.getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, typedValue, true);
		try{
			Picasso.with(mContext).load(MusicUtils.getAlbumArtUri(mContext, Long.parseLong(albumId))).placeholder(typedValue.resourceId).resize(160, 160).into(imageView);
		}catch(Exception e){
			Picasso.with(mContext).load(typedValue.resourceId).into(imageView);
			Logger.error(e);
		}
	}
	/**
	 * Only stores the index; the equalizer moves when rows are next bound.
	 */
	public void setPlayingSongIndex(int index){
		playingSongIndex = index;
	}

	@Override
	public void onStart() {
		// Pending posts are dropped first so a quick pause then start cannot let an older delayed
		// stop run after this start. The start itself waits 500 ms.
		handler.removeCallbacksAndMessages(null);
		if(animationDrawable !=null){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animationDrawable.start();
				}
			},500);
		}
	}

	@Override
	public void onPause() {
		// After 300 ms the animation stops and frame 0 is shown, leaving a still icon; earlier
		// pending posts are dropped first.
		handler.removeCallbacksAndMessages(null);
		if(animationDrawable !=null){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
			},300);
		}
	}
	
	public void dispose() {
	}
	
	/**
	 * Child views of one row, kept in the row tag so rebinding skips findViewById.
	 */
	protected static final class ViewHolder {
        protected RelativeLayout rl_adapter_song;
        protected TextView tv_song_adapter_singername;
        protected TextView tv_song_adapter_songname;
        protected ImageView iv_song_adapter_more;
        protected ImageView iv_song_adapter_order;
        protected ImageView iv_player_eq;
        protected ImageView iv_song_adapter_album;
    	protected ImageView iv_song_adapter_like;
        protected RelativeLayout ll_song_adapter_more;

    }

	
	
}
