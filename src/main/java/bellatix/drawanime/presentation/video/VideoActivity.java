/*
 * Plays one video, described by intent extras, in an embedded YouTube player and offers share and
 * like buttons. onCreate first checks that the YouTube app is installed and otherwise shows a
 * dialog leading to its store page. setUpView builds the video from the extras, reports a view to
 * the server, wires the buttons, reads the favourite state and starts the player, whose success
 * callback loads the video. mIsFavourite mirrors whether the video's url is in the favourites JSON
 * array in preferences, and both handleLike and checkFavourite end by relabelling the like button
 * from it. isFullScreen tracks the player's fullscreen mode so the back key leaves fullscreen
 * before it leaves the screen.
 */
package bellatix.drawanime.presentation.video;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import bellatix.drawanime.R;
import bellatix.drawanime.datamodel.Video;
import bellatix.drawanime.restclient.RequestClient;
import bellatix.drawanime.util.PreferencesManager;
import bellatix.drawanime.util.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when a fresh player initialises; it stays null before that and after a restored
     * initialisation.
     */
    protected YouTubePlayer mPlayer;
    /**
     * Set by the player's fullscreen listener and cleared by a back press or a return to portrait.
     */
    protected boolean isFullScreen = false;
    private Video mCurrentVideo;
    /**
     * True when the current url matches a stored favourite entry; it decides whether a like tap
     * removes or adds.
     */
    private boolean mIsFavourite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        sendAnalyticsScreen("Video");

        // Without the YouTube app the view is never set up, so mCurrentVideo stays null and the
        // dialog's OK button finishes the activity.
        if (isYoutubeInstalled()) {
            setUpView();
        } else {
            showNoYoutubeDialog();
        }
    }

    protected void initializeHeader(String title) {
        Toolbar header = (Toolbar) findViewById(R.id.toolbar);

        // A layout without this toolbar keeps whatever action bar the theme provides; if there is
        // none, the calls below throw, and setUpView catches that.
        if (header != null) {
            setSupportActionBar(header);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    private void setUpView() {
        mCurrentVideo = getCurrentVideo();
        // A NullPointerException here, such as one from a missing action bar, finishes the
        // activity, but the rest of this method still runs.
        try {
            initializeHeader(mCurrentVideo.getTitle());
            // The outcome of the view-count request is ignored.
            RequestClient.getApiService().viewVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {}

                @Override
                public void failure(RetrofitError error) {}
            });
        } catch (NullPointerException e) {
            finish();
        }
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.like_button).setOnClickListener(this);
        // Must run before any like tap, since handleLike toggles from the flag this sets.
        checkFavourite();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        YouTubePlayerSupportFragment frag = new YouTubePlayerSupportFragment();
        ft.add(R.id.fragmentz, frag);
        ft.commit();
        // The fragment is committed before initialize is called, and the key passed to it comes
        // from string resources.
        frag.initialize(getString(R.string.youtube), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                final YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its previous state and loads nothing new; only a fresh
                // player is stored and handed the video.
                if (!wasRestored) {
                    mPlayer = player;
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            isFullScreen = fullscreen;
                        }
                    });
                    playVideo();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {
                // Any initialisation failure is shown as a connectivity problem whose dialog
                // closes the screen.
                showNoInternetDialog();
            }
        });
    }

    /**
     * Extras missing from the intent come back null and are stored as null.
     */
    private Video getCurrentVideo() {
        Video video = new Video();
        video.set_Id(getIntent().getStringExtra("videoID"));
        video.setUrl(getIntent().getStringExtra("videoUrl"));
        video.setTitle(getIntent().getStringExtra("videoTitle"));
        video.setThumbnail(getIntent().getStringExtra("videoThumbnail"));
        return video;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes straight to the base back handling and skips the fullscreen check in
        // onBackPressed.
        if (item.getItemId()==android.R.id.home) {
            super.onBackPressed();
            overrideTransition();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // isFullScreen only becomes true through the listener registered on mPlayer, so mPlayer is
        // set whenever this branch runs.
        if (isFullScreen) {
            mPlayer.setFullscreen(false);
            isFullScreen = false;
        } else {
            super.onBackPressed();
            overrideTransition();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // Returning to portrait counts as leaving fullscreen, so the next back press exits the
            // screen instead of calling setFullscreen on the player.
            isFullScreen = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_button) {
            handleShare();
            // The share is reported as soon as the chooser opens, whether or not the user finishes
            // sharing, and the response is ignored.
            RequestClient.getApiService().shareVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {}

                @Override
                public void failure(RetrofitError error) {}
            });
        } else if (v.getId() == R.id.like_button) {
            handleLike();
        }
    }

    private void handleShare() {
        // Pauses playback so the video does not keep running behind the chooser.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String appUrl = "https://play.google.com/store/apps/details?id="+getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + appUrl);

        // The body joins the title, the video url and the store link, separated by " - ".
        String shareBody = mCurrentVideo.getTitle() + " - " + mCurrentVideo.getUrl() + " - " + appUrl;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    private void playVideo() {
        String videoUri = mCurrentVideo.getUrl();
        String shortUri = videoUri.substring(videoUri.indexOf("?v=") + "?v=".length());
        mPlayer.loadVideo(shortUri);
    }

    public boolean isYoutubeInstalled() {
        try {
            // Throws NameNotFoundException when the package is not installed, which maps to false.
            getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showNoYoutubeDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(getString(R.string.no_youtube_app));
        // Not cancelable, so only OK dismisses it; OK opens the store page when a market handler
        // exists and finishes the activity either way.
        b.setCancelable(false);
        b.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.youtube"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
                overrideTransition();
            }
        });
        AlertDialog alert = b.create();
        alert.show();
    }

    private void showNoInternetDialog() {
        try {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(getString(R.string.text_no_internet))
                    .setPositiveButton("OK", new
                            AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    overrideTransition();
                                }
                            }
                    ).create();
            // The back key still dismisses the dialog without finishing the activity, but a touch
            // outside it does not.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            finish();
        }
    }

    /**
     * Uses the same stored format and the same add and remove rules as GridAdapter.handleLike, but
     * mIsFavourite rather than the button text picks the branch. Removal keeps only entries whose
     * url differs. Adding appends without checking for an existing entry, saves the array and
     * sends a like request whose result is only logged.
     */
    private void handleLike() {
        String favourites = PreferencesManager.getInstance(this).getFavourites();
        JSONArray array;
        if (mIsFavourite) {
            if (!favourites.equals("")) {
                try {
                    array = new JSONArray(favourites);
                    JSONArray newArray = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (!object.get("url").equals(mCurrentVideo.getUrl())) {
                            newArray.put(object);
                        }
                    }
                    PreferencesManager.getInstance(this).setFavourites(newArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (favourites.equals("")) {
                    array = new JSONArray();
                } else {
                    array = new JSONArray(favourites);
                }
                JSONObject object = new JSONObject();
                object.put("url", mCurrentVideo.getUrl());
                object.put("title", mCurrentVideo.getTitle());
                object.put("id", mCurrentVideo.get_Id());
                object.put("thumbnail", mCurrentVideo.getThumbnail());
                array.put(object);
                PreferencesManager.getInstance(this).setFavourites(array.toString());
                RequestClient.getApiService().likeVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        Log.e("LIKE", "SUCCESS");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("LIKE", "ERROR");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The flag flips even when parsing failed and nothing was saved.
        mIsFavourite = !mIsFavourite;
        updateButtonStatus();
    }

    /**
     * Exact string match on url, where the first match ends the scan; an empty or unparseable
     * store leaves mIsFavourite at its current value.
     */
    private void checkFavourite() {
        String favourites = PreferencesManager.getInstance(this).getFavourites();
        if (!favourites.equals("")) {
            try {
                JSONArray array = new JSONArray(favourites);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("url") && object.get("url").equals(mCurrentVideo.getUrl())) {
                        mIsFavourite = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateButtonStatus();
    }

    private void updateButtonStatus() {
        if (mIsFavourite) {
            ((Button) findViewById(R.id.like_button)).setText(getString(R.string.action_unlike));
        } else {
            ((Button) findViewById(R.id.like_button)).setText(getString(R.string.action_like));
        }
    }

}
