/*
 * Base fragment that binds to the music playback service while it is started and relays action-bar
 * visibility checks to an optional listener. onStart binds through ServiceUtil using the srvConn
 * callback, and onStop unbinds with the returned token. When the connection arrives, the binder is
 * wrapped as IMusicPlayer in mService and onStartServiceConnection runs. Subclasses should
 * therefore treat mService as usable only after that hook has fired.
 */
package com.altanex.musicplayer.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.listener.OnActionBarCheckListener;
import com.altanex.musicplayer.utils.ServiceUtil;

public class BasicFragment extends Fragment implements OnActionBarCheckListener {

    /**
     * Token returned by bindToService in onStart; onStop passes it back to unbind.
     */
    public ServiceUtil.ServiceToken mToken;
    /**
     * Null until onServiceConnected runs, and reset to null when the connection is lost.
     */
    public IMusicPlayer mService = null;
    public void initActionBar(){}

    /**
     * Hook called right after mService is set; empty here.
     */
    public void onStartServiceConnection(){};
    @Override
    public void onStart() {
        mToken = ServiceUtil.bindToService(getActivity(), srvConn);
        super.onStart();
    }

    @Override
    public void onStop() {
        ServiceUtil.unbindFromService(mToken);
        super.onStop();
    }
    public void setAdapterData(String data){}

    @Override
    public void onCheckVisiable(boolean isVisiable) {
        // Forwards only when a listener has been set; otherwise the call is dropped.
        if(getOnActionBarCheckListener() != null) getOnActionBarCheckListener().onCheckVisiable(isVisiable);
    }

    private OnActionBarCheckListener onActionBarCheckListener = null;

    public OnActionBarCheckListener getOnActionBarCheckListener() {
        return onActionBarCheckListener;
    }

    public void setOnActionBarCheckListener(OnActionBarCheckListener onActionBarCheckListener) {
        this.onActionBarCheckListener = onActionBarCheckListener;
    }


    public ServiceConnection srvConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(final ComponentName className) {
            mService = null;
        }

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {

            // The AIDL Stub turns the raw binder into an IMusicPlayer. It is assigned before the
            // hook runs, so the hook can use mService.
            mService = IMusicPlayer.Stub.asInterface(service);
            onStartServiceConnection();
        }
    };
}
