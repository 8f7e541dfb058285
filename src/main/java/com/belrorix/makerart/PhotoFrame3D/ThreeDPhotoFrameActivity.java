/*
 * Sets up the 3D photo frame editing screen, which puts the shared picture in CommonUtilities
 * under a frame image and its mask loaded from base64 text files on storage. onCreate sizes the
 * views in findControls, starts a banner ad, then calls doMasking with the frame name kept in
 * preferences. Toolbar taps in onClick slide the size, opacity and margin slider panels in and
 * out, and a set of static animation helpers share one Animation field to do it. The sliders write
 * their values back into CommonUtilities fields. Next flattens the zoomable view into
 * CommonUtilities.FinalBitmap and moves on to CurveFilterActivity.
 */
package com.belrorix.makerart.PhotoFrame3D;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.belrorix.makerart.MaskableFrameLayout.MaskableFrameLayout;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Handles every toolbar click and every slider change itself, so findControls registers this for
 * both listener types.
 */
public class ThreeDPhotoFrameActivity extends AppCompatActivity implements OnClickListener, OnSeekBarChangeListener {

    /**
     * Static so that the static helpers and doMasking share the same views; imgMain shows the
     * scaled photo and gf shows the frame picture.
     */
    static ImageView imgMain, gf;
    static MaskableFrameLayout maskableFrameLayout;
    /**
     * Pixel size of the display, read once in findControls; screenWidth also sets both sides of
     * the square editor frame.
     */
    int screenWidth, screenHeight;
    Bitmap bs;
    public static AppPrefs appPrefs;
    /**
     * Created in findControls, but only placed into fl_Editor on the first eraser tap, when it is
     * replaced by a fresh instance holding a mutable copy of the photo.
     */
    DrawingView dv;
    Display display;
    /**
     * Width used for every square that has to line up: imgMain, gf, the scaled photo, the mask and
     * the frame bitmap are all DisplayWidth by DisplayWidth.
     */
    static int DisplayWidth;
    ImageButton adder, back;
    FrameLayout fl_Editor;
    static ImageView imgCircleToucher;
    static ImageView ImagView;
    ImageView erase;
    static Bitmap outbits;
    Zoomable_View zoomble;
    ImageView zoom, next;
    ImageView ImageView1;
    LinearLayout LL_Size, LL_Margin, LL_Opacity, LL_BrushSize, LL_BrushMargin, LL_BrushOpacity;
    LinearLayout LL_Eraser, LL_Zoom, LL_Undo, LL_Redo;
    TextView txtUndo, txtRedo;
    int animFlag = 0;
    /**
     * Set to "margin", "opacity" or "Size" when the matching slider panel is opened.
     */
    String flag = "";
    /**
     * Which slider panel is open, for onBackPressed: 0 none, 1 size, 2 opacity, 3 margin.
     */
    int Counter = 0;
    SeekBar seekBarSize, seekBarMargin, seekBarOpacity;
    ImageView img_info, ThemePreviewImage;
    /**
     * Step of the image tutorial dialog, running 1, 2, 3 and back to 1 when that dialog closes.
     */
    int dialogCounter = 1;
    /**
     * The slider panel now on screen, or null; the toolbar handlers compare against it to choose
     * between sliding one panel in and swapping two.
     */
    public static View secondView;

    /**
     * Needed by the static helpers to build the progress dialog and load animations; onCreate sets
     * it before anything else runs.
     */
    private static Context mContext;
    /**
     * Holds the most recently loaded panel or tutorial animation; each end listener clears the
     * listener through this field.
     */
    private static Animation animation;
    /**
     * Replaced by a new dialog on each showProgress call, so dismissProgress acts on the latest
     * one.
     */
    private static ProgressDialog progress;
    /**
     * 0 until the eraser is first tapped; set to 1 once the drawing view has been rebuilt, after
     * which further taps only refresh its settings.
     */
    int eraseMode;

    /**
     * Starts this screen with the given Uri set as the intent data.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, ThreeDPhotoFrameActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findControls looks up views, and mContext must be set
        // before doMasking opens the progress dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threed_photo_frame);
        // Stored in a static field because the static readFileAsBase64String reads the text from
        // it.
        appPrefs = new AppPrefs(ThreeDPhotoFrameActivity.this);
        try {
            mContext = ThreeDPhotoFrameActivity.this;
            // Must come before doMasking, which depends on DisplayWidth and the view fields that
            // this call sets.
            findControls();
            try {
                AdSettings.addTestDevice(CommonUtilities.TestDeviceFB); //Test device will always receive the test ad.
                final RelativeLayout BannerContainer = findViewById(R.id.adViewContainer);
                // Requests a Facebook Audience Network banner first; the container is only filled
                // once an ad has loaded.
                final AdView adView = new AdView(getApplicationContext(), CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback

                        if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY)) {


                            try {
                                final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ThreeDPhotoFrameActivity.this.getApplicationContext());
                                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                                AdRequest adRequest = new AdRequest
                                        .Builder()
                                        .addTestDevice(CommonUtilities.TestDeviceID)
                                        .build();
                                adView.loadAd(adRequest);
                                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        try {
                                            // Clears the container first so that a loaded ad
                                            // replaces whatever was shown before rather than
                                            // stacking next to it.
                                            BannerContainer.removeAllViews();
                                            BannerContainer.addView(adView);
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int error) {
                                        super.onAdFailedToLoad(error);
                                    }
                                });

                            } catch (Exception e2) {
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Clears the container first so only the loaded banner remains in it.
                        BannerContainer.removeAllViews();
                        BannerContainer.addView(adView);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
                // Request an ad
                adView.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The frame name comes from preferences; it names the folder under storage that holds
            // frame.txt and mask.txt.
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void findControls() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        display = getWindowManager().getDefaultDisplay();
        // Width of the default display, kept alongside the metrics width; the squares that must
        // line up use this value.
        DisplayWidth = display.getWidth();

        dv = new DrawingView(this);
        // Set up here, but not attached to any layout until the eraser is tapped.
        dv.setScaleType(ScaleType.CENTER_INSIDE);

        fl_Editor = findViewById(R.id.fl_Editor);
        // Makes the editor a square with the screen width on both sides.
        fl_Editor.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));

        erase = findViewById(R.id.erase);
        adder = findViewById(R.id.adder);
        zoom = findViewById(R.id.zoom);
        next = findViewById(R.id.next);
        back = findViewById(R.id.back);
        zoomble = findViewById(R.id.zoomble);
        ImagView = findViewById(R.id.ImageView);
        imgCircleToucher = findViewById(R.id.imgCircleToucher);
        ImageView1 = findViewById(R.id.ImageView1);

        LL_BrushSize = findViewById(R.id.LL_BrushSize);
        LL_BrushMargin = findViewById(R.id.LL_BrushMargin);
        LL_BrushOpacity = findViewById(R.id.LL_BrushOpacity);

        LL_Margin = findViewById(R.id.LL_Margin);
        LL_Opacity = findViewById(R.id.LL_Opacity);
        LL_Size = findViewById(R.id.LL_Size);
        LL_Zoom = findViewById(R.id.LL_Zoom);
        LL_Eraser = findViewById(R.id.LL_Eraser);

        LL_Undo = findViewById(R.id.LL_Undo);
        LL_Redo = findViewById(R.id.LL_Redo);

        img_info = findViewById(R.id.img_info);
        LL_Size.setOnClickListener(this);
        LL_Eraser.setOnClickListener(this);
        LL_Zoom.setOnClickListener(this);
        LL_Redo.setOnClickListener(this);
        LL_Undo.setOnClickListener(this);
        img_info.setOnClickListener(this);
        LL_Opacity.setOnClickListener(this);
        LL_Margin.setOnClickListener(this);

        imgMain = findViewById(R.id.imgMain);
        gf = findViewById(R.id.gf);
        maskableFrameLayout = findViewById(R.id.maskableFrameLayout);
        // imgMain and gf get the same square size as the bitmaps doMasking scales, so the photo,
        // mask and frame lie on top of each other pixel for pixel.
        imgMain.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
        gf.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));

        txtUndo = findViewById(R.id.txtUndo);
        txtRedo = findViewById(R.id.txtRedo);

        seekBarMargin = findViewById(R.id.seekBarMargin);
        seekBarSize = findViewById(R.id.seekBarSize);
        seekBarOpacity = findViewById(R.id.seekBarOpacity);

        // Each seek bar reports to onProgressChanged, which tells them apart by view id.
        seekBarMargin.setOnSeekBarChangeListener(this);
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarOpacity.setOnSeekBarChangeListener(this);

        txtUndo.setOnClickListener(this);
        txtRedo.setOnClickListener(this);
        next.setOnClickListener(this);
        back.setOnClickListener(this);

        // The back button is hidden on this screen; the system back key goes through onBackPressed
        // instead.
        back.setVisibility(View.GONE);
    }

    /**
     * Puts the shared image under the selected frame and applies its mask. Any exception is
     * printed and swallowed, and the progress dialog is dismissed either way.
     */
    public void doMasking(String pipName) throws IOException {
        try {
            showProgress();
            // ImagView receives the picture before it is scaled below, so it keeps the bitmap at
            // its incoming size.
            ImagView.setImageBitmap(CommonUtilities.bitmap);
            ImagView.setAlpha(CommonUtilities.opacity);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Replaces the shared bitmap with a DisplayWidth square copy; the eraser later works
            // on a copy of this scaled version.
            CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, DisplayWidth, DisplayWidth, false);
            imgMain.setImageBitmap(CommonUtilities.bitmap);
            // Both files sit in one folder per frame, built from the storage path constants plus
            // the frame name.
            String frameFile = readFileAsBase64String(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d + pipName + "/frame.txt");
            String frameMask = readFileAsBase64String(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d + pipName + "/mask.txt");
            // A missing file gives an empty string here, decodeByteArray then returns null for the
            // empty array, and the scaling call that follows throws into the catch below.
            byte[] frameImageByte = Base64.decode(frameFile, Base64.DEFAULT);
            byte[] frameMaskByte = Base64.decode(frameMask, Base64.DEFAULT);
            // Decoded with the ARGB_8888 options so the mask keeps its alpha channel.
            Bitmap maskBitmap = BitmapFactory.decodeByteArray(frameMaskByte, 0, frameMaskByte.length, options);
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, DisplayWidth, DisplayWidth, false);
            BitmapDrawable finalMask = new BitmapDrawable(mContext.getResources(), maskBitmap);
            // The mask is scaled to the same square as imgMain, so its shape matches the photo it
            // clips.
            maskableFrameLayout.setMask(finalMask);
            Bitmap pipBitmap = BitmapFactory.decodeByteArray(frameImageByte, 0, frameImageByte.length, options);
            pipBitmap = Bitmap.createScaledBitmap(pipBitmap, DisplayWidth, DisplayWidth, false);
            // The frame image goes into gf, which has the same size as the masked photo.
            gf.setImageBitmap(pipBitmap);
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is dismissed on failure too, otherwise the non-cancelable dialog would
            // stay on screen.
            dismissProgress();
        }
    }

    /**
     * Reads the whole file byte by byte and returns it as text. A missing file is logged and gives
     * an empty string, and a read error keeps whatever bytes were read before it. Needs appPrefs
     * set, so it can only run after onCreate has created it.
     */
    public static String readFileAsBase64String(String path) {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            InputStream is = new FileInputStream(path);
            System.out.println(is);
            try {
                int b = is.read();
                while (b != -1) {
                    os.write(b);
                    b = is.read();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e("TAG", "File not found " + path, e);
            return "";
        }
        // The trimmed preference text with a trailing CRLF forms a marker; with text "abc", every
        // "\nabc\r\n" in the file content is removed before the text is base64 decoded.
        String key = appPrefs.getText().toString().trim();
        key = key + "\r\n";
        // The bytes become a String with the platform default charset; replaceAll treats the
        // marker as a regular expression.
        String data = os.toString().replaceAll("\n" + key, "");
        return data;
    }


    /**
     * Non-cancelable, so the user cannot dismiss it while the bitmaps are being decoded and
     * scaled.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    public static void dismissProgress() {
        try {
            // Closes the dialog one second later instead of at once; any exception, such as
            // progress still being null, is swallowed.
            if (progress.isShowing()) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the pixels of imgIn into a memory-mapped temporary file on external storage, recycles
     * imgIn, creates a new bitmap with the same width, height and config, and copies the pixels
     * back, so the result is a new mutable bitmap. The caller must not use the bitmap it passed in
     * afterwards.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.PNG");

            //Open an RandomAccessFile
            //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping is rowBytes times height bytes, which is exactly what copyPixelsToBuffer
            // writes for this bitmap.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // Rewinds the buffer, because copyPixelsToBuffer left its position at the end and
            // copyPixelsFromBuffer reads from the current position.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On an I/O error the exception is printed and the bitmap that was passed in is returned.
        return imgIn;
    }

    /**
     * Finds the smallest rectangle holding every pixel with alpha above zero and returns that
     * region as a new bitmap, or null when all pixels are fully transparent. For example, on a 10
     * by 10 bitmap whose only visible pixels are (2,3) and (5,7), minX is 2, maxX 5, minY 3 and
     * maxY 7, so the result is the 4 by 5 region starting at (2,3).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB value is the alpha channel.
                final int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // When no pixel is visible the max values stay at -1 and the min values at the size, so
        // the max < min test detects the empty case.
        return ((maxX < minX) || (maxY < minY)) ? null : Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onBackPressed() {
        // With a slider panel open, back only slides that panel away and clears the blinking of
        // the toolbar buttons; only when no panel is open does it leave for MainActivity.
        if (Counter != 0) {
            if (Counter == 1) {
                SingleflyOut(LL_BrushSize);
                secondView = null;
                LL_Size.clearAnimation();
                LL_Margin.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Opacity.clearAnimation();
                // Back to 0 so the next back press leaves the screen, and secondView is null so
                // the next toolbar tap slides a panel in instead of swapping two.
                Counter = 0;
            } else if (Counter == 2) {
                SingleflyOut(LL_BrushOpacity);
                secondView = null;
                LL_Size.clearAnimation();
                LL_Margin.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Opacity.clearAnimation();
                Counter = 0;
            } else if (Counter == 3) {
                SingleflyOut(LL_BrushMargin);
                secondView = null;
                LL_Size.clearAnimation();
                LL_Margin.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Opacity.clearAnimation();
                Counter = 0;
            }
        } else {
            // Starts MainActivity explicitly instead of returning to the previous screen.
            finish();
            startActivity(new Intent(ThreeDPhotoFrameActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.LL_Eraser:
                ImageView1.setVisibility(View.GONE);
                ImagView.setVisibility(View.VISIBLE);
                // After the first tap only the zoom flag and brush settings are refreshed; the
                // drawing view is rebuilt just once.
                if (eraseMode == 1) {
                    dv.enablezoom = true;
                    Animation startAnimation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.blink_animation);
                    LL_Eraser.startAnimation(startAnimation);

                    LL_Zoom.clearAnimation();
                    LL_Margin.clearAnimation();
                    LL_Size.clearAnimation();
                    LL_Opacity.clearAnimation();
                    dv.brushSize = CommonUtilities.brushsize;
                    dv.brushMove = CommonUtilities.margin;

                } else {
                    Animation startAnimation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.blink_animation);
                    LL_Eraser.startAnimation(startAnimation);

                    LL_Zoom.clearAnimation();
                    LL_Size.clearAnimation();
                    LL_Margin.clearAnimation();
                    LL_Opacity.clearAnimation();

                    // Disabling and re-enabling the drawing cache before building it makes sure
                    // the cache is rebuilt.
                    fl_Editor.setDrawingCacheEnabled(false);
                    fl_Editor.setDrawingCacheEnabled(true);
                    fl_Editor.buildDrawingCache();
                    bs = CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // Every child of the editor is removed before the new drawing view is added,
                    // so it is the only child.
                    fl_Editor.removeView(dv);
                    fl_Editor.removeAllViews();

                    dv = new DrawingView(this);
                    fl_Editor.addView(dv);
                    ImagView.setImageBitmap(ThreeDPhotoFrameActivity.outbits);
                    // convertToMutable recycles the bitmap it receives, so it gets a copy of
                    // CommonUtilities.bitmap, which imgMain still shows.
                    bs = convertToMutable(bs);
                    // The new drawing view is given the mutable copy, so the shared bitmap and
                    // imgMain stay as they were.
                    dv.setImageBitmap(bs);
                    dv.brushSize = CommonUtilities.brushsize;
                    dv.brushMove = CommonUtilities.margin;
                    dv.setBrushSize(CommonUtilities.brushsize);

                    eraseMode = 1;

                }
                break;

            case R.id.LL_Zoom:

                // Toggles the flag on both views; when it was on, both are switched off and the
                // zoom button blinks.
                if (dv.enablezoom) {

                    Animation startAnimation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.blink_animation);
                    LL_Zoom.startAnimation(startAnimation);


                    LL_Eraser.clearAnimation();
                    LL_Size.clearAnimation();
                    LL_Margin.clearAnimation();
                    LL_Opacity.clearAnimation();
                    dv.enablezoom = false;
                    zoomble.enablezoom = false;


                } else {
                    LL_Zoom.clearAnimation();

                    dv.enablezoom = true;
                    zoomble.enablezoom = true;

                }

                break;

            case R.id.txtUndo:
            case R.id.LL_Undo:
                // Undo and redo are handled by the drawing view, so both the text and the
                // container of each button do the same thing.
                dv.onClickUndo();
                break;

            case R.id.txtRedo:
            case R.id.LL_Redo:
                dv.onClickRedo();
                break;

            case R.id.LL_Margin:

                Animation startAnimation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.blink_animation);
                LL_Margin.startAnimation(startAnimation);


                LL_Opacity.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Size.clearAnimation();

                flag = "margin";
                // Margin runs from 0 to 25; the slider starts at the value kept in
                // CommonUtilities, so it resumes where the user left it.
                seekBarMargin.setMax(25);
                seekBarMargin.setProgress(CommonUtilities.margin);

                dv.enablezoom = true;
                zoomble.enablezoom = false;
                // If no panel is open, this one slides in; if another panel is open, that one
                // slides out before this one slides in; if this panel is already open it plays its
                // slide-in again.
                if (secondView == null) {
                    secondView = LL_BrushMargin;
                    SingleflyIn(LL_BrushMargin);
                } else if (secondView != LL_BrushMargin) {
                    flyOut(secondView, LL_BrushMargin);
                    secondView = LL_BrushMargin;
                } else {
                    secondView = LL_BrushMargin;
                    SingleflyIn(LL_BrushMargin);
                }
                Counter = 3;

                break;

            case R.id.LL_Opacity:

                Animation startAnimation2 = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.blink_animation);
                LL_Opacity.startAnimation(startAnimation2);


                LL_Margin.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Size.clearAnimation();

                flag = "opacity";
                // 0 to 255, the range used by the alpha setters that onProgressChanged calls with
                // this value.
                seekBarOpacity.setMax(255);
                seekBarOpacity.setProgress(CommonUtilities.opacity);

                if (secondView == null) {
                    secondView = LL_BrushOpacity;
                    SingleflyIn(LL_BrushOpacity);
                } else if (secondView != LL_BrushOpacity) {
                    flyOut(secondView, LL_BrushOpacity);
                    secondView = LL_BrushOpacity;

                } else {
                    SingleflyIn(LL_BrushOpacity);
                    secondView = LL_BrushOpacity;
                }
                Counter = 2;
                break;

            case R.id.LL_Size:

                Animation startAnimation3 = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.blink_animation);
                LL_Size.startAnimation(startAnimation3);

                LL_Margin.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Opacity.clearAnimation();

                flag = "Size";
                dv.enablezoom = true;
                zoomble.enablezoom = false;
                // Brush size runs from 0 to 100 and starts from the value kept in CommonUtilities.
                seekBarSize.setMax(100);
                seekBarSize.setProgress(CommonUtilities.brushsize);

                if (secondView == null) {
                    secondView = LL_BrushSize;
                    SingleflyIn(LL_BrushSize);
                } else if (secondView != LL_BrushSize) {
                    flyOut(secondView, LL_BrushSize);
                    secondView = LL_BrushSize;
                } else {
                    secondView = LL_BrushSize;
                    ThreeDPhotoFrameActivity.SingleflyIn(LL_BrushSize);
                }
                Counter = 1;
                break;

            case R.id.back:
                startActivity(new Intent(ThreeDPhotoFrameActivity.this, MainActivity.class));
                ThreeDPhotoFrameActivity.this.finish();
                break;

            case R.id.img_info:
                ShowTutorialDialog();
                break;


            case R.id.next:
                // Full opacity and an identity transform (scale 1, no offset) are set before
                // capturing, so the picture is taken unzoomed and fully opaque.
                ImagView.setAlpha(255);
                dv.setAlpha(255);
                zoomble.startX = 0;
                zoomble.startY = 0;
                zoomble.scale = 1;
                zoomble.dx = 0;
                zoomble.dy = 0;
                zoomble.applyScaleAndTranslation();
                zoomble.setDrawingCacheEnabled(false);
                zoomble.setDrawingCacheEnabled(true);
                zoomble.buildDrawingCache();
                // The captured bitmap is handed to the next screen through a static field in
                // CommonUtilities.
                CommonUtilities.FinalBitmap = Bitmap.createBitmap(zoomble.getDrawingCache());

                startActivity(new Intent(ThreeDPhotoFrameActivity.this, CurveFilterActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                CommonUtilities.s = 1;
                // Finishing here means back from the next screen does not return to this editor.
                ThreeDPhotoFrameActivity.this.finish();
                break;
        }
    }


    /**
     * Slides a panel down and hides it once the animation ends; setting GONE before the end would
     * cut the animation off.
     */
    public static void SingleflyOut(final View v) {
        animation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.holder_bottom_back_fast);
        v.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreeDPhotoFrameActivity.animation.setAnimationListener(null);
                v.clearAnimation();
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the view visible first, since an animation on a GONE view is not seen.
     */
    private static void SingleflyIn(View v) {
        animation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.holder_bottom_fast);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreeDPhotoFrameActivity.animation.setAnimationListener(null);
                v.clearAnimation();
            }
        });
    }

    /**
     * Chains two animations: the open panel slides out and is hidden, and only when that ends does
     * the new panel slide in, so the two never animate at the same time.
     */
    public static void flyOut(final View flyOut, final View flyIn) {
        animation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.holder_bottom_back_fast);
        flyOut.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreeDPhotoFrameActivity.animation.setAnimationListener(null);
                flyOut.clearAnimation();
                flyOut.setVisibility(View.GONE);

                flyIn(flyIn);
                // flyIn does not change visibility itself, so the new panel is made visible here
                // right after its animation starts.
                flyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void flyIn(View flyInView) {

        animation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.holder_bottom_fast);
        flyInView.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreeDPhotoFrameActivity.animation.setAnimationListener(null);
                flyInView.clearAnimation();
            }
        });


    }

    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {

            // Each value is also written to CommonUtilities, which is where the panels read their
            // starting positions and where the eraser reads brush settings on its next tap.
            switch (seekBar.getId()) {

                case R.id.seekBarOpacity:
                    CommonUtilities.opacity = progress;
                    dv.postInvalidate();
                    // Opacity is applied to both the original picture view and the drawing view,
                    // so the layers fade together.
                    ImagView.setAlpha(CommonUtilities.opacity);
                    dv.setAlpha(CommonUtilities.opacity);
                    break;

                case R.id.seekBarMargin:
                    CommonUtilities.margin = progress;
                    // Both changes are pushed to the drawing view right away, so new strokes use
                    // the new margin and size without reopening the eraser.
                    dv.brushMove = CommonUtilities.margin;
                    dv.postInvalidate();
                    break;

                case R.id.seekBarSize:
                    CommonUtilities.brushsize = progress;
                    dv.postInvalidate();
                    dv.brushSize = CommonUtilities.brushsize;
                    break;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

        // Redraws the drawing view once the user lets go of any slider.
        dv.invalidate();
        if (secondView != null) {
        }
    }

    /**
     * Shows a non-cancelable dialog that can only be left through its three buttons: close, the
     * image tutorial, or the video tutorial, which opens a web address through an ACTION_VIEW
     * intent.
     */
    public void ShowTutorialDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        ImageView imgVideoTutorial = dialog.findViewById(R.id.imgVideoTutorial);
        ImageView imgImageTutorial = dialog.findViewById(R.id.imgImageTutorial);
        dialog.setCancelable(false);
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imgImageTutorial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ImageTutorialDialog();
            }
        });
        imgVideoTutorial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = "https://www.youtube.com/watch?v=dfyMOMlmU7I";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Shows a step-by-step tutorial with one button; each tap moves dialogCounter forward and
     * animates the preview image. The dialog is non-cancelable, so it can only close through step
     * 3, which resets dialogCounter to 1 and makes the next opening start from the first step.
     */
    public void ImageTutorialDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.img_information_dialog);
        CardView card_view = dialog.findViewById(R.id.card_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 50, 30, 50);
        FrameLayout GetStarted = dialog.findViewById(R.id.GetStarted);
        final TextView txtThemeName = dialog.findViewById(R.id.txtThemeName);
        final ImageView txtStepButton = dialog.findViewById(R.id.txtStepButton);
        // Kept in a field because the animation end listener swaps its image after the dialog
        // method has returned.
        ThemePreviewImage = dialog.findViewById(R.id.ThemePreviewImage);
        GetStarted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dialogCounter) {
                    case 1:
                        dialogCounter = 2;
                        animateThemePreviewImage(1);
                        txtThemeName.setText("Brush the Area that Remains in Focus. Draw Brush on those places which you want to Expose and Display. Rest of area will be Blast with Shimmer Color Spots.");
                        break;

                    case 2:
                        dialogCounter = 3;
                        animateThemePreviewImage(2);
                        // The last step changes the text size and the button image to mark that
                        // the next tap closes the dialog.
                        txtThemeName.setTextSize(20);
                        txtStepButton.setImageResource(R.drawable.dialog_done);
                        txtThemeName.setText("GET THE RESULT");
                        break;

                    case 3:
                        dialog.dismiss();
                        dialogCounter = 1;
                        break;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Passes the step number so the image can be swapped while the preview is off screen.
     */
    private void animateThemePreviewImage(int img) {
        flyRightToLeft(ThemePreviewImage, img);
    }

    /**
     * Plays the outgoing animation, swaps the preview image once it ends (step 1 and step 2 each
     * get their own drawable, any other value keeps the current one), then calls flyLeftToRight to
     * bring the view back.
     */
    public void flyRightToLeft(final View flyOut, final int imgCounter) {
        animation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.tutorial_dialog_left_to_right);
        flyOut.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreeDPhotoFrameActivity.animation.setAnimationListener(null);
                flyOut.clearAnimation();
                if (imgCounter == 1) {
                    ThemePreviewImage.setImageResource(R.drawable.imgstep1);
                } else if (imgCounter == 2) {
                    ThemePreviewImage.setImageResource(R.drawable.img_privacy_dialog);
                }
                flyLeftToRight(flyOut);
            }
        });
    }

    /**
     * Plays the incoming animation on the preview after its image has been swapped, and clears it
     * at the end so the view keeps its normal position.
     */
    public void flyLeftToRight(final View flyIn) {
        animation = AnimationUtils.loadAnimation(ThreeDPhotoFrameActivity.mContext, R.anim.tutorial_dialog_right_to_left);
        flyIn.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreeDPhotoFrameActivity.animation.setAnimationListener(null);
                flyIn.clearAnimation();
            }
        });
    }
}
