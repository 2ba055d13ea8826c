/*
 * Supplies playlist names to a spinner, using the same layout and binding for the closed spinner
 * view and for each dropdown row. Both views bind through one holder holding a single text view
 * that shows the playlist name. The playlist list is read directly by getCount and getItem, so
 * setPlaylist changes the items without touching the ArrayAdapter storage.
 */
package com.altanex.musicplayer.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class QuickSpinnerAdapter extends ArrayAdapter<PlayListData>
{    
    private int nResource;
    
    private LayoutInflater mInflater;
    
    private ViewHolder mViewHolder;
    
    /**
     * The list actually read for counting and binding; the copy given to the superclass is not
     * used by these overrides.
     */
    ArrayList<PlayListData> mPlayListData = new ArrayList<PlayListData>();
    
    public QuickSpinnerAdapter(Context context, int textViewResourceId, ArrayList<PlayListData> playListData) 
    {
        super(context, textViewResourceId, playListData);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nResource = textViewResourceId;
        mPlayListData = playListData;
    }
    
    /**
     * Swaps the items; the spinner shows them only after notifyDataSetChanged.
     */
    public void setPlaylist(ArrayList<PlayListData> playListData) {
        this.mPlayListData = playListData;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row then.
        return mPlayListData != null ? mPlayListData.size() : 0;
    }

    @Override
    public PlayListData getItem(int position) {
        return mPlayListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the playlist id.
        return (long)position;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tv_adapter_quick_spinner = (TextView)convertView.findViewById(R.id.tv_adapter_quick_spinner);
            
            convertView.setTag(mViewHolder);

        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        try {
            PlayListData data = this.getItem(position);
            
            mViewHolder.tv_adapter_quick_spinner.setText(data.getName());
                        
        } catch (Exception e) {
            Logger.error(e);
        }
                
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tv_adapter_quick_spinner = (TextView)convertView.findViewById(R.id.tv_adapter_quick_spinner);
            
            convertView.setTag(mViewHolder);

        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        try {
            PlayListData data = this.getItem(position);
            
            mViewHolder.tv_adapter_quick_spinner.setText(data.getName());
                        
        } catch (Exception e) {
            Logger.error(e);
        }
                
        return convertView;
    }
    
    protected static final class ViewHolder 
    {
        protected TextView tv_adapter_quick_spinner;
    }
}
