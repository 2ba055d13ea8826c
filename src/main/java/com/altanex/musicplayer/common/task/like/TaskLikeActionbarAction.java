/*
 * Does the same like toggle as the list version, but drives an ImageButton. doInBackground deletes
 * or inserts the MusicLikeDB row depending on whether the shared arrKeys list already holds
 * musicId, updates that list to match, and returns whether the song is now liked. onPostExecute
 * closes the progress dialog opened in onPreExecute and sets the star icon. It uses fixed dark
 * drawables when isPlayer is set and theme-resolved ones otherwise.
 */
package com.altanex.musicplayer.common.task.like;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.utils.StarProgressDialog;

import java.util.ArrayList;

public class TaskLikeActionbarAction extends AsyncTask<String, Void, Boolean> {
    Context context;
    String musicId = "";
    ImageButton imageButton;
    boolean isPlayer = false;
    int likeType;
    StarProgressDialog dialog;
    /**
     * The caller owns this list, and it is changed on the background thread; whether it holds
     * musicId decides between delete and insert.
     */
    ArrayList<String> arrKeys;

    public TaskLikeActionbarAction(Context context, ImageButton imgbtn, String musicId, int likeType, ArrayList<String> arrKeys, boolean isPlayer) {
        this.context = context;
        this.dialog = new StarProgressDialog(context);
        this.musicId = musicId;
        this.imageButton = imgbtn;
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
            // After a failure the result is read back from the list, which changes only after a
            // successful database call. A failed delete leaves the key in place and returns true;
            // a failed insert leaves it out and returns false.
            bResult = arrKeys.contains(musicId);
        }
        return bResult;
    }

    @Override
    protected void onPostExecute(Boolean bResult) {
        try {
            super.onPostExecute(bResult);
            dialog.closeDialog();
            TypedValue typedValue = new TypedValue();
            // A null imageButton throws on setImageResource and is caught below; by then the
            // dialog has already been closed.
            if (isPlayer) {
                if (bResult == true) {
                    imageButton.setImageResource(R.drawable.xml_selector_star_on_list_dark);
                } else {
                    imageButton.setImageResource(R.drawable.xml_selector_star_off_list_dark);
                }
            } else {
                if (bResult == true) {
                    context.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
                    imageButton.setImageResource(typedValue.resourceId);
                } else {
                    context.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
                    imageButton.setImageResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
