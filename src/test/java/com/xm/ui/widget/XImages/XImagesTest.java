/*
 * Tests for two image adapters that load thumbnails off the main thread. The helper photo writes
 * single-colour JPEGs into a temporary folder. An adapter then lists the files or takes them
 * through AddItem, and getView builds cells through the CELLS callbacks. waitForBitmap polls,
 * idling the main looper each time so results posted back from the loader threads land in the
 * cell's ImageView. Every adapter test stops its loaders in finally and sleeps so no decode
 * outlives the temporary folder. Two more tests check that LoadImage leaves no file open and that
 * an unreadable video gives no thumbnail.
 */
package com.xm.ui.widget.XImages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.ui.base.APP;
import com.xm.uilibrary.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Folder thumbnail grid (XImagesAdapter) and day-grouped gallery (XImagesListAdapter). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // decoding on the loader threads: native graphics is main-thread only here
public class XImagesTest {
    /**
     * Gives each test a fresh directory that is removed afterwards, so files never leak between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;

    /** Cells are a frame holding the image, as a caller's own cell layout would be. */
    static final IImagesAdapter CELLS = new IImagesAdapter() {
        // Each cell is a FrameLayout with its ImageView as child 0, which GetImageView depends on.
        public View NewView(Context context) {
            FrameLayout cell = new FrameLayout(context);
            cell.addView(new ImageView(context));
            return cell;
        }

        public ImageView GetImageView(View view) {
            return (ImageView) ((FrameLayout) view).getChildAt(0);
        }

        // Stores the user object as the cell's tag, which the gallery test reads back to learn
        // which item a cell shows.
        public void OnShow(View view, Object userObj) {
            view.setTag(userObj);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The current activity is set on APP before any adapter is built.
        APP.SetCurActive(activity);
    }

    /**
     * Writes a 400 × 300 JPEG at quality 90 whatever the extension, so "notes.txt" holds image
     * data and any exclusion must come from its name.
     */
    String photo(String name, int color) throws Exception {
        File f = new File(folder.getRoot(), name);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /**
     * With no previous bitmap, any bitmap the view shows counts.
     */
    static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        return waitForBitmap(view, null);
    }

    /** Waits for the view to show a bitmap other than old. */
    static Bitmap waitForBitmap(ImageView view, Bitmap old) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds. The comparison is by reference, so only a
        // new bitmap object counts as changed, and a timeout returns null.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
            if (shown != null && shown != old) {
                return shown;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void folderGridLoadsThumbnailsAndReportsTheTappedOne() throws Exception {
        photo("a.jpeg", Color.RED);
        photo("b.jpeg", Color.RED);
        photo("notes.txt", Color.BLUE);
        XImagesAdapter adapter = new XImagesAdapter(activity, CELLS);
        final List<ImageView> selected = new ArrayList<>();
        adapter.SetSelectedListener(selected::add);
        try {
            // The ".jpeg" suffix leaves out notes.txt, so 2 files are listed.
            assertEquals(2, adapter.UpdateList(folder.getRoot().getPath(), ".jpeg", ""));
            View cell = adapter.getView(0, null, null);
            // Rows are requested 0 then 1 because shown rows set which range the loaders work on.
            adapter.getView(1, null, null); // shown rows move the loading window
            Bitmap thumb = waitForBitmap(CELLS.GetImageView(cell));
            assertNotNull(thumb);
            // The 400 px photo comes back as a 180 px wide thumbnail.
            assertEquals(180, thumb.getWidth());
            cell.performClick();
            assertSame(CELLS.GetImageView(cell), selected.get(0));
        } finally {
            // Stops the loaders; the sleep after it lets a decode already in progress finish.
            adapter.Destoy();
            Thread.sleep(300); // let the loader threads finish their last decode
        }
    }

    @Test
    public void folderGridReloadsForANewList() throws Exception {
        photo("cam1.jpeg", Color.RED);
        photo("cam2.jpeg", Color.BLUE);
        XImagesAdapter adapter = new XImagesAdapter(activity, CELLS);
        try {
            // The third argument narrows the list to names containing "cam1", then "cam2", one
            // file each time.
            assertEquals(1, adapter.UpdateList(folder.getRoot().getPath(), ".jpeg", "cam1"));
            View cell = adapter.getView(0, null, null);
            adapter.getView(1, null, null);
            Bitmap first = waitForBitmap(CELLS.GetImageView(cell));
            assertNotNull(first);
            assertEquals(1, adapter.UpdateList(folder.getRoot().getPath(), ".jpeg", "cam2"));
            adapter.getView(0, null, null);
            // The same cell must receive a different bitmap object once the list points at the
            // other file.
            assertNotNull(waitForBitmap(CELLS.GetImageView(cell), first));
        } finally {
            adapter.Destoy();
            Thread.sleep(300);
        }
    }

    /**
     * Counts this process's open descriptors pointing at the file by reading the link targets
     * under /proc/self/fd, which exists only on Linux. A link that cannot be read, such as a
     * descriptor closed during the scan, counts as not matching.
     */
    static long openCount(String path) throws IOException {
        String target = new File(path).getCanonicalPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(target);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void loadImageClosesTheFile() throws Exception {
        String path = photo("a.jpg", Color.RED);
        // Both static loaders run before the count, so neither may leave the file open.
        XImagesAdapter.LoadImage(path);
        XImagesGridViewAdt.LoadImage(path);
        assertEquals(0, openCount(path));
    }

    @Test
    public void videoThumbnailOfAnUnreadableFileIsNull() throws Exception {
        // An empty file named .mp4 must give a null thumbnail rather than throw.
        File broken = folder.newFile("broken.mp4");
        assertNull(XImagesAdapter.getVideoThumbnail(broken.getPath(), 96, 96, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    @Test
    public void galleryGroupsByDayNewestFirst() throws Exception {
        ListView list = new ListView(activity);
        XImagesListAdapter adapter = new XImagesListAdapter(activity, list, CELLS);
        try {
            String older = photo("older.jpg", Color.GREEN);
            // AddItem returns the index within the day group. Dates run year, month, day, hour,
            // minute, second. The first photo starts at 0, a later day goes in front at 0, and an
            // earlier time on that day lands at 1.
            assertEquals(0, adapter.AddItem(older, new int[]{2024, 3, 1, 8, 0, 0}, "older"));
            assertEquals(0, adapter.AddItem(photo("newest.jpg", Color.RED), new int[]{2024, 3, 2, 9, 0, 0}, "newest"));
            assertEquals(1, adapter.AddItem(photo("noon.jpg", Color.BLUE), new int[]{2024, 3, 2, 7, 0, 0}, "morning"));
            // Four more entries on 2024/3/1 share the older path, making five on that day.
            for (int i = 0; i < 4; i++) adapter.AddItem(older, new int[]{2024, 3, 1, 7, 0, i}, "o" + i);
            assertEquals("newest", adapter.getItem(0));
            assertEquals("morning", adapter.getItem(1));
            assertEquals("older", adapter.getItem(2));
            // 2 images on 2024/3/2 take one row, 5 on 2024/3/1 take two
            assertEquals(3, adapter.getCount());
            View row = adapter.getView(0, null, list);
            assertEquals("2024/3/2", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            // Row 2 continues the 2024/3/1 group, so its day title is hidden.
            View second = adapter.getView(2, null, list);
            assertEquals(View.GONE, second.findViewById(R.id.tvTitle).getVisibility());

            // This overload takes a group and a cell index; group 0, cell 0 is the newest photo,
            // whose tag OnShow set.
            View cell = adapter.getView(0, 0, null, null);
            assertEquals("newest", cell.getTag());
            Bitmap thumb = waitForBitmap(CELLS.GetImageView(cell));
            assertEquals(adapter.thumbSize, thumb.getWidth());

            // Removing by path brings the row count down from 3 to 2.
            adapter.RemoveItem(older);
            assertEquals(2, adapter.getCount());
        } finally {
            // Stops the gallery's loader thread, with the same settling sleep as the grid tests.
            adapter.StopLoadThread();
            Thread.sleep(300);
        }
    }
}
