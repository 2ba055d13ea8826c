/*
 * Lists equalizer presets in a dialog and lets the user delete presets they saved. getView shows
 * each preset's name and, for user-saved presets, a remove button whose click deletes the preset
 * through EqualizerPresetDB, removes it from the in-memory list and refreshes the adapter. The
 * list passed to the constructor is changed in place by those deletions.
 */
package com.altanex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.database.EqualizerPresetDB;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class PresetDialogAdapter extends BaseAdapter{
	
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<EqPresetsData> mPresetList;
	private int nResource;
	
	public PresetDialogAdapter(Context context, int textViewResourceId, ArrayList<EqPresetsData> presetList) {
		mContext = context;
		mPresetList = presetList; 
		nResource = textViewResourceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPresetList.size();
	}

	@Override
	public EqPresetsData getItem(int position) {
		return mPresetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the preset's stored id as the item id rather than its position.
		return mPresetList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);

			mViewHolder = new ViewHolder();

			mViewHolder.tv_eq_preset_name = (TextView) convertView.findViewById(R.id.tv_eq_preset_name);
			mViewHolder.ib_eq_preset_remove = (ImageView) convertView.findViewById(R.id.ib_eq_preset_remove);
			

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			final EqPresetsData data = getItem(position);
			mViewHolder.tv_eq_preset_name.setText(data.getPresetName());
			// A userSave of 1 marks a preset the user saved; any other value hides the remove
			// button, so those presets cannot be deleted from this row.
			if(data.getUserSave() == 1){
				mViewHolder.ib_eq_preset_remove.setVisibility(View.VISIBLE);
				// The listener is set again on each bind so a recycled button deletes the preset
				// of the row it now shows.
				mViewHolder.ib_eq_preset_remove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The database row goes first; if that throws, the list keeps the entry
						// and the error is logged. notifyDataSetChanged then makes the list view
						// rebind, so later rows move up one place.
						try{
							EqualizerPresetDB.deletePresetDb(mContext,data.getId());
							mPresetList.remove(position);
							notifyDataSetChanged();
						}catch(Exception e){
							Logger.error(e);
						}
					}
				});
			}else{
				mViewHolder.ib_eq_preset_remove.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}

		return convertView;
	}

	static final class ViewHolder {
        protected TextView tv_eq_preset_name;
        protected ImageView ib_eq_preset_remove;
    }

}
