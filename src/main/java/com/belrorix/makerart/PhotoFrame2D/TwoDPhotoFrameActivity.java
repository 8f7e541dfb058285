/*
 * Shows a 2D photo-frame editor: a square copy of the shared photo sits under a frame overlay
 * decoded from a Base64 text file, inside a FrameLayout that can be snapshotted and handed to a
 * drawing view for erasing. onCreate loads a banner ad, binds the controls, then calls doMasking,
 * which relies on the static context, preferences, display width and image views set just before
 * it. Bottom tool buttons slide option panels in and out through shared static animation helpers;
 * one slider serves both brush size and margin, switched by the flag field. The next button
 * flattens the zoomable view into CommonUtilities.FinalBitmap and moves on to CurveFilterActivity.
 */
package com.belrorix.makerart.PhotoFrame2D;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.belrorix.makerart.PhotoFrame3D.CurveFilterActivity;
import com.belrorix.makerart.PhotoFrame3D.DrawingView;
import com.belrorix.makerart.PhotoFrame3D.Zoomable_View;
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
 * Acts as both the click listener for every tool button and the change listener for both sliders,
 * telling sources apart by view id.
 */
public class TwoDPhotoFrameActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Width of the default display in pixels, read in findControls; doMasking scales both the
     * photo and the frame to a DisplayWidth by DisplayWidth square.
     */
    static int DisplayWidth;
    /**
     * The option panel currently slid in, or null when none is shown; the tool handlers compare
     * against it to choose between sliding a panel in fresh or swapping panels.
     */
    public static View secondView;
    int screenHeight, screenWidth;
    int animFlag = 0;

    /**
     * Static so that the static doMasking can set their bitmaps; they are assigned in
     * findControls.
     */
    static ImageView ImgMain, ImgFrame, imgCircleToucher;
    FrameLayout fl_Editor;
    /**
     * Stays 0 until the first eraser tap, which sets it to 1; the eraser handler takes a different
     * overlay bitmap on each side of that switch.
     */
    int eraserActive;
    /**
     * Set in onCreate and used by the static progress and animation helpers, so it must be
     * assigned before any of them run.
     */
    private static Context mContext;
    DrawingView dv;
    ImageView erase;
    Display display;
    ImageButton adder;
    ImageView zoom, next;
    ImageButton back;
    LinearLayout LL_BrushSize, LL_BrushOpacity, LL_Opacity, LL_Margin, LL_Size, LL_Zoom, LL_Eraser;
    LinearLayout LL_Undo, LL_Redo;
    TextView txtUndo, txtRedo;
    ImageView img_info;
    SeekBar seekBarBrushOpacity, seekBarMargin;
    Zoomable_View zoomble;
    /**
     * Chooses what seekBarMargin writes in onProgressChanged: "Size" for brush size, "margin" for
     * margin, and any other value writes nothing.
     */
    String flag = "";
    /**
     * Replaced on each showProgress call, so dismissProgress only reaches the most recent dialog.
     */
    private static ProgressDialog progress;
    public static AppPrefs appPrefs;
    /**
     * One animation reference shared by all slide helpers; each listener detaches itself from it
     * when its animation ends.
     */
    private static Animation animation;
    /**
     * 1 while the size/margin panel is open, 2 while the opacity panel is open, 0 otherwise;
     * onBackPressed reads it to close the panel instead of leaving.
     */
    int counter = 0;
    Bitmap bs;
    static Bitmap outbits;
    /**
     * Step of the image tutorial dialog, cycling 1, 2, 3 and back to 1 as its button is pressed.
     */
    int dialogCounter = 1;
    public static AppPrefs objPrefs;
    ImageView ThemePreviewImage;


    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, TwoDPhotoFrameActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * The ad is set up first and its failures are swallowed, so the editor still opens without a
     * banner. Then the preferences, context and controls are set up in that order, because
     * doMasking needs mContext for its progress dialog, appPrefs for the file key, and
     * DisplayWidth and the image views from findControls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twod_photo_frame);

        // Tries a com.facebook.ads banner first; a Google Mobile Ads banner is loaded only as a
        // fallback from its error callback.
        try {

            com.facebook.ads.AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            final RelativeLayout BannerContainer = findViewById(R.id.adViewContainer);
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), CommonUtilities.BG_Banner_KEY, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {


                    // Only falls back when the error belongs to this screen's own banner
                    // placement.
                    if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY)) {
                        try {
                            final com.google.android.gms.ads.AdView view = new com.google.android.gms.ads.AdView(getApplicationContext());
                            view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            view.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(CommonUtilities.TestDeviceID)
                                    .build();
                            view.loadAd(adRequest);
                            view.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clears the container before adding, so only one banner
                                        // view is ever shown in it.
                                        BannerContainer.removeAllViews();
                                        BannerContainer.addView(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);

                                }
                            });
                        } catch (Exception e) {

                        }

                    }

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // The loaded banner replaces whatever the container held before.
                    BannerContainer.removeAllViews();
                    BannerContainer.addView(adView);

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }


            });
            adView.loadAd();


        } catch (Exception e) {
            e.printStackTrace();
        }


        appPrefs = new AppPrefs(this);
        try {
            mContext = this;
            findControls();
            // The frame name stored in preferences picks the frame folder to load.
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Also fills screenWidth, screenHeight and DisplayWidth, which doMasking and the layout sizes
     * below depend on.
     */
    private void findControls() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        display = getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        dv = new DrawingView(this);
        dv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        fl_Editor = findViewById(R.id.fl_Editor);
        // Makes the editing area a square as wide as the screen, for example 1080 by 1080 on a
        // 1080-pixel-wide display.
        fl_Editor.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        erase = findViewById(R.id.erase);
        adder = findViewById(R.id.adder);
        zoom = findViewById(R.id.zoom);
        next = findViewById(R.id.next);
        back = findViewById(R.id.back);
        zoomble = findViewById(R.id.zoomble);
        LL_BrushSize = findViewById(R.id.LL_BrushSize);
        LL_BrushOpacity = findViewById(R.id.LL_BrushOpacity);
        LL_Opacity = findViewById(R.id.LL_Opacity);

        LL_Margin = findViewById(R.id.LL_Margin);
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

        LL_Margin.setOnClickListener(this);
        LL_Opacity.setOnClickListener(this);

        ImgMain = findViewById(R.id.ImageView);
        ImgFrame = findViewById(R.id.ImageView1);
        imgCircleToucher = findViewById(R.id.imgCircleToucher);
        // The photo view is squared to the same DisplayWidth used to scale the bitmaps in
        // doMasking.
        ImgMain.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth));
        txtUndo = findViewById(R.id.txtUndo);
        txtRedo = findViewById(R.id.txtRedo);
        seekBarMargin = findViewById(R.id.seekBarMargin);
        seekBarBrushOpacity = findViewById(R.id.seekBarBrushOpacity);

        // Margin slider starts with a 0-100 range and opacity with 0-255; the Size and Margin
        // handlers reset the margin slider's range each time one of them opens.
        seekBarMargin.setMax(100);
        seekBarBrushOpacity.setMax(255);

        seekBarBrushOpacity.setOnSeekBarChangeListener(this);
        seekBarMargin.setOnSeekBarChangeListener(this);

        next.setOnClickListener(this);
        back.setOnClickListener(this);
        // The back button is hidden, so leaving goes through onBackPressed.
        back.setVisibility(View.GONE);

    }

    /**
     * Needs CommonUtilities.bitmap to be non-null and findControls to have run. A progress dialog
     * is shown for the whole load and dismissed on success and on any exception, so a broken frame
     * file leaves the plain photo and no overlay.
     */
    public static void doMasking(String frameName) throws IOException {
        try {
            showProgress();
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Scales without filtering to a square, so a 1200 by 800 photo on a 1080-wide screen
            // becomes 1080 by 1080 and its aspect ratio is not kept.
            CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, DisplayWidth, DisplayWidth, false);

            ImgMain.setImageBitmap(CommonUtilities.bitmap);

            // The frame is read from <path><SDCardPath><Frame2d><frameName>/frame.txt, a text file
            // holding the image as Base64.
            String frameFile = readFileAsBase64String(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.Frame2d + frameName + "/frame.txt");
            byte[] decodedString = Base64.decode(frameFile, Base64.DEFAULT);
            // Decodes as ARGB_8888 so the frame keeps its alpha channel and the photo underneath
            // shows through the transparent parts.
            CommonUtilities.BlurBitmapTemp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, factoryOptions);
            // Scaled to the same square as the photo so the two line up pixel for pixel in the
            // stacked views.
            CommonUtilities.BlurBitmapTemp = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmapTemp, DisplayWidth, DisplayWidth, false);
            ImgFrame.setImageBitmap(CommonUtilities.BlurBitmapTemp);

            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
            // The error path also closes the dialog so it never stays on screen.
            dismissProgress();
        }

    }

    /**
     * Returns the file's text with the preference-key line removed, or an empty string when the
     * file cannot be opened; an IOException while reading is only printed, and the bytes read up
     * to that point are still returned.
     */
    public static String readFileAsBase64String(String path) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            InputStream is = new FileInputStream(path);
            System.out.println(is);
            try {

                // Reads one byte at a time until read returns -1 at end of file.
                int c = is.read();
                while (c != -1) {
                    os.write(c);

                    c = is.read();

                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {

            // A missing file yields an empty string; doMasking then gets no decodable image and
            // falls into its catch block.
            Log.e("TAG", "File not found " + path, e);
            return "";

        }

        // strip the stored key line from the file contents
        String key = appPrefs.getText().toString().trim() + "\r\n";
        // Bytes become text with the platform default charset.
        String result = os.toString();
        // Removes every occurrence of a newline followed by the key line, for example
        // "AAAA\nK\r\nBBBB" with key text "K" becomes "AAAABBBB"; a key line not preceded by "\n"
        // is left in place. replaceAll treats the pattern as a regular expression.
        result = result.replaceAll("\n" + key, "");

        return result;

    }

    /**
     * Needs mContext to be set; not cancelable, so the dialog only closes through dismissProgress.
     */
    public static void showProgress() {

        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Waits one second before dismissing. If progress is null or the dismiss fails, the exception
     * is swallowed.
     */
    public static void dismissProgress() {

        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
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
     * Returns a mutable copy of imgIn by moving its pixels through a memory-mapped temporary file,
     * which lets the source be recycled before the copy is allocated. The source is always
     * recycled once its pixels are copied, so callers must use only the returned bitmap. If
     * opening the file throws, imgIn itself is returned.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        Bitmap result = imgIn;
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
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping is exactly rowBytes times height, the size copyPixelsToBuffer writes;
            // for a 1080 by 1080 ARGB_8888 bitmap that is 4320 times 1080 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            result = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the buffer position at the end, so it is rewound before
            // reading the pixels back.
            map.position(0);
            //load it back from temporary
            result.copyPixelsFromBuffer(map);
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

        return result;
    }

    /**
     * Returns the smallest sub-bitmap holding every pixel with nonzero alpha, or null when all
     * pixels are fully transparent. For a 4 by 3 bitmap whose only visible pixels are (1,0) and
     * (2,2), the bounds are x 1 to 2 and y 0 to 2, giving a 2 by 3 crop starting at (1,0).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int maxX = -1;
        int minY = sourceBitmap.getHeight();
        int maxY = -1;

        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Takes the top byte of the ARGB pixel, which is the alpha value from 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // The bounds start inverted (min at the size, max at -1), so they stay inverted only when
        // no visible pixel was found.
        if ((maxX < minX ) || (maxY < minY)) {

            return null;

        }
        else
        {
            // Adds 1 because the bounds are inclusive: x from 1 to 2 spans 2 pixels.
            return Bitmap.createBitmap(sourceBitmap, minX, minY, maxX - minX + 1,
                    maxY - minY + 1);
        }



    }

    /**
     * With a panel open, back slides that panel out and clears the tool blink animations instead
     * of leaving; with none open, it returns to MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (counter != 0) {

            // Counter 1 means the shared size/margin panel is up, and 2 means the opacity panel.
            if (counter == 1) {

                SingleflyOut(LL_BrushSize);
                secondView = null;
                LL_Size.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Margin.clearAnimation();
                counter = 0;
            } else if (counter == 2) {

                SingleflyOut(LL_BrushOpacity);
                secondView = null;
                LL_Size.clearAnimation();
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Margin.clearAnimation();
                counter = 0;

            }


        } else {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }


    }

    /**
     * Tool buttons share one pattern: blink the chosen tool, clear the other blinks, hand touches
     * to the drawing view by setting dv.enablezoom true and zoomble.enablezoom false, then slide
     * in the right panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.LL_Size:
                Animation Sizeblink = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
                LL_Size.startAnimation(Sizeblink);
                LL_Eraser.clearAnimation();
                LL_Margin.clearAnimation();
                LL_Zoom.clearAnimation();
                dv.enablezoom = true;
                zoomble.enablezoom = false;
                flag = "Size";
                // No panel open: slide this one in. Another panel open: slide it out and this one
                // in after it. The same panel open: flyOut with the same view for both, which
                // slides it out and straight back in.
                if (secondView == null) {

                    secondView = LL_BrushSize;
                    SingleflyIn(LL_BrushSize);
                } else if (secondView != LL_BrushSize) {
                    flyOut(secondView, LL_BrushSize);

                    secondView = LL_BrushSize;
                } else {
                    // secondView is set before the flyOut call, so it already names the panel
                    // whose animation is running.
                    secondView = LL_BrushSize;
                    flyOut(secondView, LL_BrushSize);

                }
                counter = 1;
                // LL_Size and LL_Margin both drive seekBarMargin through the shared LL_BrushSize
                // panel, and flag decides which setting it writes. The max goes back to 100, which
                // the margin panel lowers to 25; flag is cleared meanwhile, since setMax and
                // setProgress report the slider's value to onProgressChanged.
                flag = "";
                seekBarMargin.setMax(100);
                seekBarMargin.setProgress(CommonUtilities.brushsize);
                flag = "Size";
                break;

            case R.id.LL_Margin:
                Animation Marginblink = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
                LL_Margin.startAnimation(Marginblink);
                LL_Eraser.clearAnimation();
                LL_Zoom.clearAnimation();
                LL_Size.clearAnimation();
                dv.enablezoom = true;
                zoomble.enablezoom = false;
                // flag is cleared while setMax and setProgress run, so the values they report to
                // onProgressChanged do not overwrite the brush size.
                flag = "";
                // Margin uses a 0-25 range on the slider it shares with brush size.
                seekBarMargin.setMax(25);
                seekBarMargin.setProgress(CommonUtilities.margin);
                flag = "margin";
                dv.enablezoom = true;
                zoomble.enablezoom = false;
                if (secondView == null) {

                    secondView = LL_BrushSize;
                    SingleflyIn(LL_BrushSize);
                } else if (secondView != LL_BrushSize) {
                    flyOut(secondView, LL_BrushSize);

                    secondView = LL_BrushSize;
                } else {
                    secondView = LL_BrushSize;
                    flyOut(secondView, LL_BrushSize);

                }
                counter = 1;
                break;

            // setProgress runs while flag may still hold the previous tool. This does not matter,
            // since the opacity slider's branch in onProgressChanged ignores flag and only writes
            // back the current brushOpacity.
            case R.id.LL_Opacity:
                dv.enablezoom = true;
                zoomble.enablezoom = false;
                seekBarBrushOpacity.setMax(255);
                seekBarBrushOpacity.setProgress(CommonUtilities.brushOpacity);
                flag = "brushOpacity";
                dv.enablezoom = true;
                zoomble.enablezoom = false;
                if (secondView == null) {

                    secondView = LL_BrushOpacity;
                    SingleflyIn(LL_BrushOpacity);
                } else if (secondView != LL_BrushOpacity) {
                    flyOut(secondView, LL_BrushOpacity);

                    secondView = LL_BrushOpacity;
                } else {
                    secondView = LL_BrushOpacity;
                    flyOut(secondView, LL_BrushOpacity);

                }
                counter = 2;
                break;

            // Each tap snapshots the editing area and swaps in a new DrawingView painted with that
            // snapshot, carrying over the current brush settings. The first tap shows outbits in
            // the frame view and sets eraserActive; later taps show the decoded frame
            // BlurBitmapTemp.
            case R.id.LL_Eraser:
                if (eraserActive == 1) {
                    dv.enablezoom = true;
                    Animation Eraseblink = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
                    LL_Eraser.startAnimation(Eraseblink);
                    LL_Zoom.clearAnimation();
                    LL_Margin.clearAnimation();
                    LL_Size.clearAnimation();
                    ImgFrame.setImageBitmap(CommonUtilities.BlurBitmapTemp);
                    // Turning the drawing cache off and on again throws away the old cache, so
                    // buildDrawingCache captures what is on screen now.
                    fl_Editor.setDrawingCacheEnabled(false);
                    fl_Editor.setDrawingCacheEnabled(true);
                    fl_Editor.buildDrawingCache();
                    this.bs = fl_Editor.getDrawingCache();

                    // All children of the editing area are removed, so the new DrawingView becomes
                    // its only child.
                    fl_Editor.removeView(dv);
                    fl_Editor.removeAllViews();
                    dv = new DrawingView(this);
                    fl_Editor.addView(dv);

                    // convertToMutable recycles the snapshot it is given, so bs is replaced by the
                    // mutable copy it returns.
                    this.bs = convertToMutable(this.bs);

                    dv.setImageBitmap(bs);
                    dv.brushSize = CommonUtilities.brushsize;
                    dv.brushMove = CommonUtilities.margin;
                    dv.blurSize = CommonUtilities.brushOpacity;

                    dv.setBrushSize(CommonUtilities.brushsize);
                    dv.setHardnessSize(CommonUtilities.brushOpacity);
                    break;
                } else {
                    Animation Eraseblink = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
                    LL_Eraser.startAnimation(Eraseblink);
                    LL_Zoom.clearAnimation();
                    LL_Margin.clearAnimation();
                    LL_Size.clearAnimation();
                    fl_Editor.setDrawingCacheEnabled(false);
                    fl_Editor.setDrawingCacheEnabled(true);
                    fl_Editor.buildDrawingCache();
                    this.bs = fl_Editor.getDrawingCache();

                    fl_Editor.removeView(dv);
                    fl_Editor.removeAllViews();
                    dv = new DrawingView(this);
                    fl_Editor.addView(dv);

                    ImgFrame.setImageBitmap(outbits);
                    this.bs = convertToMutable(this.bs);
                    dv.setImageBitmap(bs);
                    dv.brushSize = CommonUtilities.brushsize;
                    dv.brushMove = CommonUtilities.margin;
                    dv.blurSize = CommonUtilities.brushOpacity;

                    dv.setBrushSize(CommonUtilities.brushsize);
                    dv.setHardnessSize(CommonUtilities.brushOpacity);
                    // Later taps take the other branch, which shows BlurBitmapTemp in the frame
                    // view instead of outbits.
                    eraserActive = 1;
                }
                break;

            // Toggles pan/zoom: if the drawing view has touch input, both views lose it and the
            // zoom tool blinks; otherwise both views get it back and the blink stops.
            case R.id.LL_Zoom:
                if (dv.enablezoom) {
                    Animation Zoomblink = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
                    LL_Zoom.startAnimation(Zoomblink);
                    LL_Margin.clearAnimation();
                    LL_Eraser.clearAnimation();
                    LL_Size.clearAnimation();
                    dv.enablezoom = false;
                    zoomble.enablezoom = false;


                } else {
                    LL_Zoom.clearAnimation();
                    dv.enablezoom = true;
                    zoomble.enablezoom = true;

                }

                break;
            case R.id.back:
                startActivity(new Intent(TwoDPhotoFrameActivity.this, MainActivity.class));
                finish();
                break;

            case R.id.txtUndo:
            case R.id.LL_Undo:

                dv.onClickUndo();
                break;

            case R.id.txtRedo:
            case R.id.LL_Redo:
                dv.onClickRedo();
                break;

            case R.id.img_info:
                ShowTutorialDialog();
                break;
            case R.id.next:
                // Resets the zoomable view to scale 1 with no offset before capturing, so the
                // exported bitmap is the unzoomed full picture.
                zoomble.startX = 0;
                zoomble.startY = 0;
                zoomble.scale = 1;
                zoomble.dx = 0;
                zoomble.dy = 0;

                zoomble.applyScaleAndTranslation();


                // Forces a fresh drawing cache after the transform reset so the capture does not
                // show the old zoom.
                zoomble.setDrawingCacheEnabled(false);
                zoomble.setDrawingCacheEnabled(true);
                zoomble.buildDrawingCache();
                zoomble.getDrawingCache();
                finish();
                // The capture is passed to the next screen through the static
                // CommonUtilities.FinalBitmap.
                CommonUtilities.FinalBitmap = Bitmap.createBitmap(zoomble.getDrawingCache());
                Intent i = new Intent(TwoDPhotoFrameActivity.this, CurveFilterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                CommonUtilities.s = 1;
                finish();


                break;

        }


    }

    /**
     * Slides a panel out with the holder_bottom_back_fast animation and hides it with GONE once
     * the animation ends, so the hidden panel no longer takes space.
     */
    public static void SingleflyOut(final View views) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        views.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                // Detaches the listener so the shared animation object holds no reference to this
                // panel.
                animation.setAnimationListener(null);
                views.clearAnimation();
                views.setVisibility(View.GONE);
            }
        });


    }

    /**
     * The panel is made VISIBLE before the slide-in starts, so it appears as it animates.
     */
    private static void SingleflyIn(final View views) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        views.setVisibility(View.VISIBLE);
        views.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                views.clearAnimation();
            }
        });


    }

    /**
     * Chains two animations: the outgoing panel slides out and is hidden, and only then does the
     * incoming panel slide in. When both arguments are the same view, the panel slides out and
     * back in.
     */
    public static void flyOut(final View viewFlyOut, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        viewFlyOut.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                viewFlyOut.setVisibility(View.GONE);
                // Runs in the end callback, so the new panel never animates while the old one is
                // still leaving.
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Slides a view in with holder_bottom_fast and does not change its visibility; flyOut makes
     * the view visible.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });

    }

    /**
     * Writes slider values into the shared CommonUtilities settings and mirrors them on the
     * current drawing view, so a DrawingView made later by the eraser tool starts with the same
     * values. Exceptions are swallowed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {

            if (seekBar.getId() == R.id.seekBarMargin) {
                // With flag empty, as the Size and Margin handlers set it while adjusting the
                // slider, no case matches and nothing is written.
                switch (flag) {
                    case "margin":
                        CommonUtilities.margin = progress;
                        dv.brushMove = CommonUtilities.margin;
                        break;

                    case "Size":
                        CommonUtilities.brushsize = progress;
                        dv.brushSize = CommonUtilities.brushsize;
                        // Brush size is redrawn at once; margin and opacity wait for the repaint
                        // in onStopTrackingTouch.
                        dv.postInvalidate();
                        break;
                }

            } else if (seekBar.getId() == R.id.seekBarBrushOpacity) {
                // The opacity slider needs no flag because it only ever controls brushOpacity.
                CommonUtilities.brushOpacity = progress;
                dv.blurSize = CommonUtilities.brushOpacity;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Repaints the drawing view once the user lets go, picking up any slider change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dv.invalidate();
        if (secondView == null) {
        } else {
        }
    }


    /**
     * The dialog cannot be cancelled, so it closes only through one of its three buttons. Each
     * button dismisses it first; the image button then opens the step-by-step tutorial and the
     * video button opens a web page with ACTION_VIEW.
     */
    public void ShowTutorialDialog() {

        final Dialog dialog = new Dialog(TwoDPhotoFrameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        ImageView imgVideoTutorial = dialog.findViewById(R.id.imgVideoTutorial);
        ImageView imgImageTutorial = dialog.findViewById(R.id.imgImageTutorial);
        dialog.setCancelable(false);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imgImageTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ImageTutorialDialog();
            }
        });

        imgVideoTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String url = "https://www.youtube.com/watch?v=dfyMOMlmU7I";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        dialog.show();

    }

    /**
     * Each press of GetStarted advances dialogCounter: step 1 animates to the first picture and
     * text, step 2 to the final picture, a larger title and the done button, and step 3 closes the
     * dialog and resets the counter to 1. The dialog cannot be cancelled, so GetStarted is its
     * only way to close.
     */
    public void ImageTutorialDialog() {

        final Dialog dialog = new Dialog(TwoDPhotoFrameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.img_information_dialog);

        CardView message = dialog.findViewById(R.id.card_view);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(30, 50, 30, 50);
        final FrameLayout GetStarted = dialog.findViewById(R.id.GetStarted);
        final TextView txtDescription = dialog.findViewById(R.id.txtThemeName);
        final ImageView txtStepButton = dialog.findViewById(R.id.txtStepButton);
        ThemePreviewImage = dialog.findViewById(R.id.ThemePreviewImage);
        GetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // dialogCounter is a field, so it lives on after the dialog; step 3 resets it
                // before closing, so the next dialog starts at step 1.
                switch (dialogCounter) {
                    case 1:
                        dialogCounter = 2;
                        animateThemePreviewImage(1);
                        txtDescription.setText("Brush the Area that Remains in Focus. Draw Brush on those places which you want to Expose and Display. Rest of area will be Blast with Shimmer Color Spots.");
                        break;

                    case 2:
                        dialogCounter = 3;
                        animateThemePreviewImage(2);
                        txtDescription.setTextSize(20);
                        txtStepButton.setImageResource(R.drawable.dialog_done);
                        txtDescription.setText("GET THE RESULT");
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
     * Passes the step through to flyRightToLeft, which changes the picture halfway through the
     * animation.
     */
    private void animateThemePreviewImage(final int step) {

        flyRightToLeft(ThemePreviewImage, step);
    }

    /**
     * Plays the tutorial_dialog_left_to_right animation, and when it ends swaps ThemePreviewImage
     * to the picture for the step and plays the return animation. The image change is hidden
     * between the two animations.
     */
    public void flyRightToLeft(final View viewFlyOut, final int step) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_dialog_left_to_right);

        viewFlyOut.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                // Steps other than 1 and 2 keep the current picture.
                if (step == 1) {
                    ThemePreviewImage.setImageResource(R.drawable.imgstep1);
                } else if (step == 2) {
                    ThemePreviewImage.setImageResource(R.drawable.img_privacy_dialog);
                }

                // The return animation starts from the end callback, so it always follows the
                // image swap.
                flyLeftToRight(viewFlyOut);
            }
        });


    }

    /**
     * Plays the tutorial_dialog_right_to_left animation and clears it when done; flyRightToLeft
     * calls it as the second half of the image change.
     */
    public void flyLeftToRight(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_dialog_right_to_left);

        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                view.clearAnimation();

            }
        });

    }


}
