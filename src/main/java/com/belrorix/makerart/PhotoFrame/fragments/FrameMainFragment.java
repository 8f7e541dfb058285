/*
 * Shows a photo-frame editing screen: the user's image (CommonUtilities.Orizanal) sits inside a
 * masked layout beneath a frame picture, and both images are decoded from a per-frame folder on
 * external storage. A horizontal list lets the user pick another frame. Frames whose frame.jpg and
 * mask.png are already on disk are applied at once through Square_doMasking; the rest are queued
 * by list position and downloaded one at a time as zip files through the system DownloadManager,
 * then unzipped into the frames folder. Most state is kept in static fields filled in
 * onCreateView, so the static helpers depend on onCreateView having run first. Each click also
 * advances an ad counter that decides when banner or interstitial ads load.
 */
package com.belrorix.makerart.PhotoFrame.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrorix.makerart.MaskableFrameLayout.MaskableFrameLayout;
import com.belrorix.makerart.PhotoFrame.activities.PhotoFrameActivity;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.bean.PhotoFrameBeans;
import com.belrorix.makerart.multiTouchLib.MultiTouchListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FrameMainFragment extends Fragment implements View.OnClickListener {

    public static RecyclerView Theme_recycler_view;
    private static ProgressDialog progress;
    /**
     * Root of external storage; a frame's files live under path + SDCardPath + frames + the
     * frame's folder name.
     */
    private static String path = Environment.getExternalStorageDirectory()
            .toString();
    public static int Counter = 0;
    /**
     * Read by displayAds before onClick increments it, so the Nth click sees the value N. Being
     * static, the count carries over to new instances of this fragment in the same process.
     */
    public static int AddCounter = 1;
    private static AppPrefs appPrefs;
    public static ImageView mainImageView;
    public static ImageView imgPngFrame;
    public static ImageView imgButtonImage;
    /**
     * Set to the hosting activity in onCreateView; showProgress, Square_doMasking and
     * loadInterstitialAd all use it, so it must be set before any of them run.
     */
    private static Context mContext;

    private static MaskableFrameLayout imgMaskableFrameLayout;

    private static ArrayList<PhotoFrameBeans> arrayList;
    /**
     * Only the width is used for sizing: Square_doMasking uses it for both sides of the frame
     * area, which makes that area square.
     */
    private static int DisplayWidth;
    private static int DisplayHeight;
    private static InterstitialAd interstitial;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * FL_ImageFinal is the composed area whose drawing cache becomes the final bitmap;
     * adViewContainer receives the banners loaded by displayAds.
     */
    static RelativeLayout FL_ImageFinal, adViewContainer;

    LinearLayoutManager linearLayoutManager;
    GridAdapter gridAdapter;
    DatabaseAdapter databaseAdapter;
    AdView adView;
    LinearLayout LL_Done;

    String themeName;

    /**
     * The id returned by enqueue for the download currently running; the receiver filters its
     * query on this id. Only one id is held, which fits the one-at-a-time download chain.
     */
    long downloadvalue;
    /**
     * Name of the zip being downloaded; Download and the receiver both build the temp file path
     * from it.
     */
    String zipName;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * List positions waiting for download, in the order they were tapped; the head is the running
     * download. onBindViewHolder shows a progress overlay for every position in it.
     */
    ArrayList<Integer> stack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_frame_fragment_main, container, false);
        /* Facebook Banner ad start */
        try {
            final RelativeLayout BannerContainer = rootView.findViewById(R.id.adViewContainer);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getContext(), CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);
            // The Facebook banner is tried first; if it errors, an AdMob smart banner is requested
            // and takes its place in the same container once it loads.
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The fallback runs only when the failing ad is this banner placement.
                    if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY)) {

                        try {
                            final AdView view = new AdView(getContext());
                            view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            view.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            view.loadAd(adRequest);
                            view.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing the container first keeps at most one banner in
                                        // it.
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
                public void onAdLoaded(Ad ad) {

                    BannerContainer.removeAllViews();
                    BannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
        /* Facebook Banner ad End */

        arrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        // The adapter is given this same list instance, so the rows it binds come straight from
        // the database result.
        arrayList.addAll(databaseAdapter.getAllPhotoFrameData());
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        loadInterstitialAd();
        try {
            // Display width and height are in pixels; only the width is used later, for the square
            // frame area.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();
            FindControl(rootView);
            BindThemeData();
            // The dialog is dismissed from inside Square_doMasking, but only when masking gets
            // through without an exception.
            showProgress();
            // Reapplies the frame whose folder name was last stored in prefs by a tile click.
            Square_doMasking(appPrefs.getPipName());
            mainImageView.setOnTouchListener(new MultiTouchListener());
            stack = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same view id as BannerContainer above; displayAds adds its banner into this container.
        adViewContainer = rootView.findViewById(R.id.adViewContainer);
        return rootView;
    }

    /**
     * Looks up the views and caches them in static fields, so the static helpers can reach them
     * without a view reference.
     */
    public void FindControl(View rootView) {
        Theme_recycler_view = rootView.findViewById(R.id.Theme_recycler_view);
        mainImageView = rootView.findViewById(R.id.imgCroppdImage);
        imgPngFrame = rootView.findViewById(R.id.imgPngFrame);
        imgButtonImage = rootView.findViewById(R.id.imgButtonImage);
        TextView txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Photo Frame");
        imgMaskableFrameLayout = rootView.findViewById(R.id.imgMaskableFrameLayout);
        FL_ImageFinal = rootView.findViewById(R.id.FL_ImageFinal);
        // The drawing cache is turned on so that onClick can take the current rendering of the
        // frame area through getDrawingCache.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        FL_ImageFinal.buildDrawingCache();

        imgButtonImage.setOnClickListener(this);
    }

    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }


    /**
     * The parameter is a frame folder name and shadows the static root field, which is why the
     * root is read as FrameMainFragment.path. For a folder "Rose" it decodes root + SDCardPath +
     * frames + "Rose/frame.jpg" and ".../Rose/mask.png". Although IOException is declared, every
     * exception is caught and printed inside.
     */
    public static void Square_doMasking(String path) throws IOException {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Both sides use DisplayWidth; for example, a 1080-pixel-wide display gives a 1080 by
            // 1080 frame area.
            LinearLayout.LayoutParams LLLayoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
            FL_ImageFinal.setLayoutParams(LLLayoutParams);
            Bitmap bitmap = BitmapFactory.decodeFile(FrameMainFragment.path + CommonUtilities.SDCardPath + CommonUtilities.frames + path + "/frame.jpg", opt);
            imgPngFrame.setImageBitmap(bitmap);
            imgPngFrame.setVisibility(View.VISIBLE);
            // The mask bitmap becomes the drawable that MaskableFrameLayout uses to cut the user's
            // image to the frame's shape.
            Bitmap mask_image = BitmapFactory.decodeFile(FrameMainFragment.path + CommonUtilities.SDCardPath + CommonUtilities.frames + path + "/mask.png", opt);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), mask_image);
            imgMaskableFrameLayout.setMask(bitmapDrawable);
            mainImageView.setImageBitmap(CommonUtilities.Orizanal);
            // Schedules the loading dialog to close about one second later; see dismissProgress.
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before AddCounter is incremented. The banner therefore loads only on the second
     * click, which sees the value 2. A Facebook interstitial loads on clicks 7, 14, 21 and so on,
     * whenever the value seen is a multiple of 7.
     */
    public static void displayAds() {
        if (AddCounter == 2) {
            try {
                final AdView adView = new AdView(mContext);
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(CommonUtilities.TestDeviceID).build();
                adView.loadAd(adRequest);

                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // Any earlier banner is removed so the new one replaces it rather than
                            // stacking.
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        if (AddCounter % 7 == 0) {
            /* Load interstitial ads*/
            loadInterstitialAd();
        }
    }


    @Override
    public void onClick(View v) {
        displayAds();
        AddCounter++;

        switch (v.getId()) {
            case R.id.imgButtonImage:
                try {
                    // The drawing cache of FL_ImageFinal, holding the frame, mask and user image
                    // as currently drawn, is turned into a bitmap and put in a shared static field
                    // before the filters fragment opens.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    FrameFiltersFragment frameFiltersFragment = new FrameFiltersFragment();
                    int count = getFragmentManager().getBackStackEntryCount();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.Container, frameFiltersFragment);
                    // The back-stack entry is named after the count taken before this add, so the
                    // first entry is named "0".
                    fragmentTransaction.addToBackStack("" + count);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each call builds a new dialog and overwrites the static reference. The dialog cannot be
     * cancelled or dismissed by an outside touch, so the user waits until dismissProgress closes
     * it.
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
     * Checks isShowing at call time, then closes the dialog after 1000 ms. The Handler uses the
     * calling thread's looper, which here is the main thread. Exceptions are swallowed, so the
     * call does nothing if progress was never created.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates a new Facebook interstitial on each call and shows it as soon as it loads; load
     * errors are ignored, so nothing appears on failure.
     */
    private static void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Requests an AdMob interstitial and shows it through displayInterstitial once loaded; if
     * loading fails, it falls back to the Facebook interstitial in loadInterstitialAd.
     */
    private static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (Exception e) {
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FrameMainFragment.displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the AdMob interstitial only when it has finished loading; any exception is swallowed.
     */
    public static void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Binds each PhotoFrameBeans row to a preview tile. A frame counts as downloaded when its
     * folder holds both frame.jpg and mask.png. Tapping a downloaded tile applies it; tapping any
     * other tile queues its position for download.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Activity activity;
        int height, width, w;
        Display display;
        private Context mContext;
        private ArrayList<PhotoFrameBeans> arrayList;

        public GridAdapter(Context context, ArrayList<PhotoFrameBeans> arrayList) {
            this.mContext = context;
            this.arrayList = arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_buttom_sub_adapter_layout, parent, false);
            // The context is replaced by the parent's context, which is what Picasso uses below.
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                // dirName is the trimmed folder name for local paths, while subPath escapes only
                // spaces for the URL. For example, "Spring Rose" becomes "Spring%20Rose".
                String dirName = arrayList.get(position).getDirName().trim();
                String subPath = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");

                holder.download_icon.setVisibility(View.VISIBLE);
                // A downloaded frame hides the download icon and shows the local preview.jpg.
                // Otherwise the small preview is fetched from the download URL + "PhotoFrames/" +
                // subPath + "/" + the bean's smallpreview name.
                if (CommonUtilities.isFrameFileFound(dirName, "frame.jpg") && CommonUtilities.isFrameFileFound(dirName, "mask.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    Uri imageUri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + dirName + "/preview.jpg"));
                    holder.imageView.setImageURI(imageUri);
                } else {
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "PhotoFrames/" + subPath + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);

                }
                // Both states are set on every bind, so the overlay always matches whether this
                // position is currently in stack.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }
                // The position is stored as a string tag and parsed back in the click handler.
                holder.imageView.setTag("" + position);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());

                            final String subPath = arrayList.get(pos).getDirName().trim();
                            // A downloaded frame is applied and its name saved in prefs, so
                            // onCreateView reapplies it next time.
                            if (CommonUtilities.isFrameFileFound(subPath, "frame.jpg") && CommonUtilities.isFrameFileFound(subPath, "mask.png")) {
                                showProgress();
                                Square_doMasking(subPath);
                                appPrefs.setPipName(subPath);
                            } else {
                                // The contains check means repeated taps on the same tile queue it
                                // only once.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // While a download chain is running, a new tap only queues its
                                // position; the receiver starts it after the earlier downloads
                                // finish.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so RecyclerView never
            // reuses a holder from one position for another.
            return position;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        boolean currentDownloadingFlag = false;

        /**
         * Builds a URL such as download URL + "PhotoFrames/Spring%20Rose/rose.zip" and saves the
         * file to frames/temp/<zipName>, creating temp first if needed. The download may use Wi-Fi
         * or mobile data but not roaming. The returned id goes into downloadvalue, and the
         * completion receiver is registered on PhotoFrameActivity.activity.
         */
        private void Download(int pos) {

            File directory = new File(Environment
                    .getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath
                    + CommonUtilities.frames
                    + "temp/");
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The service is taken from the static MainActivity.activity, so that activity must
            // already have been created.
            downloadManager = (DownloadManager) MainActivity.activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            themeName = arrayList.get(pos).getDirName().trim().replaceAll(" ", "%20");
            zipName = arrayList.get(pos).getZipName().trim();
            Uri uri = Uri.parse(appPrefs.getDownloadURL() + "PhotoFrames/"
                    + themeName + "/" + zipName);

            request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationUri(Uri.fromFile(
                            new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "temp/" + zipName)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered for each download, which is why it unregisters itself
            // before starting the next one.
            PhotoFrameActivity.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Every download-complete broadcast reaches this receiver, but the query is filtered by
         * downloadvalue, so only the current download's status is read.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);
                // If no row matches the id, the receiver returns and stays registered, waiting for
                // a later broadcast.
                if (!c.moveToFirst()) {
                    c.close();
                    return;
                }

                // Only the successful and failed statuses end this download; any other status
                // leaves the receiver registered and the queue unchanged.
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                c.close();
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        request.setDescription("Please Wait ...");
                        File zipFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "temp/" + zipName);
                        // The zip is unzipped directly into the frames folder. The tile counts as
                        // downloaded only if the frame's folder then holds frame.jpg and mask.png.
                        CommonUtilities.unzip(zipFile, path + CommonUtilities.SDCardPath + CommonUtilities.frames);
                        if (!zipFile.delete()) {
                            request.setDescription("Download Complete");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                }
                // Move on to the next queued download, once this one has been unzipped, could not
                // be unzipped or failed. The receiver is unregistered first, since starting the
                // next one registers it again.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    PhotoFrameActivity.activity.unregisterReceiver(downloadReceiver);
                    try {
                        // The head of stack is taken to be the download that just ended, since
                        // downloads start in the order positions were queued. The next queued
                        // position is started here, so only one download runs at a time.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                    } catch (Exception e) {

                    } finally {
                        // The refresh runs in finally, so tiles update their icons, previews and
                        // overlays even if starting the next download throws.
                        gridAdapter.notifyDataSetChanged();
                    }
                }

            }
        };

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the preview image, the download icon and the progress overlay of one tile.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = itemView.findViewById(R.id.download_icon);
                LL_Progress = itemView.findViewById(R.id.LL_Progress);
            }
        }

    }
}
