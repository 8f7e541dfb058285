/*
 * Adds the home fragment and starts DownloadService on a fresh start, and keeps itself in a static
 * field so other code can call pickFromGallery without a reference. The picked image is decoded
 * into CommonUtilities.bitmap and then opened in the editor chosen by Cat, so Cat must be set
 * before picking.
 */
package com.belrorix.makerart.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belrorix.makerart.PhotoEditor.GradientActivity;
import com.belrorix.makerart.PhotoFrame.activities.PhotoFrameActivity;
import com.belrorix.makerart.PhotoFrame2D.TwoDPhotoFrameActivity;
import com.belrorix.makerart.PhotoFrame3D.ThreeDPhotoFrameActivity;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.fragments.MainFragment;
import com.belrorix.makerart.services.DownloadService;

import java.io.InputStream;

/**
 * The start: hosts the home menu, starts the catalog sync and routes a picked photo to the editor
 * that Cat names (1 3D, 2 2D, 3 photo frame, 4 photo editor).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This is reassigned in onCreate and onResume so it points to the latest instance shown, and
     * it is null until the first onCreate.
     */
    public static Activity activity;
    public static int Cat = 0;
    public static int counter = 0;
    public static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // This is skipped on recreation, such as after a rotation: the fragment manager restores
        // the fragment itself, and the service is not started a second time from here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, new MainFragment()).commit();
            startService(new Intent(this, DownloadService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    /**
     * Asks the system for one image; the answer comes back in onActivityResult.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // This needs activity to be set, and the result is delivered to that instance's
        // onActivityResult with PICK_IMAGE.
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or an answer without a URI all leave the current
        // state unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            // A stream that is not a decodable image yields null, which is stored and passed on
            // like a real picture.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            CommonUtilities.bitmap = bitmap;
            counter = 0;
            switch (Cat) {
                case 1:
                    ThreeDPhotoFrameActivity.startWithUri(this, uri);
                    break;
                case 2:
                    TwoDPhotoFrameActivity.startWithUri(this, uri);
                    break;
                case 3:
                    CommonUtilities.Orizanal = bitmap;
                    startActivity(new Intent(this, PhotoFrameActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(this, GradientActivity.class));
                    break;
                // Any other Cat, including the initial 0, keeps the bitmap but opens nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any read failure is logged and swallowed, so no editor opens and the user sees no
            // message.
            Log.e("MainActivity", "Picked image not read", e);
        }
    }
}
