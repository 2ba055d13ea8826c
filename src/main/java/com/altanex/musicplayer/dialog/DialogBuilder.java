/*
 * Holds the settings for a custom dialog and inflates its layout as soon as it is built. The
 * constructor takes a layout resource id, inflates it with the given Context, and keeps the
 * result, which getLayout returns. Each configuring setter stores its value in a protected field
 * and returns this, so calls can be chained. Text passed as a resource id is resolved to a String
 * right away. The dialog field is never assigned in this class, so dismiss acts only once
 * something else has set it.
 */
package com.altanex.musicplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

public class DialogBuilder {
    /**
     * Used both to inflate the layout and to resolve string resource ids in the int overloads.
     */
    protected Context context;

    protected String message;
    protected String title;

    /**
     * Layout resource id, since the constructor passes it straight to LayoutInflater.inflate.
     */
    protected int dialogId;

    protected String positiveButtonText;
    protected String negativeButtonText;
    protected String neutralButtonText;

    /**
     * Inflated once in the constructor, so getLayout hands back the same view instance on every
     * call.
     */
    protected View layout;

    protected CustomDialog dialog;

    protected View.OnClickListener listenerOnClick;
    protected DialogInterface.OnKeyListener listenerOnKey;

    protected AdapterView.OnItemClickListener listenerListView;

    protected View contentView;
    protected DialogInterface.OnClickListener positiveButtonClickListener;
    protected DialogInterface.OnClickListener negativeButtonClickListener;
    protected DialogInterface.OnClickListener neutralClickListener;

    /**
     * Inflation runs here, so an id that is not a valid layout resource fails at construction,
     * before any setter runs.
     */
    public DialogBuilder(Context context, int dialogID) {
        this.context = context;
        this.dialogId = dialogID;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout_ attributes on the layout's top element are not applied
        // against any parent.
        layout = inflater.inflate(dialogId, null);
    }

    /**
     * Each setter only stores its argument and returns this; nothing is applied to a view at call
     * time.
     */
    public DialogBuilder setOnClickListener(View.OnClickListener listener) {
        this.listenerOnClick = listener;
        return this;
    }

    public DialogBuilder setListViewListener(AdapterView.OnItemClickListener listener) {
        this.listenerListView = listener;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.listenerOnKey = listener;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The resource is looked up through context at call time, so the stored message does not
     * follow later configuration or locale changes.
     */
    public DialogBuilder setMessage(int message) {
        this.message = (String)context.getText(message);
        return this;
    }

    public DialogBuilder setTitle(int title) {
        this.title = (String)context.getText(title);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }


    public DialogBuilder setContentView(View v) {
        contentView = v;
        return this;
    }

    /**
     * Text and listener are stored as a pair, so a second call replaces both.
     */
    public DialogBuilder setPositiveButton(int positiveButtonText,
                                           DialogInterface.OnClickListener listener) {
        this.positiveButtonText = (String)context.getText(positiveButtonText);
        positiveButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(String positiveButtonText,
                                           DialogInterface.OnClickListener listener) {
        this.positiveButtonText = positiveButtonText;
        positiveButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int negativeButtonText,
                                           DialogInterface.OnClickListener listener) {
        this.negativeButtonText = (String)context.getText(negativeButtonText);
        negativeButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String negativeButtonText,
                                           DialogInterface.OnClickListener listener) {
        this.negativeButtonText = negativeButtonText;
        negativeButtonClickListener = listener;
        return this;
    }

    /**
     * These setters have empty bodies here, so calling them on a plain DialogBuilder changes no
     * state.
     */
    public void setSelectedCount(int selectedCount){};
    public void setMinusCount(int nMinusCount) {}
    public void setDownloadCase(int downloadCase){}
    public void setRealDownloadCount(int nRealDownloadCount){}
    public void setExistLimitedSong(int existLimitedSong) {}

    /**
     * Returns this without touching any field.
     */
    public DialogBuilder setAddDialogListener(){
        return this;
    }

    /**
     * Unlike the positive and negative buttons, the neutral button has only a String overload.
     */
    public DialogBuilder setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener listener){
        this.neutralButtonText = neutralButtonText;
        neutralClickListener = listener;
        return this;
    }
    public void setIsDownloadAcitivty(boolean isDownloadAcivity){}

    public void setSongTitle(String strSongTitle){}

    public void setMembershipName(String membershipName){}

    public void setDownloadRemain(int downloadRemain){}
    public void setIsRemainView(boolean isRemainView){}
    public void setOwnerLimitNum(int ownerLimitNum){};

    /**
     * Does nothing while dialog is null, which is its value unless something outside this class
     * assigns it.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public View getLayout(){
        return layout;
    }
}
