/*
 * Robolectric tests of the grid screen against the local API server. They cover which videos each
 * tab lists and in what order, refilling after recreation, the no-internet toast when the server
 * cannot be reached, the cookie notice by time zone and SIM country, and liking from a grid row.
 * Each test starts through launch(), which resets the favourites store. The server is shared,
 * though, so like counts are read before acting and compared as deltas.
 */
package bellatix.drawanime.presentation.list;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import apiserver.ApiServer;
import bellatix.drawanime.R;
import bellatix.drawanime.restclient.RequestClient;
import bellatix.drawanime.restclient.RequestInterface;
import bellatix.drawanime.util.PreferencesManager;
import retrofit.RestAdapter;

import static bellatix.drawanime.StartDrawAnime.item;
import static bellatix.drawanime.StartDrawAnime.items;
import static bellatix.drawanime.StartDrawAnime.launch;
import static bellatix.drawanime.StartDrawAnime.server;
import static bellatix.drawanime.StartDrawAnime.text;
import static bellatix.drawanime.StartDrawAnime.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

    /**
     * Gives titles only from fully laid-out grids and an empty list otherwise, as items does.
     */
    private static List<String> titles(GridActivity activity, int tab) {
        List<String> titles = new ArrayList<>();
        for (View item : items(activity, tab)) {
            titles.add(text(item, R.id.list_item_title));
        }
        return titles;
    }

    @Test
    public void tabsShowTheCategoryVideosTrendingByViews() throws Exception {
        GridActivity activity = launch().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Recent", pager.getAdapter().getPageTitle(0));
        assertEquals("Trending", pager.getAdapter().getPageTitle(1));
        // The expected order is the server data's four videos ordered by view count, most viewed
        // first.
        List<String> trending = titles(activity, 1);
        assertEquals(Arrays.asList("Anime eyes step by step", "Chibi faces", "How to draw Naruto", "Drawing Goku"), trending);
        List<String> recent = titles(activity, 0);
        // Recent is compared only by size and membership, so any order of the same four titles
        // passes.
        assertEquals(trending.size(), recent.size());
        assertTrue(recent.containsAll(trending));
    }

    @Test
    public void tabsFillAgainWhenTheScreenIsRecreated() throws Exception {
        ActivityController<GridActivity> controller = launch();
        // recreate() builds a new activity that must request config and videos again; both of its
        // tabs must reach the four rows the first launch showed.
        controller.recreate();
        waitFor(() -> titles(controller.get(), 0).size() == 4 && titles(controller.get(), 1).size() == 4);
    }

    @Test
    public void failedRequestShowsNoInternet() throws Exception {
        server();
        // Replaces RequestClient's cached client with one aimed at localhost port 1, where the
        // connection is refused, so the config request fails.
        Field client = RequestClient.class.getDeclaredField("sApiClient");
        client.setAccessible(true);
        client.set(null, new RestAdapter.Builder().setEndpoint("http://localhost:1").build().create(RequestInterface.class));
        try {
            GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
            // Retrofit delivers the failure callback on the main looper, so the toast appears only
            // once waitFor idles it.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.text_no_internet), ShadowToast.getTextOfLatestToast());
        } finally {
            // Resetting the field in finally keeps the unreachable client from leaking into later
            // tests.
            client.set(null, null);
        }
    }

    @Test
    public void firstOpenInTheEuShowsCookiesNoticeThenEnterShowsTabs() throws Exception {
        // With UTC as the zone and a fresh store, the first launch shows the notice and keeps the
        // pager invisible.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        GridActivity activity = launch().get();
        View pager = activity.findViewById(R.id.pager);
        View enter = activity.findViewById(R.id.enter_button);
        assertEquals(View.INVISIBLE, pager.getVisibility());

        // The neutral button both records the choice (showEuDialog becomes false) and reveals
        // enter; the pager stays invisible until enter is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> enter.getVisibility() == View.VISIBLE);
        assertEquals(false, PreferencesManager.getInstance(activity).showEuDialog());
        enter.performClick();
        assertEquals(View.GONE, enter.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());

        // reset clears the recorded dialog so the null check below means the second screen showed
        // none. The store is not reset here, unlike in launch(), so the saved choice carries over.
        ShadowAlertDialog.reset();
        GridActivity second = Robolectric.buildActivity(GridActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, second.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void outsideTheEuTabsShowAtOnceUnlessTheSimIsEuropean() throws Exception {
        // A New York time zone with no SIM country skips the notice, and the pager shows at once.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        GridActivity activity = launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());

        // A Spanish SIM country brings the notice back even in the New York zone; launch() clears
        // the store again, so this second launch decides afresh.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("es");
        activity = launch().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void likeAndUnlikeFromTheGrid() throws Exception {
        GridActivity activity = launch().get();
        ApiServer server = server();
        // Baseline from the shared server, since other tests may already have liked v1.
        int likes = server.count("v1", "likes");
        item(activity, 1, "How to draw Naruto").findViewById(R.id.like_button).performClick();
        waitFor(() -> server.count("v1", "likes") == likes + 1);
        // Favourites are stored as a JSON array of objects; one like gives exactly one entry, with
        // id v1.
        JSONArray favourites = new JSONArray(PreferencesManager.getInstance(activity).getFavourites());
        assertEquals(1, favourites.length());
        assertEquals("v1", favourites.getJSONObject(0).getString("id"));
        waitFor(() -> text(item(activity, 1, "How to draw Naruto"), R.id.like_button).equals("Unlike"));

        item(activity, 1, "How to draw Naruto").findViewById(R.id.like_button).performClick();
        // Unliking empties the store at once, leaving exactly the text [], while the button label
        // is awaited below.
        assertEquals("[]", PreferencesManager.getInstance(activity).getFavourites());
        waitFor(() -> text(item(activity, 1, "How to draw Naruto"), R.id.like_button).equals("Like"));

        // Chibi faces has no visible like button, so liking is offered only on some rows.
        assertEquals(View.GONE, item(activity, 1, "Chibi faces").findViewById(R.id.like_button).getVisibility());
    }
}
