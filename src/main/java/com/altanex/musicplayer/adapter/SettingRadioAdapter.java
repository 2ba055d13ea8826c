/*
 * Shows setting choices as rows of a title plus a radio button. getView keeps the two child views
 * in the row tag and sets the title and checked state from the SettingData at that position.
 * setPlaylistList replaces the backing list, and rows show the new list once the list view binds
 * them again.
 */
package com.altanex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.SettingData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class SettingRadioAdapter extends BaseAdapter{
	
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private ArrayList<SettingData> mThemeList;
	private int nResource;
	
	public SettingRadioAdapter(Context context, int textViewResourceId, ArrayList<SettingData> themeList) {
		mThemeList = themeList;
		nResource = textViewResourceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mThemeList.size();
	}

	@Override
	public SettingData getItem(int position) {
		return mThemeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids follow list order rather than the setting itself.
		return position;
	}

	public void setPlaylistList(ArrayList<SettingData> songDataList){
		this.mThemeList = songDataList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);

			mViewHolder = new ViewHolder();

			mViewHolder.tv_adapter_radio_dialog_title = (TextView) convertView.findViewById(R.id.tv_adapter_radio_dialog_title);
			mViewHolder.rb_adapter_radio_dialog = (RadioButton) convertView.findViewById(R.id.rb_adapter_radio_dialog);
			

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			SettingData data = getItem(position);
			mViewHolder.tv_adapter_radio_dialog_title.setText(data.getName());
			// The checked state comes only from the model's isSelect flag; both branches set it so
			// a recycled row does not keep a previous row's check.
			if(data.isSelect()){
				mViewHolder.rb_adapter_radio_dialog.setChecked(true);
			}else{
				mViewHolder.rb_adapter_radio_dialog.setChecked(false);
			}
		} catch (Exception e) {
			// A failure is logged and the row is returned as far as it was bound.
			Logger.error(e);
		}

		return convertView;
	}

	static final class ViewHolder {
        protected TextView tv_adapter_radio_dialog_title;
        protected RadioButton rb_adapter_radio_dialog;
    }

}
