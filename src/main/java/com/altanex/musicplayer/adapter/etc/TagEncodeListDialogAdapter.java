/*
 * Supplies the rows of a list dialog, one per TagEncodeData, each showing only the entry's title.
 * Views are recycled through a holder kept in the row's tag. The list is read directly on each
 * call, so count and contents follow the caller's list.
 */
package com.altanex.musicplayer.adapter.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.TagEncodeData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class TagEncodeListDialogAdapter extends BaseAdapter {

	/**
	 * Reassigned on each getView call; valid only while that call binds its row.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private int nResource;
	
	private ArrayList<TagEncodeData> mEncodeList;
	
	
	/**
	 * TagEncodeListDialogAdapter 생성자
	 * @param context
	 * @param textViewResourceId
	 * @param encodeList
	 */
	public TagEncodeListDialogAdapter(Context context, int textViewResourceId, ArrayList<TagEncodeData> encodeList) {
		mEncodeList = encodeList;
		nResource = textViewResourceId;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Reads the list passed to the constructor, so the dialog shows as many rows as that list
		// holds at the time it asks.
		return mEncodeList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public TagEncodeData getItem(int position) {
		return mEncodeList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

    static final class ViewHolder {
		protected TextView tv_eq_preset_name;
		protected ImageView ib_eq_preset_remove;
		
    }
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row inflates the layout and looks up the title view; a recycled row takes the
		// holder from its tag.
		if(convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();
            
            mViewHolder.tv_eq_preset_name = (TextView) convertView.findViewById(R.id.tv_eq_preset_name);
            
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
		
		
		// An exception while reading the item or its title is logged, and the row is still
		// returned with whatever text it already had.
		try {
			TagEncodeData data = getItem(position);

			mViewHolder.tv_eq_preset_name.setText(data.getTitle());
		} catch (Exception e) {
			Logger.error(e);
		}
		
        return convertView;
	}

}
