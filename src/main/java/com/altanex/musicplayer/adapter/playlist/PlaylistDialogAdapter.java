/*
 * Binds playlist names to rows for a list inside a dialog, with one text view per row and a holder
 * cached in the view tag. getItemId returns each playlist's database id, so a click handler can
 * take the playlist directly from the id it receives.
 */
package com.altanex.musicplayer.adapter.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class PlaylistDialogAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private ArrayList<PlayListData> mPlaylistList;
    private int nResource;
    private ViewHolder mViewHolder;

    public PlaylistDialogAdapter(Context context, int textViewResourceId, ArrayList<PlayListData> playlist) 
    {
        super();
        // The list is used as given. It must be non-null, because getCount calls size on it
        // directly.
        mPlaylistList = playlist;
        nResource = textViewResourceId;        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() 
    {
        return mPlaylistList.size();
    }

    @Override
    public PlayListData getItem(int position) 
    {
        return mPlaylistList.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // Returns the playlist's database id rather than the row position.
        return mPlaylistList.get(position).getId();
    }
    
    /**
     * Replaces the rows read by getCount and getView; the dialog list updates only after
     * notifyDataSetChanged.
     */
    public void setPlaylistList(ArrayList<PlayListData> playlist) 
    {
        this.mPlaylistList = playlist;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // Inflates only when there is no recycled view. Otherwise the holder is read back from the
        // view tag.
        if (convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tv_adapter_list_dialog_title = (TextView)convertView.findViewById(R.id.tv_adapter_list_dialog_title);

            convertView.setTag(mViewHolder);

        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        try {
            PlayListData data = getItem(position);
            
            mViewHolder.tv_adapter_list_dialog_title.setText(data.getName());
            
        } catch (Exception e) {
            Logger.error(e);
        }
                
        return convertView;
    }
    
    static final class ViewHolder 
    {
        protected TextView tv_adapter_list_dialog_title;
    }
}
