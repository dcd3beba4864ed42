/*
 * One pager page: a two-column RecyclerView grid of videos. The list may arrive before or after
 * the view exists, so showVideos is called from both onCreateView and updateVideoList and does
 * nothing until the view is there. Each call builds a fresh GridAdapter over the current list.
 * updateAndShuffleVideoList shows a shuffled copy, and updateFavourites only redraws the adapter
 * already in place.
 */
package bellatix.drawanime.presentation.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bellatix.drawanime.R;
import bellatix.drawanime.datamodel.Config;
import bellatix.drawanime.datamodel.Video;

public class GridFragment extends Fragment {

    private Config mConfig;
    private List<Video> mVideoList;
    private RecyclerView mRecyclerView;

    public static GridFragment newInstance() {
        return new GridFragment();
    }

    public void setConfig(Config config) {
        mConfig = config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_grid, container, false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        showVideos();
        return mRecyclerView;
    }

    public void updateVideoList(List<Video> videoList) {
        mVideoList = videoList;
        showVideos();
    }

    public void updateAndShuffleVideoList(List<Video> videoList) {
        // Copying first means the shuffle never reorders the caller's list, which GridActivity
        // also keeps as mVideoList.
        List<Video> shuffled = new ArrayList<>(videoList);
        Collections.shuffle(shuffled);
        updateVideoList(shuffled);
    }

    public void updateFavourites(List<Video> videoList) {
        // Redraws every row of the current adapter; before onCreateView or before the first list
        // arrives there is nothing to redraw, so nothing happens.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void showVideos() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(new GridAdapter(getActivity(), mVideoList));
        }
    }
}
