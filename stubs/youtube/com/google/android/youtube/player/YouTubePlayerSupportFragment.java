/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (no registry serves that
 * library): a support Fragment that, once started, reports NETWORK_ERROR when the device has no active
 * network, else success with a new YouTubePlayer.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mListener;

    /**
     * This stub ignores the developer key. The library checks it and can report
     * DEVELOPER_KEY_INVALID.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            mListener.onInitializationSuccess(this, new YouTubePlayer(), false);
        } else {
            mListener.onInitializationFailure(this, YouTubeInitializationResult.NETWORK_ERROR);
        }
        mListener = null;
    }
}
