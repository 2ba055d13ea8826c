/*
 * Shows the folders that hold songs and opens a folder's song list when one is tapped.
 * onCreateView binds the list view to a FolderListAdapter over an empty list and then starts a
 * background task. The task's result replaces the adapter's folder list on the UI thread. The
 * adapter also receives the playback service once the inherited service connection starts. A tap
 * starts FrogActivity with the folder path and a title taken from that path.
 */
package com.altanex.musicplayer.fragment.folder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.folder.FolderListAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.fragment.MusicFragment;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class FolderListFragment extends MusicFragment implements AdapterView.OnItemClickListener{

    private View rootView;
    private ArrayList<String> mFolderList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folderlist, null);

        setListViewAdapter();

        // - DB에서 DIR 리스트 가져오기
        new FolderListLoadTask().execute();

        return rootView;
    }

    /* (non-Javadoc)
     * @see com.altanex.musicplayer.fragment.MusicFragment#setListViewAdapter()
     */
    @Override
    protected void setListViewAdapter() {
        listView = (ListView) rootView.findViewById(R.id.lv_folderlist);
        // listView and adapter are inherited fields. The adapter starts with the empty mFolderList
        // and is filled later by FolderListLoadTask.
        adapter = new FolderListAdapter(getActivity(), R.layout.adapter_folderlist, mFolderList, getActivity());
        listView.setScrollingCacheEnabled(false);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /* (non-Javadoc)
     * @see com.altanex.musicplayer.fragment.MusicFragment#onStartServiceConnection()
     */
    public void onStartServiceConnection() {
        super.onStartServiceConnection();
        // mService is passed on after the superclass has handled the connection, so the adapter
        // gets the connected service.
        setServiceForAdapter();
    }

    private void setServiceForAdapter() {
        ((FolderListAdapter) adapter).setService(mService);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = "";

        // - Title is the path part from the last "/"
        try {
            // The substring keeps the slash, so "/sdcard/Music" gives "/Music". For a path without
            // "/", lastIndexOf returns -1 and substring throws. The title then stays empty.
            title = ((String) adapter.getItem(position)).substring(((String) adapter.getItem(position)).lastIndexOf("/"));
        } catch (Exception e) {
            Logger.error(e);
        }

        Intent foldersListIntent = new Intent();
        foldersListIntent.setClass(getActivity(), FrogActivity.class);
        foldersListIntent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
        foldersListIntent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_FOLDERS);
        // The full path is sent here, while TITLE_NAME carries only the last segment.
        foldersListIntent.putExtra("FOLDER_NAME", (String) adapter.getItem(position));
        foldersListIntent.putExtra("TITLE_NAME", title);
        getActivity().startActivity(foldersListIntent);
    }

    private class FolderListLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> tempList = new ArrayList<String>();

            try {
                // On failure the exception is logged and the empty list created above is returned.
                tempList = MusicUtils.getSongDirListForDB(getActivity());
            } catch (Exception e) {
                Logger.error(e);
            }

            return tempList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);

            ((FolderListAdapter) adapter).setFolderList(result);
            // This runs on the UI thread after doInBackground, so the adapter can be updated and
            // redrawn here.
            adapter.notifyDataSetChanged();
        }
    }

}
