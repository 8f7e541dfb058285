/*
 * Drives the home screen through clicks and checks where each one leads: the fragment placed in
 * MainContainer, the intent started, or the dialog shown. Every test gets a freshly emptied
 * storage folder, a new content server and a newly set-up MainActivity, and stops the server
 * afterwards. TestHost plays the gallery for the photo editor and runs the catalog sync for the
 * trending button.
 */
package com.belrorix.makerart.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrorix.makerart.R;
import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.fragments.PhotoFrameFragment;
import com.belrorix.makerart.fragments.PrivacyPolicyFragment;
import com.belrorix.makerart.fragments.ThreeDframefragment;
import com.belrorix.makerart.fragments.TwoDframefragment;
import com.belrorix.makerart.services.DownloadService;
import com.belrorix.makerart.PhotoEditor.GradientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Idles first so that fragment transactions posted to the main looper have run; gives null
     * when the container holds nothing.
     */
    private Fragment shown() {
        TestHost.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /**
     * Gives the next intent the activity started, or null if none; reading it takes it off
     * Robolectric's queue, so each intent is seen once.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        TestHost.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheNineButtonsAndStartsTheSync() {
        for (int id : new int[]{R.id.threed, R.id.twod, R.id.photoframe, R.id.photoeditor, R.id.mywork, R.id.ad, R.id.rateus, R.id.privacy, R.id.moreapp}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // The service is only recorded as started here; nothing runs it until TestHost.runSync.
        assertEquals(DownloadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // TestHost.pickPhoto finds the activity through this static.
        assertTrue(MainActivity.activity == activity);
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        tap(R.id.threed);
        assertTrue(shown() instanceof ThreeDframefragment);
        activity.onBackPressed();
        assertTrue(shown() instanceof com.belrorix.makerart.fragments.MainFragment);
        tap(R.id.twod);
        assertTrue(shown() instanceof TwoDframefragment);
        activity.onBackPressed();
        tap(R.id.photoframe);
        assertTrue(shown() instanceof PhotoFrameFragment);
        activity.onBackPressed();
        tap(R.id.privacy);
        assertTrue(shown() instanceof PrivacyPolicyFragment);
        assertTrue(shown().getView().findViewById(R.id.txtPrivacyPolicy).isShown());
        activity.onBackPressed();

        assertEquals(GalleryView.class.getName(), tap(R.id.mywork).getComponent().getClassName());
        // The expected store link is a publisher search built from the developer_name string
        // resource.
        assertEquals("market://search?q=pub:" + activity.getString(R.string.developer_name), tap(R.id.moreapp).getData().toString());

        activity.findViewById(R.id.photoeditor).performClick();
        // MainActivity.Cat is set to 4 by the photo-editor click, before any picture is picked.
        assertEquals(4, MainActivity.Cat);
        // pickPhoto answers the pending ACTION_PICK with a 64-pixel square; the width check then
        // shows that CommonUtilities.bitmap holds the picture at its picked size and that
        // GradientActivity was started next.
        Intent editor = TestHost.pickPhoto(TestHost.photo(64));
        assertEquals(GradientActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(64, CommonUtilities.bitmap.getWidth());
    }

    @Test
    public void myWorkListsTheSavedPicturesNewestFirstAndOpensTheTappedOne() throws Exception {
        // startServer emptied the storage folder, so no saved picture exists yet and the gallery
        // shows its empty-state text.
        GalleryView empty = Robolectric.buildActivity(GalleryView.class, tap(R.id.mywork)).setup().get();
        assertTrue(empty.findViewById(R.id.txtNoImages).isShown());

        // The folder the test expects GalleryView to list: the storage path plus SDCardPath plus
        // Gallery/.
        File folder = new File(CommonUtilities.path + CommonUtilities.SDCardPath + "Gallery/");
        folder.mkdirs();
        File older = new File(folder, "photox_1000001.jpg");
        File newer = new File(folder, "photox_1000002.jpg");
        for (File file : new File[]{older, newer}) {
            OutputStream os = new FileOutputStream(file);
            TestHost.photo(32).compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
        }
        // Modification times of 1.0e12 and 1.5e12 milliseconds are set explicitly rather than left
        // to write timing, which could give both files the same time.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1500000000000L);

        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, tap(R.id.mywork)).setup().get();
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.recyclerGallery);
        TestHost.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is expected to be the newer file, passed on as its absolute path in the FinalURI
        // extra.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), opened.getStringExtra("FinalURI"));

        FinalImageActivity image = Robolectric.buildActivity(FinalImageActivity.class, opened).setup().get();
        // A width of 32 shows the saved JPEG is displayed at full size.
        assertEquals(32, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.imgFinal)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void rateUsAsksThenOpensThisAppsStorePage() {
        tap(R.id.rateus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rate-us tap starts no activity; it shows a SweetAlertDialog whose confirm button
        // then opens the store page for this package.
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        ((SweetAlertDialog) dialog).getConfirmButton().performClick();
        assertEquals("market://details?id=com.belrorix.makerart", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void trendingButtonOpensTheTrendingAppOrFallsBackToTheMakersList() throws Exception {
        // Before any sync no trending app is stored, so the button falls back to the developer
        // search; after runSync the trending entry the server sent opens its own store page.
        assertEquals("market://search?q=pub:" + activity.getString(R.string.developer_name), tap(R.id.ad).getData().toString());
        TestHost.runSync();
        assertEquals("market://details?id=com.example.sketchpad", tap(R.id.ad).getData().toString());
    }
}
