/*
 * Builds one of two equalizer alert dialogs, chosen by the type set before the dialog is created:
 * a name prompt that stores the preset data handed in through setEqPresetData, or a list of
 * presets to pick from. Both paths report the saved or picked preset by casting the listener from
 * setListener to an EqPresetMessageListener and calling setPreset. Every setter only stores a
 * field that onCreateDialog reads once, so the setters must run before the dialog is shown. With
 * five bands the list comes from the preset database; with any other band count it is the user
 * presets merged into the device preset list.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.PresetDialogAdapter;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.database.EqualizerPresetDB;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class EqDialogFragment extends DialogFragment {

    public static final int EQ_PRESET_SAVE = 0;
    public static final int EQ_PRESET = 1;

    /**
     * Defaults to EQ_PRESET_SAVE. Any value other than the two constants makes onCreateDialog
     * return null.
     */
    private int dialogType = 0;
    private EqPresetsData eqPresetData;
    /**
     * Only the value 5 selects the full database list. Every other count selects user presets plus
     * device presets.
     */
    private int mNumberOfBands = 5;

    /**
     * Shared no-op listener used until setListener is called. It is not an
     * EqPresetMessageListener, so the casts below throw, and the only result is a log entry.
     */
    private static BaseMessageListener.MessageListener listener = new BaseMessageListener.MessageListener() {
        @Override public void loadCompleate() {}
    };
    private BaseMessageListener.MessageListener msgListener = listener;

    /* Device presets shown for non-5-band equalizers */
    private ArrayList<EqPresetsData> arrDevicePreset = new ArrayList<EqPresetsData>();

    public static EqDialogFragment newInstance() {
        return new EqDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (dialogType == EQ_PRESET_SAVE) {
            final View view = inflater.inflate(R.layout.dialog_title, null);
            final TextView contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
            final EditText contentEditText = (EditText) view.findViewById(R.id.tv_dialog_update);

            contentView.setVisibility(View.GONE);
            contentEditText.setVisibility(View.VISIBLE);
            contentEditText.setFocusable(true);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setView(view);
            alertDialogBuilder.setTitle("NEW PRESET");

            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setPositiveButton(R.string.dialog_add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // An empty name skips saving and shows no message, yet the builder's
                        // positive button still closes the dialog. A name made only of spaces is
                        // not empty and is saved.
                        if (!"".equals(contentEditText.getText().toString())) {
                            /* Save Device Preset to DB */
                            eqPresetData.setPresetName(contentEditText.getText().toString());
                            // The preset is stored before the listener is told. If the insert
                            // fails, the listener and the analytics event are both skipped and the
                            // failure toast shows. If setEqPresetData was never called, the null
                            // preset fails the line above and takes the same route.
                            EqualizerPresetDB.insertPresetDb(getActivity(), eqPresetData);

                            // The inner catch keeps a wrong listener type from reaching the outer
                            // catch. The preset therefore stays saved and no failure toast
                            // appears.
                            if (msgListener != null) {
                                try {
                                    ((BaseMessageListener.EqPresetMessageListener) msgListener).setPreset(eqPresetData);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            }

                            /* Google Analytics */
                            GoogleAnalyticsUtil gaUtil = new GoogleAnalyticsUtil(getActivity());
                            gaUtil.send("eq_preset_create");
                        }
                    } catch (Exception e){
                        Logger.error(e);
                        Toast.makeText(getActivity(), "Could not save preset", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog = alertDialogBuilder.create();
        }
        else if (dialogType == EQ_PRESET) {
            final View view = inflater.inflate(R.layout.dialog_preset_select, null);

            // - 프리셋 리스트 뷰
            ListView lvPresetList = (ListView) view.findViewById(R.id.lv_dialog_presets);
            ArrayList<EqPresetsData> arrPreset = new ArrayList<EqPresetsData>();
            final BaseAdapter adapter;

            // Only the five-band case reads the full preset list from the database.
            if (mNumberOfBands == 5 ) {
                /* Initial Equalizer Preset */
                arrPreset = EqualizerPresetDB.getEqPresetListDb(getActivity());
            } else {
                // User presets are inserted at index 0 of arrDevicePreset, the list passed to
                // setArrayDevicePresetData, so the caller's list is changed in place. With user
                // presets A, B and device presets X, Y, the loop yields B, A, X, Y.
                arrPreset = EqualizerPresetDB.getEqMyPresetListDb(getActivity());
                if (arrPreset.size() > 0) {
                    /* Put user presets in front of the device presets, in reverse order */
                    for(int i = 0; i < arrPreset.size(); i++) {
                        arrDevicePreset.add(0, arrPreset.get(i));
                    }
                }
                arrPreset = arrDevicePreset;
            }

            adapter = new PresetDialogAdapter(getActivity(), R.layout.adapter_preset_dialog, arrPreset);
            lvPresetList.setScrollingCacheEnabled(false);
            lvPresetList.setAdapter(adapter);
            lvPresetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // - 선택한 프리셋이 적용되도록 listener 동작
                    if (msgListener != null) {
                        // As in the save path, a listener of the wrong type is only logged, and
                        // the dialog still closes.
                        try {
                            ((BaseMessageListener.EqPresetMessageListener) msgListener)
                                    .setPreset((EqPresetsData) adapter.getItem(position));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    // A list tap does not close the dialog by itself the way the builder's buttons
                    // do, so it is dismissed here.
                    dismiss();
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setView(view);
            alertDialogBuilder.setTitle("PRESETS");

            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog = alertDialogBuilder.create();
        }

        // Null when dialogType matches neither constant.
        return dialog;
    }

    /* Equalizer Save Preset Data */
    public void setEqPresetData(EqPresetsData eqPresetData) {
        this.eqPresetData = eqPresetData;
    }

    public void setType(int type) {
        this.dialogType = type;
    }

    public void setListener(BaseMessageListener.MessageListener listener) {
        this.msgListener = listener;
    }

    /**
     * The list is kept by reference. It receives the user presets when a non-five-band list dialog
     * is built.
     */
    public void setArrayDevicePresetData(ArrayList<EqPresetsData> preset) {
        this.arrDevicePreset = preset;
    }

    public void setNumberOfBands(int number) {
        this.mNumberOfBands = number;
    }
}
