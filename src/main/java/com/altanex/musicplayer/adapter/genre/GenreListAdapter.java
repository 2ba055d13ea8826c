/*
 * Shows a list of genre entries, one row per entry, holding only the genre name. The caller passes
 * the row layout and the list, and the adapter inflates rows from that layout.
 */
package com.altanex.musicplayer.adapter.genre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.GenreData;

import java.util.ArrayList;

public class GenreListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private ArrayList<GenreData> genreEntrys;

	protected static final class ViewHolder {
        protected TextView tv_folder_adapter_name;
        protected LinearLayout ll_folder_adapter_more;
    }

	private int nResource;

	public GenreListAdapter(Context context, final int textViewResourceId, ArrayList<GenreData> genreEntry) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nResource = textViewResourceId;
		this.genreEntrys = genreEntry;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (genreEntrys != null) ? this.genreEntrys.size() : 0;
	}

	@Override
	public GenreData getItem(int index) {
		return this.genreEntrys.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Child views are looked up once per inflated row and kept in its tag for reuse when the
		// row is recycled.
		if (convertView == null) {
			convertView = this.mInflater.inflate(this.nResource, parent, false);
			this.mViewHolder = new ViewHolder();
			this.mViewHolder.tv_folder_adapter_name = (TextView)convertView.findViewById(R.id.tv_folder_adapter_name);
			this.mViewHolder.ll_folder_adapter_more = (LinearLayout)convertView.findViewById(R.id.ll_folder_adapter_more);
			convertView.setTag(this.mViewHolder);
		} else {
            this.mViewHolder = (ViewHolder)convertView.getTag();
        }

		// A failure while binding, such as a null name source, is printed and the row is still
		// returned with whatever text it had.
		try {
        	GenreData data = getItem(position);
        	this.mViewHolder.tv_folder_adapter_name.setText(data.getName());
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
		return convertView;
	}

}
