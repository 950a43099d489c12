/*
 * Drives the full-screen wallpaper viewer under Robolectric, against a local HTTP server and the
 * Firebase database. setUp serves one real image, forest.png, writes two records under
 * Nature_wall/ImageDataList/Forest, and opens the viewer at position 0. It passes parallel arrays
 * of URLs, sizes, download counts and like counts, each ending in a null or zero entry. meadow.png
 * is listed but never served. Each test then clicks views and checks the labels, the favourites
 * table through DBHelper, the remote counters, the saved file and the bitmap held by the shadow
 * WallpaperManager.
 */
package com.selnetra.naturewallpapers;

import static com.selnetra.naturewallpapers.Harness.idle;
import static com.selnetra.naturewallpapers.Harness.idleUntil;
import static com.selnetra.naturewallpapers.Harness.map;
import static com.selnetra.naturewallpapers.Harness.read;
import static com.selnetra.naturewallpapers.Harness.snackbar;
import static com.selnetra.naturewallpapers.Harness.url;
import static com.selnetra.naturewallpapers.Harness.wall;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnetra.naturewallpapers.Offline.DBHelper;
import com.selnetra.naturewallpapers.Offline.Note;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The viewer, adding a favourite, the download and setting the wallpaper, in Download_main. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMainTest {

    private Path served;
    private HttpServer server;
    private Download_main viewer;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary folder for each test, so failedDownloadOffersRetry can delete
        // forest.png without touching stubs/images.
        served = Files.createTempDirectory("served");
        Files.copy(Paths.get("stubs/images/forest.png"), served.resolve("forest.png"));
        // Port 0 takes any free port, and serve moves Harness.base to it, so every url() built
        // after this line points at this server.
        server = Harness.serve(served, 0);
        // Records 0 and 1 carry the same counts as the intent, so the remote counters start at
        // forest's 1234 downloads and 15 likes.
        Harness.write("Nature_wall", map("ImageDataList",
                map("Forest", map("0", wall("forest", 1234, 15), "1", wall("meadow", 980, 7)))));
        // The four arrays are indexed by pager position. cur_pos picks the first page, and db_lcs
        // is the same category that remote() reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Download_main.class)
                .putExtra("url_store", new String[]{url("forest"), url("meadow"), null})
                .putExtra("size_arr", new String[]{"90x160", "90x160", null})
                .putExtra("download_arr", new int[]{1234, 980, 0})
                .putExtra("heart_arr", new int[]{15, 7, 0})
                .putExtra("cur_pos", 0)
                .putExtra("db_lcs", "Forest");
        viewer = Robolectric.buildActivity(Download_main.class, intent).setup().get();
        // Runs half a second of main-looper time, so work the viewer posted at start-up is done
        // before any test clicks.
        idle();
    }

    /** The snackbar queue is one per process; a new process starts with none showing. */
    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // Nulls the static SnackbarManager instance by reflection; otherwise a snackbar still
        // queued from an earlier test could keep this test's snackbar from showing.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    private String text(int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /**
     * Clicks download, checks that the request was for WRITE_EXTERNAL_STORAGE, then answers it
     * with grant, reusing its request code so the viewer's result handler matches it.
     */
    private void download(int grant) {
        viewer.findViewById(R.id.d_out).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        viewer.onRequestPermissionsResult(shadowOf(viewer).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{grant});
    }

    /**
     * Reads one field of record 0, the forest wallpaper; Firebase returns whole numbers as Long,
     * hence 16L and 1235L below.
     */
    private Object remote(String key) {
        return read("Nature_wall/ImageDataList/Forest/0/" + key);
    }

    @Test
    public void viewerShowsNameAndShortCountsAndFollowsThePager() {
        // On the opening page the count comes first, shortened by Data.format: 1234 shows as 1.2k.
        assertEquals("forest.png", text(R.id.id_title));
        assertEquals("1.2k Downloads", text(R.id.dld_count_id));
        assertEquals("15 Likes", text(R.id.likes_count_id));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        // After paging to position 1 the labels follow the meadow record, here with the word first
        // and the full number.
        assertEquals("meadow.png", text(R.id.id_title));
        assertEquals("Downloads 980", text(R.id.dld_count_id));
        assertEquals("Likes 7", text(R.id.likes_count_id));
    }

    @Test
    public void viewerOpenedFromFavouritesShowsNoCounts() {
        // Only url_store is given, as when opened from favourites; with no count arrays the
        // downloads label stays empty.
        Intent intent = new Intent(viewer, Download_main.class).putExtra("url_store", new String[]{url("lake"), null});
        viewer = Robolectric.buildActivity(Download_main.class, intent).setup().get();
        assertEquals("lake.png", text(R.id.id_title));
        assertEquals("", text(R.id.dld_count_id));
    }

    @Test
    public void viewerOpenedPastTheFirstItemEndsOnTheLastWallpaper() {
        // Reuses setUp's intent with cur_pos 1, then pages to the adapter's last position; the
        // favourite saved there must be meadow's URL.
        viewer = Robolectric.buildActivity(Download_main.class, viewer.getIntent().putExtra("cur_pos", 1)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        viewer.findViewById(R.id.id_fav).performClick();
        // getAllNotes lists newest first, so index 0 is the row just added.
        assertEquals(url("meadow"), new DBHelper(viewer).getAllNotes().get(0).getSubject_name());
    }

    @Test
    public void heartAddsAFavouriteOnceAndCountsIt() {
        ImageView heart = viewer.findViewById(R.id.id_fav);
        // The first click stores the URL as subject and the file name as description, raises w_fav
        // from 15 to 16, and swaps the icon to fav_re.
        heart.performClick();
        idle();
        List<Note> notes = new DBHelper(viewer).getAllNotes();
        assertEquals(1, notes.size());
        assertEquals(url("forest"), notes.get(0).getSubject_name());
        assertEquals("forest.png", notes.get(0).getSub_code());
        assertEquals(16L, remote("w_fav"));
        assertEquals("File forest.png added to favourites", snackbar(viewer));
        assertEquals(R.drawable.fav_re, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // A second click only switches the icon back to fav_1: no second row, and w_fav stays at
        // 16.
        heart.performClick();
        idle();
        assertEquals(R.drawable.fav_1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(1, new DBHelper(viewer).getAllNotes().size());
        assertEquals(16L, remote("w_fav"));
    }

    @Test
    public void grantedDownloadLandsInTheSaveFolderAndSetsTheWallpaper() throws Exception {
        // Records every text the progress view shows, in order, so both the first state ("Queued")
        // and the last ("100%") can be checked even though the view ends on one.
        List<String> progress = new ArrayList<>();
        ((TextView) viewer.findViewById(R.id.show_pro)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                progress.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        download(PackageManager.PERMISSION_GRANTED);
        // The download takes real time, so the test polls with idleUntil for up to ten seconds
        // instead of a single idle().
        idleUntil(() -> progress.contains("100%"));
        assertEquals("Queued", progress.get(0));
        assertEquals("100%", progress.get(progress.size() - 1));
        File saved = new File(Data.getSaveDir() + "forest.png");
        // Byte-for-byte equal to the served file, saved under Data.getSaveDir() with the name
        // taken from the URL.
        assertArrayEquals(Files.readAllBytes(served.resolve("forest.png")), Files.readAllBytes(saved.toPath()));
        // A finished download raises the remote count from 1234 to 1235.
        assertEquals(1235L, remote("w_dd"));

        viewer.findViewById(R.id.id_set_wall).performClick();
        idle();
        // The shadow keeps the bitmap handed to it; a non-null one means the saved image reached
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper set", snackbar(viewer));
    }

    @Test
    public void refusedPermissionDownloadsNothing() {
        // A denial gives a snackbar and no file, so the save folder must not gain forest.png.
        download(PackageManager.PERMISSION_DENIED);
        idle();
        assertEquals("Storage permission not enabled", snackbar(viewer));
        assertFalse(new File(Data.getSaveDir() + "forest.png").exists());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // With the served file removed, the server answers 404, which the viewer reports as
        // REQUEST_NOT_SUCCESSFUL.
        Files.delete(served.resolve("forest.png"));
        download(PackageManager.PERMISSION_GRANTED);
        idleUntil(() -> snackbar(viewer) != null && snackbar(viewer).startsWith("Download Failed"));
        assertEquals("Download Failed: ErrorCode: REQUEST_NOT_SUCCESSFUL", snackbar(viewer));

        // Puts the file back before pressing the snackbar's action, so the file appears only if
        // the retry requests the URL again.
        Files.copy(Paths.get("stubs/images/forest.png"), served.resolve("forest.png"));
        File saved = new File(Data.getSaveDir() + "forest.png");
        viewer.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idleUntil(saved::exists);
        assertTrue(saved.exists());
    }

    @Test
    public void setWallpaperWithoutTheFileAsksForTheDownload() {
        // No download has run in this test, so the viewer asks for one and the shadow holds no
        // system wallpaper.
        viewer.findViewById(R.id.id_set_wall).performClick();
        idle();
        assertEquals("Please download the image.", snackbar(viewer));
        assertNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
