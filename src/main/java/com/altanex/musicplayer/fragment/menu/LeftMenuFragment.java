/*
 * Builds the left navigation drawer: a list of two rows with row ids 1 and 17, and below it a
 * theme button, a setting button and a tag button. Row and button clicks go to the host activity
 * through CallbackLeftMenu, which onAttach requires the activity to implement. Until onAttach
 * runs, mCallback points at a static default whose getUiType returns 1. onResume reads getUiType
 * to bring the highlighted row back in line with the current screen. Picking a theme in the dialog
 * saves it to the SETTING preferences and restarts MainActivity.
 */
package com.altanex.musicplayer.fragment.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.LeftMenuAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.LeftMenuModel;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends BasicFragment implements View.OnClickListener{
	/**
	 * Starts as the static default so calls made before onAttach do not hit null; onAttach
	 * replaces it with the activity.
	 */
	private CallbackLeftMenu mCallback = callbacks;
	private LinearLayout ll_left_menu_theme;
	private LinearLayout ll_left_menu_setting;
	private LinearLayout ll_left_menu_tag;
	private View left_menu_setting_item_indicate;

	private ListView listView = null;
	private LeftMenuAdapter adapter;

	/**
	 * goLeftFragment receives a row id: 1 or 17 from the list, or 23 from the setting button.
	 * getUiType reports which screen is current, and onResume reacts only to 1 and 100.
	 */
	public interface CallbackLeftMenu{
        void goLeftFragment(int type);
        int getUiType();
    }
	
	protected Handler mHandler = new Handler();
	
	/**
	 * Default callback: goLeftFragment does nothing and getUiType returns 1, so an unattached
	 * fragment behaves as if UI type 1 were showing.
	 */
	private static CallbackLeftMenu callbacks = new CallbackLeftMenu() {
		
		@Override
		public void goLeftFragment(int type) {
			
		}

        @Override
        public int getUiType() {
            return 1;
        }
    };

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public void onResume() {
		// Type 1 marks only the row whose id is 17 as selected, so for rows [1, 17] index 1 ends
		// up highlighted. Type 100 shows the setting indicator and turns off the adapter's own
		// indicator. Any other type leaves the list as it is.
		if(mCallback.getUiType() == 1 || mCallback.getUiType() == 100){
			if(mCallback.getUiType() == 1) {
				// adapter is set in onCreateView, which the lifecycle runs before onResume.
				List<LeftMenuModel> menuList = adapter.getDataList();
				for (int i = 0; i < menuList.size(); i++) {
					if (menuList.get(i).getRowId() == 17) {
						menuList.get(i).setSelected(true);
					} else {
						menuList.get(i).setSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
			}else if(mCallback.getUiType() == 100){
				left_menu_setting_item_indicate.setVisibility(View.VISIBLE);
				adapter.setIsIndicate(false);
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View fragment = inflater.inflate(R.layout.fragment_leftmenu, container, false);
		
		// An empty listener makes the drawer background clickable, so taps on it are consumed
		// there.
		fragment.findViewById(R.id.left_drawer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		listView = (ListView)fragment.findViewById(R.id.left_menu_list_view);
		
		adapter = new LeftMenuAdapter(getActivity(), setAdapterData());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Rows with id -1 are ignored. Otherwise exactly one row is selected, the activity
				// receives the list position, and navigation uses the row id rather than the
				// position.
				int rowId = ((LeftMenuModel) adapter.getItem(position)).getRowId();
				if(rowId != -1) {
					List<LeftMenuModel> menuList = adapter.getDataList();
					for (int i = 0; i < menuList.size(); i++) {
						menuList.get(i).setSelected(false);
					}
					menuList.get(position).setSelected(true);

                    // If the host is not a MainActivity the cast throws; the error is logged and
                    // the selection and navigation still go ahead.
                    try{
                        ((MainActivity)getActivity()).setLeftIndiType(position);
                    }catch(Exception e){
                        Logger.error(e);
                    }

					adapter.notifyDataSetChanged();
					mCallback.goLeftFragment(rowId);

				}
			}
		});

        ll_left_menu_theme = (LinearLayout)fragment.findViewById(R.id.ll_left_menu_theme);
        ll_left_menu_setting = (LinearLayout)fragment.findViewById(R.id.ll_left_menu_setting);
		ll_left_menu_tag = (LinearLayout)fragment.findViewById(R.id.ll_left_menu_tag);
		left_menu_setting_item_indicate= fragment.findViewById(R.id.left_menu_setting_item_indicate);

		ll_left_menu_theme.setOnClickListener(this);
		ll_left_menu_setting.setOnClickListener(this);
		ll_left_menu_tag.setOnClickListener(this);

		return fragment;
	}
	
	/**
	 * Pairs each title in left_menu_item_array by index with a theme-resolved icon and a fixed row
	 * id: index 0 becomes (home icon, id 1) and index 1 becomes (like icon, id 17). Only the first
	 * row starts selected. The string array must not have more entries than imgArray and idArray,
	 * which hold two each.
	 */
	private List<LeftMenuModel> setAdapterData() {
		List<LeftMenuModel> dataList = new ArrayList<>();

		String[] textArray = getResources().getStringArray(R.array.left_menu_item_array);

		TypedValue homeIcon = new TypedValue();
		// With resolveRefs set to true, resourceId receives the drawable that the active theme
		// maps to this attribute, so the icons follow the theme.
		getActivity().getTheme().resolveAttribute(R.attr.leftmenuMusichomeIcon, homeIcon, true);
		TypedValue likeIcon = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.leftmenuLikeMusicIcon, likeIcon, true);

		Integer[] imgArray = { homeIcon.resourceId, likeIcon.resourceId };
		Integer[] idArray = { 1, 17 };

		LeftMenuModel model;

		for (int i = 0; i < textArray.length; i++) {
			model = new LeftMenuModel();

			if (i==0) {
				model.setSelected(true);
			}

			model.setTitle(textArray[i]);
			model.setIconRes(imgArray[i]);
			model.setRowId(idArray[i]);

			if (imgArray[i]==-1){
				model.setExpand(true);
			}

			dataList.add(model);
		}
		return dataList;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activityが CallbackLeftMenuを実装していなければ、例外を投げる
        if (!(activity instanceof CallbackLeftMenu)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallback = (CallbackLeftMenu) activity;
	}

	@Override
	public void onClick(View v) {
		// Dialog type 4 is paired with ThemeMessageListener; its single-argument select applies
		// the choice.
		if(v.getId() == R.id.ll_left_menu_theme){
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(4);
			dialog.setListener(new ThemeMessageListener());
			dialog.show(getFragmentManager(), "theme");
		}else if(v.getId()==R.id.ll_left_menu_setting){
		    // 23 is not a list row id, so the list selection is left unchanged here.
		    mCallback.goLeftFragment(23);//as indicate type

		}else if(v.getId()==R.id.ll_left_menu_tag){
			// Looks for the package among launcher activities. If it is found, its launch intent
			// is started. If not, its store page opens through a market: URI, and the web URL is
			// used when no activity handles market:.
			boolean isInstall =false;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			PackageManager pm = getActivity().getPackageManager();
			List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
			for (ResolveInfo ri : appList) {
				if ("com.music.star.startag".equals(ri.activityInfo.packageName)) {
					isInstall =true;
				}
			}

			if(isInstall) {
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.music.star.startag");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return;
			}else{
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.music.star.startag")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.music.star.startag")));
				}
			}
		}
	}
	
	/**
	 * Only the single-argument select acts: themeId 0 selects theme 0, and any other value selects
	 * theme 1.
	 */
	class ThemeMessageListener implements BaseMessageListener.ThemeSelectMessageListener {
		@Override
		public void loadCompleate() {

		}

		@Override
		public void select(Context con, int themeId) {

		}

		@Override
		public void select(int themeId) {

			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			// A missing key counts as theme 1. For example, with nothing stored and themeId 3,
			// nowTheme is 1, so nothing is written and there is no restart.
			int nowTheme = mSettingPref.getInt("theme", 1);//now

			if (themeId == 0) {
				if (nowTheme != 0) {
					// The static field and the stored preference are both updated, and the
					// activity restarts only when the value actually changes.
					MyApplication.MY_THEME = 0;
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("theme", 0);
					editor.apply();
					changeThemeActivity();
				}
			} else {
				if (nowTheme != 1) {
					MyApplication.MY_THEME = 1;
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("theme", 1);
					editor.apply();
					changeThemeActivity();
				}
			}
		}
	}
	
	/**
	 * Finishes the current activity and starts a new MainActivity with CLEAR_TOP and the
	 * HOMEBUTTON_LIST extra.
	 */
	private void changeThemeActivity(){
		getActivity().finish();
		Intent intent=new Intent(getActivity(),MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("homebutton",UIConstants.HOMEBUTTON_LIST);
		startActivity(intent);
	}
}
