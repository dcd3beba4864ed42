/*
 * A shared Robolectric harness. server() starts one API server per JVM and puts its address in the
 * api.url system property. launch() resets the favourites singleton and runs GridActivity until
 * both tabs have rows. items, item and text read the grids, and waitFor advances the main looper
 * in bounded rounds. The start test dismisses the cookie notice if it appears and prints each
 * tab's titles with their like-button labels.
 */
package bellatix.drawanime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import bellatix.drawanime.presentation.list.GridActivity;
import bellatix.drawanime.presentation.list.GridPagerAdapter;
import bellatix.drawanime.util.PreferencesManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on Robolectric against the stub API server and prints the main screen.
 * Run it with: mvn -B test -Dtest=StartDrawAnime. Its helpers start the app for the tests as well.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDrawAnime {

    /**
     * Created once and kept for the whole JVM, so like, view and share counts carry over between
     * tests; tests therefore read a count before acting and compare deltas.
     */
    private static ApiServer sServer;

    public static ApiServer server() throws Exception {
        if (sServer == null) {
            sServer = new ApiServer();
            // The address holds a port the OS chose at bind time, so it is only known after the
            // server starts.
            System.setProperty("api.url", sServer.getUrl());
        }
        return sServer;
    }

    public static void installYouTube() {
        // Registers a bare package under the YouTube app's name with Robolectric's package
        // manager; tests that skip this reach the no-YouTube dialog instead.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
    }

    /** Launches GridActivity against the stub server, with a fresh favourites store, and waits for both grids. */
    public static ActivityController<GridActivity> launch() throws Exception {
        server();
        // Nulling this static field drops a PreferencesManager cached by an earlier launch, which
        // could still hold that launch's favourites and cookie choice.
        Field preferences = PreferencesManager.class.getDeclaredField("instancia");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // setup() runs create, start, resume and visible, so the config request has already been
        // sent when it returns.
        ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class).setup();
        // items stays empty until a grid has bound all its rows, so this waits for both the config
        // and the videos reply.
        waitFor(() -> !items(controller.get(), 0).isEmpty() && !items(controller.get(), 1).isEmpty());
        return controller;
    }

    /** The item views of a tab's grid, in order. */
    public static List<View> items(GridActivity activity, int tab) {
        GridPagerAdapter adapter = (GridPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        List<View> items = new ArrayList<>();
        // A null pager adapter (config not loaded yet) or a page without a view both give an empty
        // list.
        RecyclerView grid = adapter == null ? null : (RecyclerView) adapter.getItem(tab).getView();
        // Rows count only when every item is a bound child. For example, four videos give four
        // children only after layout, and until then the result is empty, not partial.
        if (grid != null && grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                items.add(grid.getChildAt(i));
            }
        }
        return items;
    }

    /**
     * Matches the exact title text and gives null when no row has it.
     */
    public static View item(GridActivity activity, int tab, String title) {
        for (View item : items(activity, tab)) {
            if (text(item, R.id.list_item_title).equals(title)) {
                return item;
            }
        }
        return null;
    }

    public static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (network replies and image loads arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each a 10 ms real sleep that lets the server's threads answer plus
        // 50 ms of looper time: about 2 s of wall time and 10 s of simulated time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Test
    public void start() throws Exception {
        installYouTube();
        GridActivity activity = launch().get();
        // Whether the notice appears depends on the time zone and SIM country, as GridActivityTest
        // shows; its neutral button closes it.
        AlertDialog cookies = ShadowAlertDialog.getLatestAlertDialog();
        if (cookies != null && cookies.isShowing()) {
            System.out.println("Cookies notice shown: closing it and pressing Enter");
            cookies.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            View enter = activity.findViewById(R.id.enter_button);
            // Enter becomes visible only after the notice is dismissed, so the click waits for it.
            waitFor(() -> enter.getVisibility() == View.VISIBLE);
            enter.performClick();
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int tab = 0; tab < 2; tab++) {
            System.out.println("== " + pager.getAdapter().getPageTitle(tab));
            for (View item : items(activity, tab)) {
                View like = item.findViewById(R.id.like_button);
                // Prints the like button's label only where it is visible, because some rows hide
                // it, as the Chibi faces check in GridActivityTest shows.
                System.out.println("   " + text(item, R.id.list_item_title) + "  ["
                        + (like.getVisibility() == View.VISIBLE ? text(item, R.id.like_button) : "no like button") + "]");
            }
        }
    }
}
