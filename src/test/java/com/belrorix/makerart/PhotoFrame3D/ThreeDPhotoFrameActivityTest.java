/*
 * Robolectric tests of the 3D frame flow. A frame is downloaded from the home menu's 3D list and
 * opened on a picked photo; the photo then shows inside the frame's mask and under its frame, and
 * the eraser, undo, redo and sliders act on it before the picture is handed on to the curves
 * screen. setUp syncs, resets the brush statics that persist between tests, and opens the 3D list,
 * keeping main and grid in fields for every test. Download queueing is checked through TestHost's
 * counts and the shadow DownloadManager. The static render, shown and stroke helpers are also used
 * by the 2D tests.
 */
package com.belrorix.makerart.PhotoFrame3D;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.fragments.ThreeDframefragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreeDPhotoFrameActivityTest {
    /**
     * The test expects this colour on the frame's border pixels, in the shown frame bitmap and in
     * FinalBitmap.
     */
    static final int FRAME_RED = Color.rgb(200, 40, 40);
    MainActivity main;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // The sync runs before MainActivity is built, so the 3D grid shows its two frames.
        TestHost.runSync();
        // the editors keep the brush in statics from one opening to the next
        CommonUtilities.brushsize = 30;
        CommonUtilities.margin = 0;
        // Opacity is reset along with the other statics, so each test starts from full opacity
        // whatever an earlier test left behind.
        CommonUtilities.opacity = 255;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.threed).performClick();
        TestHost.idle();
        // The threed button must put ThreeDframefragment into MainContainer; grid is that
        // fragment's mainPip list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ThreeDframefragment);
        grid = (RecyclerView) main.findViewById(R.id.mainPip);
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private void tapRow(int position) {
        // Idles before the lookup so the row is bound; a null view holder would throw. Idles after
        // it so the click's work has run.
        TestHost.idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        TestHost.idle();
    }

    public static Bitmap render(View view) {
        // Draws the view as laid out at that moment. Bitmap.createBitmap throws on a width or
        // height of zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap shown(View view) {
        // Throws ClassCastException unless the view is an ImageView whose drawable is a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** One finger stroke from (x1, y) to (x2, y). */
    public static void stroke(View view, float x1, float x2, float y) {
        // All three events share the same downTime, with the move 10 ms and the up 20 ms after it,
        // so the view receives them as one gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y, 0));
    }

    @Test
    public void aDownloadedFrameTakesAPhotoThatTheEraserRubsOutAndGoesOnToTheCurves() throws Exception {
        assertEquals(2, grid.getAdapter().getItemCount());
        tapRow(0);
        assertEquals(1, TestHost.completeDownloads());
        // Unzipping is expected to leave both frame.txt and mask.txt in Red3D.
        assertTrue(CommonUtilities.isWaterFileFound("Red3D", "frame.txt") && CommonUtilities.isWaterFileFound("Red3D", "mask.txt"));
        TestHost.idle();
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.download_icon).getVisibility());
        // The row's preview must match, pixel for pixel, the preview.jpg unzipped into the frame's
        // folder.
        Bitmap preview = BitmapFactory.decodeFile(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d + "Red3D/preview.jpg");
        assertTrue(shown(row.findViewById(R.id.ThemePreviewImage)).sameAs(preview));

        tapRow(0);
        // Picking a 3D frame sets Cat to 1, where the 2D list sets it to 2.
        assertEquals(1, MainActivity.Cat);
        assertEquals("Red3D", new AppPrefs(main).getPipName());
        Intent opened = TestHost.pickPhoto(TestHost.photo(100));
        assertEquals(ThreeDPhotoFrameActivity.class.getName(), opened.getComponent().getClassName());
        ThreeDPhotoFrameActivity activity = Robolectric.buildActivity(ThreeDPhotoFrameActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The photo shows inside the mask, under the frame; mask and frame decode from Base64
        // text only once the key line in it is cut out.
        assertSame(CommonUtilities.bitmap, shown(activity.findViewById(R.id.imgMain)));
        Bitmap masked = render(activity.findViewById(R.id.maskableFrameLayout));
        // (10, 10) lies outside the mask and is fully transparent; (120, 200) lies inside it and
        // shows the photo's green.
        assertEquals(0, Color.alpha(masked.getPixel(10, 10)));
        assertEquals(Color.GREEN, masked.getPixel(120, 200));
        Bitmap frame = shown(activity.findViewById(R.id.gf));
        assertEquals(FRAME_RED, frame.getPixel(10, 10));
        // The frame bitmap is transparent at its centre, so the masked photo shows through it.
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));

        // A 60-wide brush, set before the eraser starts, reaches 25 px beside the stroke.
        activity.findViewById(R.id.LL_Size).performClick();
        ((SeekBar) activity.findViewById(R.id.seekBarSize)).setProgress(60);
        activity.findViewById(R.id.LL_Eraser).performClick();
        TestHost.idle();
        DrawingView dv = (DrawingView) ((ViewGroup) activity.findViewById(R.id.fl_Editor)).getChildAt(0);
        // An immutable copy taken before the stroke lets undo be checked with sameAs against the
        // untouched photo.
        Bitmap photo = shown(dv).copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Color.RED, photo.getPixel(80, 20));
        stroke(dv, 40, 120, 20);
        assertEquals(0, Color.alpha(shown(dv).getPixel(80, 20)));
        // Half of a 60 brush is 30, so y 45, which is 25 below the stroke along y 20, is also
        // cleared.
        assertEquals(0, Color.alpha(shown(dv).getPixel(80, 45)));

        activity.findViewById(R.id.LL_Undo).performClick();
        assertTrue(shown(dv).sameAs(photo));
        activity.findViewById(R.id.LL_Redo).performClick();
        assertEquals(0, Color.alpha(shown(dv).getPixel(80, 20)));

        // What the eraser took off the photo shows the frame in the picture handed on.
        activity.findViewById(R.id.next).performClick();
        // At (80, 20), where the photo was erased, the frame's red shows; at (80, 100) the photo's
        // red stays.
        assertEquals(FRAME_RED, CommonUtilities.FinalBitmap.getPixel(80, 20));
        assertEquals(Color.RED, CommonUtilities.FinalBitmap.getPixel(80, 100));
        assertEquals(CurveFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrameTappedWhileAnotherDownloadsFollowsIt() throws Exception {
        tapRow(0);
        // Tapping row 1 while row 0 is downloading leaves only one request. The second frame waits
        // in a queue, and both complete in turn.
        tapRow(1);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        assertEquals(2, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isWaterFileFound("Red3D", "mask.txt") && CommonUtilities.isWaterFileFound("Blue3D", "mask.txt"));
    }

    @Test
    public void aFailedDownloadLetsTheNextQueuedFrameStart() throws Exception {
        tapRow(0);
        tapRow(1);
        // Row 0's download is made to fail; Blue3D then completes, and row 0's progress view is
        // hidden again.
        assertEquals(1, TestHost.failDownloads());
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.isWaterFileFound("Blue3D", "mask.txt"));
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LL_Progress).getVisibility());
    }

    @Test
    public void aFrameOnStorageWhoseNameHasASpaceIsPickedWithoutDownloading() throws Exception {
        tapRow(0);
        assertEquals(1, TestHost.completeDownloads());
        // The frame's folder and its DirName row are both renamed to a name with a space.
        // Reopening the 3D list makes a new grid, so the field is read again.
        String frames = CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d;
        assertTrue(new File(frames + "Red3D").renameTo(new File(frames + "Red 3D")));
        new DatabaseAdapter(main).getWritableDatabase().execSQL("UPDATE ThreeDFrames SET DirName = 'Red 3D' WHERE DirName = 'Red3D'");
        main.onBackPressed();
        TestHost.idle();
        main.findViewById(R.id.threed).performClick();
        TestHost.idle();
        grid = (RecyclerView) main.findViewById(R.id.mainPip);

        tapRow(0);
        assertEquals("Red 3D", new AppPrefs(main).getPipName());
        // The only request is the first download, so picking the renamed frame downloaded nothing.
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void withNoFrameOnStorageTheEditorStillOpensAndItsSlidersApplyTheirValue() {
        CommonUtilities.bitmap = TestHost.photo(100);
        // Built with no intent and no frame on storage, the editor still closes its progress
        // dialog within 1100 ms.
        ThreeDPhotoFrameActivity activity = Robolectric.buildActivity(ThreeDPhotoFrameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((SeekBar) activity.findViewById(R.id.seekBarOpacity)).setProgress(80);
        // The opacity slider's 80 is expected on both the static ImagView's alpha and the
        // DrawingView's alpha.
        assertEquals(80, ThreeDPhotoFrameActivity.ImagView.getImageAlpha());
        assertEquals(80, activity.dv.getImageAlpha());
        ((SeekBar) activity.findViewById(R.id.seekBarMargin)).setProgress(7);
        // The margin slider's value goes straight to the DrawingView's brushMove.
        assertEquals(7, activity.dv.brushMove);
    }
}
