/*
 * A Robolectric test of the curve filter screen on a picture handed over in
 * CommonUtilities.FinalBitmap. The preset list holds one item per local filter from EffectService.
 * Tapping preset 2 puts a GPUImageToneCurveFilter on the GPUImageView, with the same curves as one
 * parsed from that preset's raw resource. Done saves a JPEG that GalleryView lists first and opens
 * FinalImageActivity on it. The TestHost server is started before the test and stopped after it.
 */
package com.belrorix.makerart.PhotoFrame3D;

import android.content.Intent;
import android.graphics.PointF;

import com.belrorix.makerart.PhotoFrame.courveFilters.EffectService;
import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.FinalImageActivity;
import com.belrorix.makerart.activities.GalleryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurveFilterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    @Test
    public void aPresetSetsItsCurveAndDoneSavesToTheGallery() throws Exception {
        // The editors hand the flattened picture on in FinalBitmap.
        CommonUtilities.FinalBitmap = TestHost.photo(48);
        CurveFilterActivity activity = Robolectric.buildActivity(CurveFilterActivity.class).setup().get();
        GPUImageView view = (GPUImageView) activity.findViewById(R.id.gpuImageView);
        HListView list = (HListView) activity.findViewById(R.id.curveFilterList);
        // The list is expected to show exactly as many items as EffectService has local filters.
        assertEquals(EffectService.getInst().getLocalFilters().size(), list.getAdapter().getCount());

        // The first preset is selected from the start: tapping it changes nothing.
        list.getItemView(0).performClick();
        // A null filter after tapping item 0 shows that reselecting the current preset sets
        // nothing on the view.
        assertNull(view.getFilter());

        list.getItemView(2).performClick();
        // The expected filter is parsed from the same raw resource as preset 2. Its curves are
        // then compared list by list, and each PointF array element by element.
        GPUImageToneCurveFilter expected = new GPUImageToneCurveFilter();
        expected.setFromCurveFileInputStream(activity.getResources().openRawResource(EffectService.getInst().getLocalFilters().get(2).getFilterfileRaw()));
        List<PointF[]> curves = ((GPUImageToneCurveFilter) view.getFilter()).getCurves();
        assertEquals(expected.getCurves().size(), curves.size());
        for (int i = 0; i < curves.size(); i++) {
            assertArrayEquals(expected.getCurves().get(i), curves.get(i));
        }

        activity.findViewById(R.id.done).performClick();
        Intent opened = null;
        // The started activity does not appear at once, so the test polls up to 200 times,
        // settling 20 ms each time, until one does. If none does, the assertNotNull below fails.
        for (int i = 0; i < 200 && opened == null; i++) {
            TestHost.settle(20);
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(FinalImageActivity.class.getName(), opened.getComponent().getClassName());
        File saved = new File(opened.getStringExtra("FinalURI"));
        // The saved file must be named photox_ followed by digits and .jpg, and must not be empty.
        assertTrue(saved.getName().matches("photox_\\d+\\.jpg") && saved.length() > 0);
        // GalleryView's saved images are expected to list this new file first.
        assertEquals(saved, GalleryView.getSavedImages().get(0));
    }
}
