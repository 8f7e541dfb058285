/*
 * Robolectric tests of the photo frame screen, reached through the full home-screen path. The
 * frame grid downloads a frame, a second tap picks a photo, and the framed-photo screen opens with
 * it. Each test calls openFramedPhoto, which starts the test server that tearDown stops. The tests
 * then drag the photo, switch to a second frame that first has to download, go to the filters and
 * back, retry a failed download, and apply a frame whose stored name has a space.
 */
package com.belrorix.makerart.PhotoFrame.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrorix.makerart.PhotoFrame.fragments.FrameFiltersFragment;
import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.fragments.PhotoFrameFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameActivityTest {

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Clicks the preview image rather than the row, because the frame grid sets its click listener
     * on that image. Idling before lets the rows lay out, and idling after lets posted work run.
     */
    static void tapRow(RecyclerView list, int position) {
        TestHost.idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        TestHost.idle();
    }

    /**
     * Draws the view at its current size; createBitmap throws on a zero width or height, so the
     * view must already be laid out.
     */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * From the home menu: photo frame → download PurpleFrame → tap it → pick a photo. Returns the
     * framed-photo screen.
     */
    public static PhotoFrameActivity openFramedPhoto() throws Exception {
        TestHost.startServer();
        TestHost.runSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.photoframe).performClick();
        TestHost.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PhotoFrameFragment);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.mainPip);
        // The test catalog holds two frames, PurpleFrame at position 0 and TealFrame at position
        // 1.
        assertEquals(2, grid.getAdapter().getItemCount());

        // PurpleFrame is not on storage yet, so this tap queues a download. Exactly one must be
        // waiting, and finishing it must leave frame.jpg and mask.png unzipped.
        tapRow(grid, 0);
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isFrameFileFound("PurpleFrame", "frame.jpg") && CommonUtilities.isFrameFileFound("PurpleFrame", "mask.png"));
        // Lets the grid rebind after the download so the row drops its download icon.
        TestHost.idle();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon).getVisibility());

        // Now that the files exist, the tap sets MainActivity.Cat to 3, saves the pip name and
        // opens gallery picking instead of downloading.
        tapRow(grid, 0);
        assertEquals(3, MainActivity.Cat);
        assertEquals("PurpleFrame", new AppPrefs(main).getPipName());
        Intent opened = TestHost.pickPhoto(TestHost.photo(100));
        assertEquals(PhotoFrameActivity.class.getName(), opened.getComponent().getClassName());
        PhotoFrameActivity activity = Robolectric.buildActivity(PhotoFrameActivity.class, opened).setup().get();
        // Lets delayed setup on the new screen run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    @Test
    public void theFramedPhotoMovesSwitchesFrameAndGoesOnToTheFilters() throws Exception {
        PhotoFrameActivity activity = openFramedPhoto();
        ImageView photo = (ImageView) activity.findViewById(R.id.imgCroppdImage);
        ImageView frame = (ImageView) activity.findViewById(R.id.imgPngFrame);
        View masked = activity.findViewById(R.id.imgMaskableFrameLayout);
        assertSame(CommonUtilities.Orizanal, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        Bitmap purpleFrame = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        Bitmap purpleMasked = render(masked);

        long now = SystemClock.uptimeMillis();
        // A one-finger drag from (50, 50) to (80, 70) must move the photo by exactly 30 right and
        // 20 down.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 70, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 80, 70, 0));
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);

        // TealFrame is not on storage yet: the theme list downloads it, then switches to it.
        RecyclerView themes = (RecyclerView) activity.findViewById(R.id.Theme_recycler_view);
        // The first tap downloads TealFrame, and the second applies it now that it is on storage.
        tapRow(themes, 1);
        assertEquals(1, TestHost.completeDownloads());
        tapRow(themes, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("TealFrame", new AppPrefs(activity).getPipName());
        Bitmap tealFrame = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertFalse(tealFrame.sameAs(purpleFrame));
        // The masked layer must draw differently too, so the new frame's mask was applied.
        assertFalse(render(masked).sameAs(purpleMasked));

        // Width of the square final area; the bitmap handed to the filters must match it.
        int square = activity.findViewById(R.id.FL_ImageFinal).getWidth();
        activity.findViewById(R.id.imgButtonImage).performClick();
        TestHost.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof FrameFiltersFragment);
        assertNotNull(CommonUtilities.FinalBitmap);
        assertEquals(square, CommonUtilities.FinalBitmap.getWidth());

        // The first back leaves the filters, and the second finishes the screen and returns home.
        activity.onBackPressed();
        TestHost.idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof FrameFiltersFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFrameDownloadCanBeStartedAgain() throws Exception {
        PhotoFrameActivity activity = openFramedPhoto();
        RecyclerView themes = (RecyclerView) activity.findViewById(R.id.Theme_recycler_view);
        tapRow(themes, 1);
        // The one waiting download fails. The row must then drop its progress overlay, which shows
        // it is no longer waiting.
        assertEquals(1, TestHost.failDownloads());
        assertEquals(View.GONE, themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.LL_Progress).getVisibility());

        // A new tap starts the download again, and this time it completes and unzips the mask.
        tapRow(themes, 1);
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isFrameFileFound("TealFrame", "mask.png"));
    }

    @Test
    public void aFrameOnStorageWhoseNameHasASpaceIsAppliedWithoutDownloading() throws Exception {
        PhotoFrameActivity activity = openFramedPhoto();
        String frames = CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.frames;
        // Renames the stored folder and its catalog row so both use a name with a space.
        assertTrue(new File(frames + "PurpleFrame").renameTo(new File(frames + "Purple Frame")));
        new DatabaseAdapter(activity).getWritableDatabase().execSQL("UPDATE PhotoFrames SET DirName = 'Purple Frame' WHERE DirName = 'PurpleFrame'");
        // The theme list reads the catalog again when the screen comes back from the filters.
        activity.findViewById(R.id.imgButtonImage).performClick();
        TestHost.idle();
        activity.onBackPressed();
        TestHost.idle();
        // A count taken before the tap; the same count after it means no download was enqueued.
        int requests = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();

        tapRow((RecyclerView) activity.findViewById(R.id.Theme_recycler_view), 0);
        // The frame is applied under its plain name with the space.
        assertEquals("Purple Frame", new AppPrefs(activity).getPipName());
        assertEquals(requests, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
