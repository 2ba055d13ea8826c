/*
 * Lists the song title and artist as they read when their ISO-8859-1 bytes are decoded in each
 * charset the runtime offers, and reports the picked charset to the listener. The caller sets
 * title, artist and listener before the dialog is created, because onCreateDialog reads them once.
 * A pick casts the listener to TagEncodeListMessageListener, calls setEncode with that row's
 * Charset and closes the dialog.
 */
package com.altanex.musicplayer.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.etc.TagEncodeListDialogAdapter;
import com.altanex.musicplayer.data.TagEncodeData;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.utils.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

public class TagEncodeDialogFragment extends DialogFragment {

    public static final int TAG_ENCODE_SELECT = 0;

    /**
     * Defaults to TAG_ENCODE_SELECT, the only type handled. Other values make onCreateDialog
     * return null.
     */
    private int dialogType = 0;
    private String songTitle = "";
    private String artist = "";

    /**
     * Shared no-op listener. It is not a TagEncodeListMessageListener, so a pick made before
     * setListener only logs the failed cast.
     */
    private static BaseMessageListener.MessageListener listener = new BaseMessageListener.MessageListener() {
        @Override
        public void loadCompleate() {
        }
    };
    private BaseMessageListener.MessageListener msgListener = listener;

    public static TagEncodeDialogFragment newInstance() {
        return new TagEncodeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (dialogType == TAG_ENCODE_SELECT) {
            final View view = inflater.inflate(R.layout.dialog_preset_select, null);

            // A failure while filling the list is logged, and the dialog is still built around the
            // same view.
            try {
                final ListView lvEncodeList = (ListView) view.findViewById(R.id.lv_dialog_presets);
                // Title and artist are joined so each row previews both, for example "Title |
                // Artist". A null title or artist appears as the text "null".
                ArrayList<TagEncodeData> arrEncode = getCharset(songTitle + " | " +artist);

                final BaseAdapter adapter = new TagEncodeListDialogAdapter(getActivity(), R.layout.adapter_preset_dialog, arrEncode);

                lvEncodeList.setScrollingCacheEnabled(false);
                lvEncodeList.setAdapter(adapter);
                lvEncodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (msgListener != null) {
                            try {
                                ((BaseMessageListener.TagEncodeListMessageListener) msgListener)
                                        .setEncode(((TagEncodeData) adapter.getItem(position)).getCharSet());
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }

                        // A list tap does not close the dialog the way the builder's buttons do,
                        // so it is dismissed explicitly.
                        TagEncodeDialogFragment.this.dismiss();
                    }
                });
            } catch (Exception e) {
                Logger.error(e);
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setView(view);
            alertDialogBuilder.setTitle(getString(R.string.tag_encoding_title));

            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog = alertDialogBuilder.create();
        }

        return dialog;
    }

    /* Reinterprets the ISO-8859-1 bytes of the text in every available charset */
    private ArrayList<TagEncodeData> getCharset(String text) {
        ArrayList<TagEncodeData> list = new ArrayList<TagEncodeData>();

        try {
            // availableCharsets returns a sorted map, so there is one row per charset, in order of
            // canonical charset name.
            Map<String, Charset> map = Charset.availableCharsets();

            for (Map.Entry<String, Charset> e : map.entrySet()) {
                // Encoding to ISO-8859-1 turns each char up to U+00FF back into a single byte,
                // which undoes text that was decoded as ISO-8859-1. Chars above that range become
                // '?' bytes. Decoding the bytes in this entry's charset gives the row's preview.
                String transText = new String(text.getBytes("ISO-8859-1"), e.getValue());
                TagEncodeData data = new TagEncodeData();

                data.setTitle(transText);
                data.setCharSet(e.getValue());

                list.add(data);
            }

            return list;

        } catch (Exception e) {
            // An exception ends the loop, and the rows added before it are still returned.
            Logger.error(e);
        }

        return list;
    }

    public void setType(int type) {
        this.dialogType = type;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setListener(BaseMessageListener.MessageListener listener) {
        this.msgListener = listener;
    }
}
