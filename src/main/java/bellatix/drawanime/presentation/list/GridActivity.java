/*
 * The main screen. It fetches the config, builds a two-page pager from it, then fetches that
 * config's category videos and hands them to the pager adapter. The two requests are chained
 * through Retrofit callbacks, so the adapter already exists when the videos arrive. If either
 * request fails, a toast reports no internet. When the cookie notice must be shown, the pager
 * stays invisible until the enter button is revealed through showEnterButton and then pressed.
 * onResume asks the adapter to refresh favourites, and tapping a row opens VideoActivity.
 */
package bellatix.drawanime.presentation.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import bellatix.drawanime.R;
import bellatix.drawanime.datamodel.Config;
import bellatix.drawanime.datamodel.Video;
import bellatix.drawanime.presentation.video.VideoActivity;
import bellatix.drawanime.restclient.RequestClient;
import bellatix.drawanime.util.CookiesManager;
import bellatix.drawanime.util.view.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GridActivity extends BaseActivity {

    private ViewPager mViewPager;
    private View mEnterButton;
    private GridPagerAdapter mPagerAdapter;
    /**
     * The last list loaded, kept so onResume can pass it again; null until the category request
     * succeeds.
     */
    private List<Video> mVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        sendAnalyticsScreen("Grid");
        loadBannerAd();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mEnterButton = findViewById(R.id.enter_button);
        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the pager, which the cookie notice had left invisible.
                mEnterButton.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
            }
        });
        // INVISIBLE rather than GONE keeps the pager laid out behind the notice; loading still
        // goes ahead below, so the tabs are already filled when enter is pressed.
        if (CookiesManager.shouldShowDialog(this)) {
            mViewPager.setVisibility(View.INVISIBLE);
            CookiesManager.showDialog(this);
        }
        loadConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the config arrives, so a resume before then skips the refresh;
        // mVideoList may still be null even when the adapter exists.
        if (mPagerAdapter != null) {
            mPagerAdapter.updateFavourites(mVideoList);
        }
    }

    private void loadConfig() {
        RequestClient.getApiService().getConfig(new Callback<Config>() {
            @Override
            public void success(Config config, Response response) {
                // The adapter is created here, not in onCreate, because it needs the config;
                // loadVideos relies on it being set before its own callback runs.
                mPagerAdapter = new GridPagerAdapter(getSupportFragmentManager(), GridActivity.this, config);
                mViewPager.setAdapter(mPagerAdapter);
                // Videos are requested only after the config succeeds, since the category name
                // comes from it.
                loadVideos(config);
            }

            @Override
            public void failure(RetrofitError error) {
                showNoInternet();
            }
        });
    }

    private void loadVideos(Config config) {
        RequestClient.getApiService().getCategory(config.getCategory(), new Callback<List<Video>>() {
            @Override
            public void success(List<Video> videos, Response response) {
                mVideoList = videos;
                mPagerAdapter.updateVideos(videos);
            }

            @Override
            public void failure(RetrofitError error) {
                showNoInternet();
            }
        });
    }

    private void showNoInternet() {
        Toast.makeText(this, R.string.text_no_internet, Toast.LENGTH_LONG).show();
    }

    public void showEnterButton() {
        mEnterButton.setVisibility(View.VISIBLE);
    }

    /**
     * These four extra keys must match what VideoActivity reads; VideoActivityTest checks all four
     * for video v1.
     */
    public void handleItemClick(Video video) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("videoID", video.get_Id());
        intent.putExtra("videoUrl", video.getUrl());
        intent.putExtra("videoTitle", video.getTitle());
        intent.putExtra("videoThumbnail", video.getThumbnail());
        startActivity(intent);
        overrideTransition();
    }
}
