/*
 * Feeds a list view with menu rows built from LeftMenuModel entries. getView inflates a row once,
 * keeps its three child views in a Holder stored as the view tag, and on every bind sets the icon,
 * title, indicator and title colour from the model at that position. The isIndicate flag set
 * through setIsIndicate is read on each bind, so it applies to rows drawn after the change.
 */
package com.altanex.musicplayer.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.LeftMenuModel;
import com.altanex.musicplayer.utils.Logger;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {

	/**
	 * Shared with callers through getDataList and setDataList; replacing it only changes what rows
	 * show once the list view binds them again.
	 */
	private List<LeftMenuModel> dataList = null;
	private Context context = null;
	private boolean isIndicate = true;
	
	class Holder {
		ImageView icon = null;
		TextView title = null;
		View indicate = null;
	}
	
	public LeftMenuAdapter(Context context,List<LeftMenuModel> data) {
		this.context = context;
		this.dataList = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled row already carries its Holder in the tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.left_menu_item_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.left_menu_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.left_menu_item_title);
			holder.indicate = convertView.findViewById(R.id.left_menu_item_indicate);
			convertView.setTag(holder);
		}else {
				holder = (Holder) convertView.getTag();
		}
		try {
			LeftMenuModel model = dataList.get(position);
			
			// Expanded entries show no icon; both branches set visibility because a recycled row
			// keeps whatever state the previous row left on it.
			if (model.isExpand()) {
				holder.icon.setVisibility(View.GONE);
			}else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(model.getIconRes());
			}
			holder.title.setText(model.getTitle());
			
			// The indicator and highlight colour need both a selected model and isIndicate true;
			// with isIndicate false every row gets the normal colour. Colours are read from theme
			// attributes resolved to a resource id, so they follow the active theme.
			if (model.isSelected() && isIndicate) {
				holder.indicate.setVisibility(View.VISIBLE);
				
				TypedValue typedValue = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.leftmenuTitleTextColor, typedValue, true);
				holder.title.setTextColor(context.getResources().getColor(typedValue.resourceId));
			}else {
				holder.indicate.setVisibility(View.GONE);

				TypedValue typedValue = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.leftmenuTextColor, typedValue, true);
				holder.title.setTextColor(context.getResources().getColor(typedValue.resourceId));
				
			}
		}catch(Exception e) {
			// A failure is logged and the row is returned as far as it was bound, so one bad entry
			// does not stop the list from drawing.
			Logger.error(e);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIsIndicate(boolean indicate) {
		isIndicate = indicate;
	}

	public List<LeftMenuModel> getDataList() {
		return dataList;
	}

	public void setDataList(List<LeftMenuModel> dataList) {
		this.dataList = dataList;
	}
	
}
