/*
 * Robolectric tests of the video screen, each reaching it as a user would: launch the grid, tap
 * the Naruto row on Trending, then start VideoActivity from the intent that tap produced. open()
 * waits until the screen has a player or an error dialog. The tests then check playing, liking,
 * sharing, a missing YouTube app, a lost network and back navigation. The YouTube player here only
 * records the loaded id, the playing state and full-screen calls. Server counts are read before
 * each action and compared as one-more deltas, because the server is shared across tests.
 */
package bellatix.drawanime.presentation.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import bellatix.drawanime.R;
import bellatix.drawanime.presentation.list.GridActivity;
import bellatix.drawanime.util.PreferencesManager;

import static bellatix.drawanime.StartDrawAnime.installYouTube;
import static bellatix.drawanime.StartDrawAnime.item;
import static bellatix.drawanime.StartDrawAnime.launch;
import static bellatix.drawanime.StartDrawAnime.server;
import static bellatix.drawanime.StartDrawAnime.text;
import static bellatix.drawanime.StartDrawAnime.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private static final String NARUTO = "How to draw Naruto";

    /** Taps the Naruto item on the Trending tab and starts the screen that the tap asks for. */
    private static Intent tapNaruto(GridActivity grid) {
        // Robolectric does not start the next activity itself; it records the intent, which
        // getNextStartedActivity returns and removes.
        item(grid, 1, NARUTO).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    private static VideoActivity open(Intent intent) throws Exception {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Either outcome ends the wait: a player on the normal path, or an alert dialog when there
        // is no YouTube app or no network.
        waitFor(() -> video.mPlayer != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return video;
    }

    private static void pressOk(VideoActivity video, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(video.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets any work the button posted run before the finishing check.
        shadowOf(video.getMainLooper()).idle();
        assertTrue(video.isFinishing());
    }

    @Test
    public void tapOpensTheVideoAndPlaysIt() throws Exception {
        installYouTube();
        ApiServer server = server();
        Intent intent = tapNaruto(launch().get());
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v1", intent.getStringExtra("videoID"));
        assertEquals("https://www.youtube.com/watch?v=naruto01", intent.getStringExtra("videoUrl"));
        assertEquals(NARUTO, intent.getStringExtra("videoTitle"));
        // The extras come straight from the fields the server returned for v1.
        assertEquals("https://i.ytimg.com/vi/naruto01/0.jpg", intent.getStringExtra("videoThumbnail"));

        // The baseline is read before opening, because opening the screen is what counts a view.
        int views = server.count("v1", "views");
        VideoActivity video = open(intent);
        assertEquals(NARUTO, ((Toolbar) video.findViewById(R.id.toolbar)).getTitle());
        assertTrue(video.mPlayer.isPlaying());
        assertEquals("naruto01", video.mPlayer.getVideoId());
        waitFor(() -> server.count("v1", "views") == views + 1);
    }

    @Test
    public void likeOnTheVideoScreenShowsOnTheGrid() throws Exception {
        installYouTube();
        ApiServer server = server();
        int likes = server.count("v1", "likes");
        ActivityController<GridActivity> grid = launch();
        VideoActivity video = open(tapNaruto(grid.get()));
        Button like = (Button) video.findViewById(R.id.like_button);
        // The video screen updates its button label and the store at once, while the server like
        // is awaited.
        like.performClick();
        assertEquals("Unlike", like.getText());
        assertEquals("v1", new JSONArray(PreferencesManager.getInstance(video).getFavourites()).getJSONObject(0).getString("id"));
        waitFor(() -> server.count("v1", "likes") == likes + 1);
        like.performClick();
        assertEquals("Like", like.getText());
        assertEquals("[]", PreferencesManager.getInstance(video).getFavourites());

        // A third click leaves v1 a favourite; pause then resume runs GridActivity.onResume, which
        // redraws the rows so the Recent tab shows Unlike.
        like.performClick();
        grid.pause().resume();
        waitFor(() -> text(item(grid.get(), 0, NARUTO), R.id.like_button).equals("Unlike"));
    }

    @Test
    public void sharePausesAndSendsTitleUrlAndStoreLink() throws Exception {
        installYouTube();
        ApiServer server = server();
        int shares = server.count("v1", "shares");
        VideoActivity video = open(tapNaruto(launch().get()));
        video.findViewById(R.id.share_button).performClick();
        // Sharing pauses the player, so isPlaying turns false.
        assertFalse(video.mPlayer.isPlaying());
        Intent chooser = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, the video URL and the app's store link, joined by
        // space-dash-space.
        assertEquals(NARUTO + " - https://www.youtube.com/watch?v=naruto01 - https://play.google.com/store/apps/details?id=bellatix.drawanime",
                send.getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> server.count("v1", "shares") == shares + 1);
    }

    @Test
    public void withoutYouTubeOkOpensTheStoreAndCloses() throws Exception {
        // installYouTube is not called here, so the screen finds no YouTube app and shows the
        // no_youtube_app dialog.
        VideoActivity video = open(tapNaruto(launch().get()));
        pressOk(video, R.string.no_youtube_app);
        // OK opens the YouTube app's store page through a market: link before the screen closes.
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(video).getNextStartedActivity().getDataString());
    }

    @Test
    public void playerWithoutNetworkShowsNoInternetAndOkCloses() throws Exception {
        installYouTube();
        Intent intent = tapNaruto(launch().get());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the player fragment reports NETWORK_ERROR when it starts, which
        // the screen shows as the no-internet dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pressOk(open(intent), R.string.text_no_internet);
    }

    @Test
    public void backLeavesFullScreenFirstAndUpCloses() throws Exception {
        installYouTube();
        Intent intent = tapNaruto(launch().get());
        VideoActivity video = open(intent);
        // The player only passes this change to the listener the screen registered, which is how
        // isFullScreen becomes true.
        video.mPlayer.setFullscreen(true);
        // The first back only leaves full screen, and the activity keeps running; the second back
        // closes it.
        video.onBackPressed();
        assertFalse(video.isFullScreen);
        assertFalse(video.isFinishing());
        video.onBackPressed();
        assertTrue(video.isFinishing());

        // The same intent opens a second screen to check that the toolbar's up item,
        // android.R.id.home, closes it.
        VideoActivity up = open(intent);
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
    }
}
