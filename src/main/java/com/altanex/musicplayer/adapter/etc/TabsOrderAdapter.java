/*
 * Binds a list of TabSetData to rows that show each tab's name and a checkbox, ticked when the tab
 * is hidden. The same list is handed to ArrayAdapter and also kept here, and count and items are
 * read from the kept reference.
 */
package com.altanex.musicplayer.adapter.etc;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.TabSetData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class TabsOrderAdapter extends ArrayAdapter<TabSetData> {

	/**
	 * Reassigned on each getView; holds the row currently being bound.
	 */
	private ViewHolder mViewHolder;
    protected Message msg;
    private LayoutInflater mInflater;
    private int nResource;
    private ArrayList<TabSetData> mTabDatas;

    public TabsOrderAdapter(Context context, int textViewResourceId, ArrayList<TabSetData> tabdatas){
        super(context, textViewResourceId, tabdatas);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nResource = textViewResourceId;
        
        mTabDatas = tabdatas;
    }
    
    @Override
	public int getCount() {
		// A null list gives an empty view instead of an exception; getItem has no such check.
		return mTabDatas != null ? mTabDatas.size() : 0;
	}
    
    @Override
	public TabSetData getItem(int position) {
		return mTabDatas.get(position);
	}
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    protected static final class ViewHolder {
		protected TextView tv_tab_name;
		protected CheckBox cb_tabs_remove;
		protected ImageView iv_song_adapter_order;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows inflate the layout and cache their views; recycled rows reuse the cached
        // holder.
        if(convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();
            
            mViewHolder.iv_song_adapter_order = (ImageView) convertView.findViewById(R.id.iv_song_adapter_order);
            mViewHolder.tv_tab_name = (TextView) convertView.findViewById(R.id.tv_tab_name);
            mViewHolder.cb_tabs_remove = (CheckBox) convertView.findViewById(R.id.cb_tabs_remove);
            
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        
        final TabSetData data = getItem(position);
        
        mViewHolder.tv_tab_name.setText(data.getName());
        
        // The check state is set in both branches because a recycled row still carries the
        // previous tab's state. Any exception here is logged and the row is still returned.
        try {
        	// 0 : 숨김 탭
        	if(data.getIsView() == 0){
        		mViewHolder.cb_tabs_remove.setChecked(true);
        	}else{
        		mViewHolder.cb_tabs_remove.setChecked(false);
        	}
		} catch (Exception e) {
			Logger.error(e);
		}
        
        return convertView;
    }
}
