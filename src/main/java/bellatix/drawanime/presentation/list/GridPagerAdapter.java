/*
 * Supplies two tabs of GridFragment: position 1 is titled trending and position 0 recent, and both
 * get the same Config. It keeps a reference to each fragment so that updateVideos and
 * updateFavourites can push new lists into whichever tabs exist. instantiateItem refreshes those
 * references because the fragment manager may return fragments rebuilt from saved state instead of
 * calling getItem.
 */
package bellatix.drawanime.presentation.list;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import bellatix.drawanime.R;
import bellatix.drawanime.datamodel.Config;
import bellatix.drawanime.datamodel.Video;

public class GridPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private GridFragment mTrendingFragment, mRandomFragment;
    private Config mConfig;

    public GridPagerAdapter(FragmentManager fm, Context context, Config config) {
        super(fm);
        mContext = context;
        mConfig = config;
    }

    @Override
    public GridFragment getItem(int position) {
        // Any position other than 1 maps to the random fragment; each fragment is created once and
        // then reused.
        GridFragment fragment;
        if (position == 1) {
            if (mTrendingFragment == null) {
                mTrendingFragment = GridFragment.newInstance();
                mTrendingFragment.setConfig(mConfig);
            }
            fragment = mTrendingFragment;
        } else {
            if (mRandomFragment == null) {
                mRandomFragment = GridFragment.newInstance();
                mRandomFragment.setConfig(mConfig);
            }
            fragment = mRandomFragment;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After recreation, super can return a restored fragment, so it gets the config again and
        // replaces the cached reference.
        GridFragment fragment = (GridFragment) super.instantiateItem(container, position);
        fragment.setConfig(mConfig);
        if (position == 1) {
            mTrendingFragment = fragment;
        } else {
            mRandomFragment = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 1 ? mContext.getString(R.string.tab_trending) : mContext.getString(R.string.tab_recent);
    }

    /**
     * A null list is ignored and tabs not yet created are skipped; the trending tab receives the
     * list through updateVideoList and the random tab through updateAndShuffleVideoList.
     */
    public void updateVideos(List<Video> videoList) {
        if (videoList != null) {
            if (mTrendingFragment != null) {
                mTrendingFragment.updateVideoList(videoList);
            }
            if (mRandomFragment != null) {
                mRandomFragment.updateAndShuffleVideoList(videoList);
            }
        }
    }

    /**
     * Same null and missing-tab rules as updateVideos, with the same list passed to both tabs.
     */
    public void updateFavourites(List<Video> videoList) {
        if (videoList != null) {
            if (mTrendingFragment != null) {
                mTrendingFragment.updateFavourites(videoList);
            }
            if (mRandomFragment != null) {
                mRandomFragment.updateFavourites(videoList);
            }
        }
    }

}
