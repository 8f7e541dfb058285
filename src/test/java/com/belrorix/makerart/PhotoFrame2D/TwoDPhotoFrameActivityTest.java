/*
 * Robolectric tests of the 2D frame flow. A frame is picked from the home menu's 2D list,
 * downloaded and opened on a picked photo; the editor then uses the eraser, undo, redo, the shared
 * slider and back, and hands the flattened picture on to the curves screen. setUp starts the
 * TestHost server and resets the brush statics, because CommonUtilities keeps them from one test
 * to the next inside the same JVM. Pixels are read with the render, shown and stroke helpers from
 * ThreeDPhotoFrameActivityTest. Download behaviour is checked through TestHost's counts and
 * through the shadow DownloadManager's request count.
 */
package com.belrorix.makerart.PhotoFrame2D;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.belrorix.makerart.PhotoFrame3D.CurveFilterActivity;
import com.belrorix.makerart.PhotoFrame3D.DrawingView;
import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.fragments.TwoDframefragment;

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

import static com.belrorix.makerart.PhotoFrame3D.ThreeDPhotoFrameActivityTest.render;
import static com.belrorix.makerart.PhotoFrame3D.ThreeDPhotoFrameActivityTest.shown;
import static com.belrorix.makerart.PhotoFrame3D.ThreeDPhotoFrameActivityTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwoDPhotoFrameActivityTest {
    /**
     * The test expects this colour, exactly, on the frame's border pixels in renders and in
     * FinalBitmap.
     */
    static final int FRAME_GREEN = Color.rgb(40, 160, 60);

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // the editors keep the brush in statics from one opening to the next
        CommonUtilities.brushsize = 30;
        CommonUtilities.margin = 0;
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * The idle before the lookup lets the grid lay out and bind its rows. Without it,
     * findViewHolderForAdapterPosition can return null and the chain throws. The idle after it
     * lets the click's work run.
     */
    private static void tapRow(RecyclerView grid, int position) {
        TestHost.idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        TestHost.idle();
    }

    /** The 2D frame list, opened from the home menu after a sync. */
    private static RecyclerView frameList(MainActivity main) {
        // The twod button is expected to put TwoDframefragment into MainContainer; mainPip is the
        // grid that fragment shows.
        main.findViewById(R.id.twod).performClick();
        TestHost.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof TwoDframefragment);
        return (RecyclerView) main.findViewById(R.id.mainPip);
    }

    private static int requests(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /** The editor opened straight on a photo, with no frame on storage. */
    private static TwoDPhotoFrameActivity editor() {
        // The editor is built with no intent. The photo it takes is the CommonUtilities.bitmap
        // static, and the first test's assertSame checks that the same object is the one shown.
        CommonUtilities.bitmap = TestHost.photo(100);
        return Robolectric.buildActivity(TwoDPhotoFrameActivity.class).setup().get();
    }

    private static void tap(View view) {
        view.performClick();
        // Lets 600 ms of main-looper time pass after the click, so delayed work the click posts
        // within that time has run before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aDownloadedFrameTakesAPhotoThatTheEraserUncoversAndGoesOnToTheCurves() throws Exception {
        // The sync runs before MainActivity is built, so the 2D list has its two entries.
        TestHost.runSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = frameList(main);
        assertEquals(2, grid.getAdapter().getItemCount());
        tapRow(grid, 0);
        // The first tap on a frame not yet on storage downloads it; once it completes, frame.txt
        // is in Green2D and the row's download icon is hidden.
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.is2DFileFound("Green2D", "frame.txt"));
        TestHost.idle();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon).getVisibility());

        // A second tap on the now-stored frame selects it: Cat becomes 2 and the frame's name is
        // saved as the pip name.
        tapRow(grid, 0);
        assertEquals(2, MainActivity.Cat);
        assertEquals("Green2D", new AppPrefs(main).getPipName());
        Intent opened = TestHost.pickPhoto(TestHost.photo(100));
        assertEquals(TwoDPhotoFrameActivity.class.getName(), opened.getComponent().getClassName());
        TwoDPhotoFrameActivity activity = Robolectric.buildActivity(TwoDPhotoFrameActivity.class, opened).setup().get();
        // 1100 ms matches the wait after which the editor's progress dialog is shown closed in
        // aMissingFrameStillClosesTheProgressDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The frame lies over the photo, which shows through its opening.
        View layers = activity.findViewById(R.id.zoomble);
        assertSame(CommonUtilities.bitmap, shown(activity.findViewById(R.id.ImageView)));
        // Pixel (30, 20) lies on the frame; (200, 100) lies in its opening, where the photo's blue
        // shows through.
        assertEquals(FRAME_GREEN, render(layers).getPixel(30, 20));
        assertEquals(Color.BLUE, render(layers).getPixel(200, 100));

        tap(activity.findViewById(R.id.LL_Eraser));
        DrawingView dv = (DrawingView) ((ViewGroup) activity.findViewById(R.id.fl_Editor)).getChildAt(0);
        // A stroke from x 10 to x 60 along y 20, with the brush at 30, covers (30, 20). There the
        // frame is rubbed away and the photo's red shows. Undo brings the green back, and redo
        // takes it away again.
        stroke(dv, 10, 60, 20);
        assertEquals(Color.RED, render(layers).getPixel(30, 20));
        activity.findViewById(R.id.LL_Undo).performClick();
        assertEquals(FRAME_GREEN, render(layers).getPixel(30, 20));
        activity.findViewById(R.id.LL_Redo).performClick();
        assertEquals(Color.RED, render(layers).getPixel(30, 20));

        // Next is expected to flatten the layers into FinalBitmap, with red where the eraser went
        // and green at (30, 100) where it did not. It then starts CurveFilterActivity and finishes
        // the editor.
        activity.findViewById(R.id.next).performClick();
        assertEquals(Color.RED, CommonUtilities.FinalBitmap.getPixel(30, 20));
        assertEquals(FRAME_GREEN, CommonUtilities.FinalBitmap.getPixel(30, 100));
        assertEquals(CurveFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadThatFailsOrDoesNotUnzipLetsTheNextQueuedFrameStart() throws Exception {
        TestHost.runSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = frameList(main);
        // Rows 0 and 1 are queued one after the other. The first download is made to fail, and a
        // request count of 2 shows that the second started after that failure.
        tapRow(grid, 0);
        tapRow(grid, 1);
        assertEquals(1, TestHost.failDownloads());
        assertEquals(2, requests(main));

        // Row 0 is queued again behind Orange2D. completeDownloadsCut finishes one download whose
        // frame.txt never appears for Orange2D, and Green2D still completes after it.
        tapRow(grid, 0);
        assertEquals(1, TestHost.completeDownloadsCut(60));
        assertFalse(CommonUtilities.is2DFileFound("Orange2D", "frame.txt"));
        assertEquals(1, TestHost.completeDownloads());
        assertTrue(CommonUtilities.is2DFileFound("Green2D", "frame.txt"));
    }

    @Test
    public void aFrameOnStorageWhoseNameHasASpaceIsPickedWithoutDownloading() throws Exception {
        TestHost.runSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(frameList(main), 0);
        assertEquals(1, TestHost.completeDownloads());
        // The frames folder is path + SDCardPath + Frame2d. The frame's directory and its DirName
        // row are both renamed to a name with a space, so disk and database agree.
        String frames = CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.Frame2d;
        assertTrue(new File(frames + "Green2D").renameTo(new File(frames + "Green 2D")));
        new DatabaseAdapter(main).getWritableDatabase().execSQL("UPDATE TwoDFrames SET DirName = 'Green 2D' WHERE DirName = 'Green2D'");
        // Going back to the home menu lets frameList open the list afresh, with rows bound from
        // the changed database.
        main.onBackPressed();
        TestHost.idle();

        tapRow(frameList(main), 0);
        assertEquals("Green 2D", new AppPrefs(main).getPipName());
        // The one request is the first download, so picking the renamed frame started none.
        assertEquals(1, requests(main));
    }

    @Test
    public void aMissingFrameStillClosesTheProgressDialog() {
        editor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The editor opens with no frame on storage, yet 1100 ms later the latest dialog is no
        // longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSliderWritesTheValueItsPanelNames() {
        TwoDPhotoFrameActivity activity = editor();
        SeekBar slider = (SeekBar) activity.findViewById(R.id.seekBarMargin);
        // One slider serves both the Size and Margin panels, and each switch writes its value to
        // the panel that was open. Set 50 under Size, then switch to Margin: brushsize becomes 50.
        // Set 12 under Margin, then switch back to Size: margin becomes 12, and the slider returns
        // to 50.
        tap(activity.findViewById(R.id.LL_Size));
        slider.setProgress(50);
        tap(activity.findViewById(R.id.LL_Margin));
        assertEquals(50, CommonUtilities.brushsize);
        slider.setProgress(12);
        tap(activity.findViewById(R.id.LL_Size));
        assertEquals(50, slider.getProgress());
        assertEquals(12, CommonUtilities.margin);
        assertEquals(50, CommonUtilities.brushsize);

        // The eraser's DrawingView takes both statics: 50 as brushSize and 12 as brushMove.
        tap(activity.findViewById(R.id.LL_Eraser));
        DrawingView dv = (DrawingView) ((ViewGroup) activity.findViewById(R.id.fl_Editor)).getChildAt(0);
        assertEquals(50, dv.brushSize);
        assertEquals(12, dv.brushMove);
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        TwoDPhotoFrameActivity activity = editor();
        // The Opacity panel shows LL_BrushOpacity. The first back only hides it; the second
        // finishes the editor and starts MainActivity.
        tap(activity.findViewById(R.id.LL_Opacity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_BrushOpacity).getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.LL_BrushOpacity).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
