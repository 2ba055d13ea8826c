/*
 * Toggles one song's like state on a background thread and then redraws a star icon to match. The
 * caller's arrKeys list decides the direction: if it already holds musicId, the row is deleted
 * from MusicLikeDB and the key is removed; otherwise a row is inserted and the key is added. A
 * progress dialog opens in onPreExecute and closes in onPostExecute. onPostExecute uses a fixed
 * dark drawable when isPlayer is set and a theme-attribute drawable otherwise.
 */
package com.altanex.musicplayer.common.task.like;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.ImageView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.utils.StarProgressDialog;

import java.util.ArrayList;

public class TaskLikeAction extends AsyncTask<String, Void, Boolean> {
    Context context;
    String musicId = "";
    ImageView imageView;
    boolean isPlayer = false;
    int likeType;
    StarProgressDialog dialog;
    /**
     * The caller shares this list, and it is changed in place on the background thread, so the
     * caller sees the new like set after the task runs.
     */
    ArrayList<String> arrKeys;

    public TaskLikeAction(Context context, ImageView imgbtn, String musicId, int likeType, ArrayList<String> arrKeys, boolean isPlayer) {
        this.context = context;
        this.dialog = new StarProgressDialog(context);
        this.musicId = musicId;
        this.imageView = imgbtn;
        this.likeType = likeType;
        this.arrKeys = arrKeys;
        this.isPlayer = isPlayer;
    }

    @Override
    protected void onPreExecute() {
        this.dialog.viewDialog();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean bResult = false;
        try {
            if(arrKeys.contains(musicId)) {
                // If deleteDb throws, bResult stays true from here and the star is drawn as still
                // liked; if insertDb throws, bResult stays false.
                bResult = true;
                new MusicLikeDB().deleteDb(context, musicId, likeType);
                arrKeys.remove(musicId);
                bResult = false;
            }else {
                new MusicLikeDB().insertDb(context, musicId, likeType);
                arrKeys.add(musicId);
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    @Override
    protected void onPostExecute(Boolean bResult) {
        try {
            super.onPostExecute(bResult);
            dialog.closeDialog();
            TypedValue tv = new TypedValue();
            // A null imageView skips drawing, but the dialog above has still been closed.
            if (imageView != null) {
                if(isPlayer){
                    if (bResult == true) {
                        imageView.setImageResource(R.drawable.xml_selector_star_on_list_dark);
                    } else {
                        imageView.setImageResource(R.drawable.xml_selector_star_off_list_dark);
                    }
                }else {
                    if (bResult == true) {
                        // resolveAttribute with resolveRefs set to true follows references, so
                        // tv.resourceId holds the drawable that the current theme assigns to the
                        // attribute.
                        context.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, tv, true);
                        imageView.setImageResource(tv.resourceId);
                    } else {
                        context.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, tv, true);
                        imageView.setImageResource(tv.resourceId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
