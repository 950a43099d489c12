/*
 * Drives ShowList under Robolectric against a database tree that Harness writes beforehand. Each
 * case opens the activity with a category title in its intent, idles the main looper so the
 * database read can answer, and then checks the grid and the progress view. The first case also
 * taps a card and checks what the tap writes back to the tree and which activity it starts. The
 * second case opens a category with no data.
 */
package com.selnetra.naturewallpapers;

import static com.selnetra.naturewallpapers.Harness.idle;
import static com.selnetra.naturewallpapers.Harness.map;
import static com.selnetra.naturewallpapers.Harness.read;
import static com.selnetra.naturewallpapers.Harness.url;
import static com.selnetra.naturewallpapers.Harness.wall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The wallpapers of one category. */
@RunWith(RobolectricTestRunner.class)
public class ShowListTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist when this
     * returns; the title extra names the category under ImageDataList.
     */
    private static ShowList open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowList.class).putExtra("title", title);
        return Robolectric.buildActivity(ShowList.class, intent).setup().get();
    }

    @Test
    public void categoryListShowsItsWallpapersAndATapIsRecorded() {
        Harness.write("Nature_wall", map("ImageDataList",
                map("Forest", map("0", wall("forest", 1234, 15), "1", wall("meadow", 980, 7)))));
        ShowList list = open("Forest");
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        assertEquals("Forest", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // Database reads answer only once the main looper runs, so the grid and progress view are
        // checked only after idling.
        idle();
        assertEquals(View.GONE, list.findViewById(R.id.p_id).getVisibility());
        RecyclerView grid = list.findViewById(R.id.show_rec);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 1 is meadow because children are read in key order, "0" before "1".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(url("meadow"), read("Nature_wall/last_seen/0/w_icon"));
        // Whole numbers come back from the tree as Long, so the 980 and 7 given to wall are
        // compared as 980L and 7L.
        Map<?, ?> latest = (Map<?, ?>) read("Nature_wall/Latest/1");
        assertEquals(url("meadow"), latest.get("w_xl"));
        assertEquals(980L, latest.get("w_dd"));
        assertEquals(7L, latest.get("w_fav"));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Download_main.class.getName(), intent.getComponent().getClassName());
        assertEquals("Forest", intent.getStringExtra("db_lcs"));
        assertEquals(1, intent.getIntExtra("cur_pos", -1));
        assertEquals(url("meadow"), intent.getStringArrayExtra("url_store")[1]);
    }

    @Test
    public void emptyCategoryHidesTheProgressWithNoCards() {
        // With nothing stored, the read finds no children, yet the progress view must still be
        // hidden.
        Harness.write("Nature_wall", null);
        ShowList list = open("Nowhere");
        idle();
        assertEquals(View.GONE, list.findViewById(R.id.p_id).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.show_rec)).getAdapter().getItemCount());
    }
}
