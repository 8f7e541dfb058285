/*
 * Robolectric tests of the gradient editor. Each test starts from the home screen, picks a
 * generated photo and opens GradientActivity with the resulting intent, against a test server that
 * setUp starts and tearDown stops. Helpers tap a button or a list row and then run the main looper
 * for a set time. The tests read the filter left on the GPU image view to check what each panel
 * applied, along with the save step and the back-button dialog.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.FinalImageActivity;
import com.belrorix.makerart.activities.MainActivity;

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
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the alpha reading and the sameAs
 * comparisons below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientActivityTest {
    GradientActivity activity;
    GPUImageView view;

    /**
     * Reaches the editor the way a user does: the photo editor button on the home screen, then a
     * picked photo whose intent builds the activity under test.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.photoeditor).performClick();
        Intent editor = TestHost.pickPhoto(TestHost.photo(80));
        activity = Robolectric.buildActivity(GradientActivity.class, editor).setup().get();
        pass(600);
        view = (GPUImageView) activity.findViewById(R.id.GPUImageViewCroppedImage);
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /** Lets the given time pass on the main looper while background tasks finish. */
    private void pass(long millis) throws Exception {
        // Runs in 100 ms slices, so 600 gives six rounds and 2500 gives twenty-five; the short
        // real sleep gives background threads wall-clock time, since idleFor only moves the
        // looper's clock.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        TestHost.settle(50);
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        pass(600);
    }

    private void tapRow(int listId, int position) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Idles first so the list has laid out its rows; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        TestHost.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits longer than tap, so the row's filter is in place before the test reads it.
        pass(2500);
    }

    /**
     * Works only while a filter group is set; the curve panel sets a single tone curve filter, so
     * a call then would throw ClassCastException.
     */
    private List<GPUImageFilter> filters() {
        return ((GPUImageFilterGroup) view.getFilter()).getFilters();
    }

    @Test
    public void everyPanelChangesThePictureAndNextSavesIt() throws Exception {
        tap(R.id.LL_Curve);
        ((HListView) activity.findViewById(R.id.curve_List)).getItemView(2).performClick();
        assertTrue(view.getFilter() instanceof GPUImageToneCurveFilter);
        tap(R.id.imgButtonImage);
        assertTrue(activity.findViewById(R.id.LL_Main_Menu).isShown());

        // "Mono" in def.json: GrayScale ON, Multiply at Opacity 40.
        tap(R.id.LL_Gradient);
        tapRow(R.id.recycler_view, 1);
        // With GrayScale ON, the saturation filter comes first and the mask blend second.
        assertTrue(filters().get(0) instanceof GPUImageSaturationFilter);
        Bitmap mask = ((GPUImageMultiplyBlendFilter) filters().get(1)).getBitmap();
        // The alpha byte is the top eight bits, read unsigned: Opacity 40 of 255 gives 102.
        assertEquals(102, mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2) >>> 24);
        tap(R.id.imgButtonImage);

        tap(R.id.LL_Light);
        tapRow(R.id.recycler_view, 0);
        assertTrue(filters().get(0) instanceof GPUImageScreenBlendFilter);
        tap(R.id.imgButtonImage);

        tap(R.id.LL_Ies);
        // The first list picks Ies image 1. After both taps, the group must end with a screen
        // blend of that image and a color blend of the shared blur bitmap.
        tapRow(R.id.recyclerView, 1);
        tapRow(R.id.recyclerView2, 2);
        List<GPUImageFilter> ies = filters();
        assertTrue(((GPUImageScreenBlendFilter) ies.get(ies.size() - 2)).getBitmap().sameAs(
                android.graphics.BitmapFactory.decodeResource(activity.getResources(), ArrayDataList.getIes[1])));
        // assertSame checks identity: the filter must hold the very bitmap object stored in
        // CommonUtilities.
        assertSame(CommonUtilities.BlurBitmapTemp, ((GPUImageColorBlendFilter) ies.get(ies.size() - 1)).getBitmap());
        tap(R.id.imgButtonImage);
        assertTrue(activity.findViewById(R.id.MainMenu).isShown());

        tap(R.id.imgButtonImage);
        Intent opened = null;
        // Polls up to 100 rounds of 100 ms, about ten seconds, and stops at the first started
        // activity.
        for (int i = 0; i < 100 && opened == null; i++) {
            pass(100);
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(FinalImageActivity.class.getName(), opened.getComponent().getClassName());
        // The saved file must be named photox_ plus digits plus .jpg and must not be empty.
        assertTrue(new File(opened.getStringExtra("FinalURI")).getName().matches("photox_\\d+\\.jpg"));
        assertTrue(new File(opened.getStringExtra("FinalURI")).length() > 0);
    }

    @Test
    public void aMaskWithAnUnknownEffectLeavesTheFilterAsItWas() throws Exception {
        tap(R.id.LL_Gradient);
        // Row 0 is applied first so there is a filter to compare against.
        tapRow(R.id.recycler_view, 0);
        GPUImageFilter before = view.getFilter();
        // The fragment's list is static and shared, so editing it after the panel opens and before
        // the tap changes what the tap reads.
        GradientFragment.arrayList.get(1).setEffect("Unknown");
        GradientFragment.arrayList.get(1).setGrayScale("OFF");

        tapRow(R.id.recycler_view, 1);

        assertSame(before, view.getFilter());
    }

    @Test
    public void aColourMaskBlendsItsImageOnce() throws Exception {
        tap(R.id.LL_Gradient);
        GradientFragment.arrayList.get(1).setEffect("Color");
        GradientFragment.arrayList.get(1).setGrayScale("OFF");

        tapRow(R.id.recycler_view, 1);

        // With GrayScale OFF no saturation stage is added, so the color blend stands alone.
        assertEquals(1, filters().size());
        assertTrue(filters().get(0) instanceof GPUImageColorBlendFilter);
    }

    @Test
    public void backOnTheMenuAsksAndYesReturnsHome() throws Exception {
        tap(R.id.LL_Curve);
        activity.onBackPressed();
        pass(600);
        assertTrue(activity.findViewById(R.id.LL_Main_Menu).isShown());
        // The first back only closes the curve panel; the latest dialog must be either none or not
        // the confirm dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second back, now on the menu, asks for confirmation; confirming finishes the editor
        // and starts the home screen.
        assertEquals("Are you sure?", ((SweetAlertDialog) dialog).getTitleText());
        ((SweetAlertDialog) dialog).getConfirmButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
