/*
 * Robolectric tests drive the photo frame's filters screen through its own views: the blend list,
 * the sticker and letter categories and their lists, and the save button. Each helper clicks and
 * then idles the host, so work the click posts has run before anything is asserted. Downloads are
 * checked two ways: through the counts TestHost returns when it finishes or fails them, and
 * through the shadow DownloadManager's request count, which a test reads before and after a tap to
 * show that the tap started nothing. Files land under external storage and categories live in the
 * app database, and the tests change both.
 */
package com.belrorix.makerart.PhotoFrame.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrorix.makerart.PhotoFrame.activities.PhotoFrameActivity;
import com.belrorix.makerart.PhotoFrame.activities.PhotoFrameActivityTest;
import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.FinalImageActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives decoded and drawn bitmaps real pixels, so comparing them with sameAs
 * means something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameFiltersFragmentTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test does not meet a running
        // server.
        TestHost.stopServer();
    }

    /** The framed photo screen, moved on to the filters with the header button. */
    private static PhotoFrameActivity openFilters() throws Exception {
        // Starts from the framed photo screen that PhotoFrameActivityTest builds; the header
        // button then swaps the Container fragment, and the instanceof check stops the test early
        // if that swap did not give FrameFiltersFragment.
        PhotoFrameActivity activity = PhotoFrameActivityTest.openFramedPhoto();
        activity.findViewById(R.id.imgButtonImage).performClick();
        TestHost.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof FrameFiltersFragment);
        return activity;
    }

    /**
     * Idling after the click lets whatever the click posted to the main looper finish before the
     * caller reads any view.
     */
    private static void click(PhotoFrameActivity activity, int id) {
        activity.findViewById(id).performClick();
        TestHost.idle();
    }

    /**
     * Clicks the view that HListView holds for the given position, then idles like click does.
     */
    private static void tapItem(PhotoFrameActivity activity, int list, int position) {
        ((HListView) activity.findViewById(list)).getItemView(position).performClick();
        TestHost.idle();
    }

    /** The row's image after a layout pass. */
    private static ImageView row(PhotoFrameActivity activity, int list, int position) {
        // Fifty milliseconds of main-looper time let the RecyclerView lay out its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // chained call would then throw a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgPIPFramePreview);
    }

    private static int requests(Context context) {
        // This is the number of requests the shadow DownloadManager has recorded so far. Comparing
        // it before and after a tap shows whether that tap queued a download.
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void blendStickerAndLetterThenSave() throws Exception {
        PhotoFrameActivity activity = openFilters();
        ImageView overlay = (ImageView) activity.findViewById(R.id.imgBlendOverlay);
        FrameLayout stickerLayer = (FrameLayout) activity.findViewById(R.id.FL_StickerLayer);

        // Blend item 3 is expected to show the overlay at half alpha, with the same pixels as the
        // prev3 drawable.
        tapItem(activity, R.id.HL_Blend, 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0.5f, overlay.getAlpha(), 0.001f);
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.prev3)));

        // The category's three images are not on storage: opening it downloads them, and the list shows them.
        click(activity, R.id.btnStickers);
        tapItem(activity, R.id.HL_StickerCategories, 0);
        // Right after the category opens, and before any download is finished, row 0 has no image
        // yet.
        assertNull(row(activity, R.id.RV_Stickers, 0).getDrawable());
        assertEquals(3, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isStickersFileFound("Circles", "blue.png"));
        for (int i = 0; i < 3; i++) {
            assertNotNull(row(activity, R.id.RV_Stickers, i).getDrawable());
        }
        // Tapping a sticker whose image is loaded puts exactly one child view on the sticker
        // layer.
        row(activity, R.id.RV_Stickers, 0).performClick();
        TestHost.idle();
        assertEquals(1, stickerLayer.getChildCount());

        // A letter downloads on the first tap and goes onto the sticker layer on the next.
        click(activity, R.id.btnLetters);
        tapItem(activity, R.id.HL_ABCCategories, 0);
        // The tap is not followed by an idle. It only starts the letter's download, so after that
        // download completes the layer still holds just the sticker.
        row(activity, R.id.RV_ABCs, 0).performClick();
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isABCsFileFound("Pink", "A.png"));
        assertEquals(1, stickerLayer.getChildCount());
        // With A.png now on storage, the same tap adds the letter as the layer's second child.
        row(activity, R.id.RV_ABCs, 0).performClick();
        TestHost.idle();
        assertEquals(2, stickerLayer.getChildCount());

        // Saving is expected to write exactly one file into DTPhotoFrame/Gallery and to open
        // FinalImageActivity with that file's absolute path in the FinalURI extra.
        click(activity, R.id.btnFiltersSave);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DTPhotoFrame/Gallery").listFiles();
        assertEquals(1, saved.length);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), opened.getStringExtra("FinalURI"));

        // Item 0 takes the blend off.
        click(activity, R.id.btnBlend);
        // The blend list comes back through btnBlend first, because the letters panel was the last
        // one opened.
        tapItem(activity, R.id.HL_Blend, 0);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aStickerOfACategoryWhoseNameHasASpaceIsAddedFromWhereTheListShowsIt() throws Exception {
        PhotoFrameActivity activity = openFilters();
        // The category is renamed to a name with a space in the database. The matching folder is
        // created with the space written as %20, and the three stub images are copied into it, so
        // the files are already on storage.
        new DatabaseAdapter(activity).getWritableDatabase().execSQL("UPDATE Sticker SET CategoryName = 'My Circles' WHERE CategoryName = 'Circles'");
        File folder = new File(Environment.getExternalStorageDirectory(), "DTPhotoFrame/Stickers/My%20Circles");
        folder.mkdirs();
        for (String name : new String[]{"red.png", "green.png", "blue.png"}) {
            Files.copy(new File("stubs/content/Stickers/Circles", name).toPath(), new File(folder, name).toPath());
        }
        ((FrameFiltersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.Container)).BindStickers();
        // The count is taken only after setup, so the assertion below measures the taps alone.
        int before = requests(activity);

        click(activity, R.id.btnStickers);
        tapItem(activity, R.id.HL_StickerCategories, 0);
        // An unchanged count shows the category opened from the encoded folder without any
        // download, and its first row already has an image.
        assertEquals(before, requests(activity));
        assertNotNull(row(activity, R.id.RV_Stickers, 0).getDrawable());
        row(activity, R.id.RV_Stickers, 0).performClick();
        TestHost.idle();
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.FL_StickerLayer)).getChildCount());
    }

    @Test
    public void aFailedLetterDownloadLetsTheNextQueuedLetterStart() throws Exception {
        PhotoFrameActivity activity = openFilters();
        click(activity, R.id.btnLetters);
        tapItem(activity, R.id.HL_ABCCategories, 0);
        // Two taps with no idle between them queue two letter downloads. The first is made to
        // fail, and the test expects the second, B.png, to complete after it, so one failure does
        // not hold up the queue.
        row(activity, R.id.RV_ABCs, 0).performClick();
        row(activity, R.id.RV_ABCs, 1).performClick();
        assertEquals(1, TestHost.failDownloads());
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isABCsFileFound("Pink", "B.png"));
    }

    @Test
    public void aStickerCategoryOnStorageDownloadsNothing() throws Exception {
        PhotoFrameActivity activity = openFilters();
        click(activity, R.id.btnStickers);
        tapItem(activity, R.id.HL_StickerCategories, 0);
        // The first opening downloads the category's three images.
        assertEquals(3, TestHost.completeDownloads());
        int before = requests(activity);

        // Opening the same category again, with its files now on storage, must leave the request
        // count unchanged.
        tapItem(activity, R.id.HL_StickerCategories, 0);
        assertEquals(before, requests(activity));
    }
}
