/*
 * Starts MainActivity under Robolectric against a local server of stubs/images and a Firebase
 * database seeded in setUp. The seed holds 61 wallpapers under Latest (keys 0 to 60, each with
 * counts equal to its key), two categories stored with Sea before Forest, and one last_seen
 * record. Helpers find a shown fragment by type, its RecyclerView and the next launched activity.
 * With these the tests check grid contents and spans, and the extras sent to Download_main and
 * ShowList. Other tests cover removing a favourite through a confirm dialog, the header image, an
 * empty database, late image loads on reused cards, and the column-count setting.
 */
package com.selnetra.naturewallpapers;

import static com.selnetra.naturewallpapers.Harness.idle;
import static com.selnetra.naturewallpapers.Harness.map;
import static com.selnetra.naturewallpapers.Harness.url;
import static com.selnetra.naturewallpapers.Harness.wall;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.selnetra.naturewallpapers.Offline.DBHelper;
import com.selnetra.naturewallpapers.Offline.Note;
import com.selnetra.naturewallpapers.frags.FG_discover;
import com.selnetra.naturewallpapers.frags.FG_home;
import com.selnetra.naturewallpapers.frags.F_favs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/** The main screen, the popular grid, categories, favourites and settings, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port and moves Harness.base to it, so the wall() and url()
        // addresses below are valid only after this call.
        server = Harness.serve(Paths.get("stubs/images").toAbsolutePath(), 0);
        Map<String, Object> latest = map();
        // Sixty-one records, one more than the sixty the popular grid is expected to hold; record
        // i has i downloads and i likes.
        for (int i = 0; i <= 60; i++) latest.put(String.valueOf(i), wall("w" + i, i, i));
        // Sea has key 0 and Forest key 1, so a Forest-first list shows sorting by title rather
        // than by key.
        Harness.write("Nature_wall", map(
                "Latest", latest,
                "Category", map("0", map("w_title", "Sea", "w_icon", url("icon_sea")),
                        "1", map("w_title", "Forest", "w_icon", url("icon_forest"))),
                "last_seen", map("0", wall("aurora", 0, 0))));
    }

    /** Glide is one per process: each test starts with a new one, as a new process would. */
    @After
    public void tearDown() {
        server.stop(0);
        Glide.tearDown();
    }

    private static MainActivity start() {
        // setup() runs create, start and resume with a first layout; idle() then gives posted
        // work, such as loading the grids, half a second of main-looper time.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the first attached fragment of the given type, and fails the test if that page was
     * never created.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * All three pages keep their list under the id latest_rec, so one lookup serves each of them.
     */
    private static RecyclerView grid(Fragment page) {
        return page.requireView().findViewById(R.id.latest_rec);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each launch can be read only once.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenShowsTabsAndLastSeenHeaderAndOpensSettings() throws Exception {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Popular", "Categories", "Favourites"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        ImageView header = activity.findViewById(R.id.ic_img);
        // Waits, for up to ten seconds, until the header holds a TransitionDrawable, which the
        // cross-fade of a loaded image leaves behind.
        Harness.idleUntil(() -> header.getDrawable() instanceof TransitionDrawable);
        assertTrue(header.getDrawable() instanceof TransitionDrawable);

        activity.findViewById(R.id.setn_id).performClick();
        assertEquals(SettingsActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void popularGridHoldsFirstSixtyInKeyOrderRefreshesAndOpensViewer() {
        MainActivity activity = start();
        FG_home home = page(activity, FG_home.class);
        RecyclerView grid = grid(home);
        // Latest has 61 records, but the grid holds 60.
        assertEquals(60, grid.getAdapter().getItemCount());
        // No column setting is stored, so the span is the default of 2.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(url("w2"), home.url_array[2]);
        assertEquals(url("w10"), home.url_array[10]);

        // Two refreshes in a row must not double the list: the count stays 60.
        home.onRefresh();
        home.onRefresh();
        idle();
        assertEquals(60, grid(home).getAdapter().getItemCount());

        // Clicking position 1 must send the whole loaded arrays and the tapped index, not just the
        // one wallpaper.
        grid(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Download_main.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("cur_pos", -1));
        assertArrayEquals(home.url_array, intent.getStringArrayExtra("url_store"));
        assertArrayEquals(home.size_array, intent.getStringArrayExtra("size_arr"));
        assertArrayEquals(home.download_array, intent.getIntArrayExtra("download_arr"));
        assertArrayEquals(home.heart_array, intent.getIntArrayExtra("heart_arr"));
    }

    @Test
    public void emptyDatabaseGivesEmptyListsUnderThePlaceholderHeader() {
        // Setting null removes Nature_wall entirely, overriding setUp's seed before the activity
        // starts.
        Harness.write("Nature_wall", null);
        MainActivity activity = start();
        assertEquals(0, grid(page(activity, FG_home.class)).getAdapter().getItemCount());
        assertEquals(0, grid(page(activity, FG_discover.class)).getAdapter().getItemCount());
        ImageView header = activity.findViewById(R.id.ic_img);
        // With no last_seen record the header keeps the bottom_t drawable.
        assertEquals(R.drawable.bottom_t, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void categoriesComeInTitleOrderAndOpenTheirList() {
        MainActivity activity = start();
        RecyclerView list = grid(page(activity, FG_discover.class));
        // Two categories, shown by title: Forest comes first even though Sea has key 0.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Forest", ((TextView) first.itemView.findViewById(R.id.type_titles)).getText());
        assertEquals("Sea", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.type_titles)).getText());

        first.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowList.class.getName(), intent.getComponent().getClassName());
        // The tapped category's title is sent as the "title" extra.
        assertEquals("Forest", intent.getStringExtra("title"));
    }

    @Test
    public void favouritesListNewestFirstAndRemoveAsksFirst() {
        // Rows are inserted before the activity starts; lake, inserted last, gets the larger _id
        // and so comes first in newest-first order.
        DBHelper store = new DBHelper(RuntimeEnvironment.getApplication());
        store.insertNote(url("forest"), "forest.png");
        store.insertNote(url("lake"), "lake.png");
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        F_favs favs = page(activity, F_favs.class);
        RecyclerView grid = grid(favs);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(url("lake"), favs.url_array[0]);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Download_main.class.getName(), intent.getComponent().getClassName());
        // Looks up the URL at cur_pos in the sent array, which must be lake, the newest row.
        assertEquals(url("lake"), intent.getStringArrayExtra("url_store")[intent.getIntExtra("cur_pos", -1)]);

        // The heart on a card asks before removing; pressing the negative button must leave both
        // rows in place.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_img).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove from favourites ?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, store.getAllNotes().size());

        // Fetches the grid and holder again after the dialog, then confirms, which deletes lake's
        // row.
        grid(favs).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<Note> left = store.getAllNotes();
        assertEquals(1, left.size());
        assertEquals(url("forest"), left.get(0).getSubject_name());
        // The grid shrinks to one card, and tapping it now opens forest, so the cards and the URL
        // array were rebuilt together.
        assertEquals(1, grid(favs).getAdapter().getItemCount());
        grid(favs).findViewHolderForAdapterPosition(0).itemView.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(url("forest"), intent.getStringArrayExtra("url_store")[intent.getIntExtra("cur_pos", -1)]);
    }

    /**
     * Reads the top-left pixel of what a cover shows; for a cross-fade, layer 1 is the incoming
     * image. Returns 0 while no bitmap is shown.
     */
    private static int colour(ImageView cover) {
        Drawable shown = cover.getDrawable();
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void reboundCardKeepsItsNewCoverWhenTheOldOneArrivesLater() throws Exception {
        MainActivity activity = start();
        RecyclerView grid = grid(page(activity, FG_home.class));
        ImageView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type_image);
        ImageView second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.type_image);
        // lake.png and forest.png must differ at pixel (0, 0) for these checks to tell the two
        // images apart.
        int lake = BitmapFactory.decodeFile("stubs/images/lake.png").getPixel(0, 0);
        int forest = BitmapFactory.decodeFile("stubs/images/forest.png").getPixel(0, 0);
        Data.setFade(activity, second, url("lake"));
        Harness.idleUntil(() -> colour(second) == lake);

        // The first card asks for forest, then lake; the second, already showing lake, asks for
        // forest. Whichever load finishes last, each card must end on the image it asked for last:
        // first on lake, second on forest.
        Data.setFade(activity, first, url("forest"));
        Data.setFade(activity, first, url("lake"));
        Data.setFade(activity, second, url("forest"));
        Harness.idleUntil(() -> colour(second) == forest);
        assertEquals(forest, colour(second));
        assertEquals(lake, colour(first));
    }

    @Test
    public void chosenColumnCountLaysOutTheGrids() {
        // Opens settings, taps the first preference to open its choice list, and picks the third
        // choice, which must store "3".
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The preference screen is a RecyclerView; position 0 is the first preference on it.
        screen.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick accepts a null view; position 2 with id 2 is the third choice.
        choices.performItemClick(null, 2, 2);
        idle();
        assertEquals("3", Data.check_grid_span(settings));

        // start() builds a new MainActivity after the choice was stored, so both its popular grid
        // and a ShowList for Sea must use 3 columns.
        RecyclerView grid = grid(page(start(), FG_home.class));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ShowList list = Robolectric.buildActivity(ShowList.class,
                new Intent(settings, ShowList.class).putExtra("title", "Sea")).setup().get();
        RecyclerView listGrid = list.findViewById(R.id.show_rec);
        assertEquals(3, ((GridLayoutManager) listGrid.getLayoutManager()).getSpanCount());
    }
}
