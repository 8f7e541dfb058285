/*
 * Shows CommonUtilities.bitmap in a GPUImageView and lets the user restyle it from four bottom
 * panels: tone curves, gradient masks, an IES strip pair and lens flares. Picking a curve loads a
 * raw curve file into one tone-curve filter. Picking a gradient or flare goes through doMasking or
 * doMaskingLens, which show a progress dialog, wait one second, then build a new
 * GPUImageFilterGroup from the matching JSON entry and its overlay drawable. Most state is static
 * (preview view, lists, filter group, panel Counter, dialog, mContext), so the static methods
 * depend on FindControls having run. The header button either closes the open panel or, from the
 * main menu, captures the filtered image, writes it to external storage and opens
 * FinalImageActivity.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belrorix.makerart.PhotoFrame.courveFilters.EffectService;
import com.belrorix.makerart.PhotoFrame.courveFilters.FilterAdapter;
import com.belrorix.makerart.PhotoFrame.courveFilters.FilterEffect;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.FinalImageActivity;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.bean.Data_Model;
import com.belrorix.makerart.bean.LenceBeans;
import com.belrorix.makerart.bean.PosterizeBeans;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the four menu entries, imgEdit and the header button. Every click first sets
 * the header icon to ic_true. A click on imgEdit matches no case, so that icon change is all it
 * does.
 */
public class GradientFragment extends Fragment implements View.OnClickListener {

    /**
     * Panels that flyOut swaps in pairs: LL_Main_Menu trades places with curveList or
     * recycler_view, while MainMenu trades places with LL_IES.
     */
    static LinearLayout LL_Main_Menu, LL_IES, MainMenu;
    /**
     * Every filter path ends by calling setFilter on this view. It is static so the static async
     * tasks, ApplyFilter and ManageBackPrace-era helpers can reach it without a fragment instance.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    LinearLayout LL_Curve, LL_Gradient, LL_Ies, LL_Light;
    /**
     * recyclerView gets the ScreenAdapter over arrayListprev, recyclerView2 gets ScreenAdapter1
     * over arrayListprev1, and recycler_view is shared by the gradient and flare lists through
     * binddata.
     */
    static RecyclerView recyclerView, recyclerView2, recycler_view;
    //Some static Values
    static int Counter = 0;
    /**
     * Parsed from the "Masks" array of def.json in file order. finalGPUAssignAsyncTask uses one
     * position for both this list and ArrayDataList.arrayList, so the two must stay aligned index
     * for index.
     */
    public static ArrayList<PosterizeBeans> arrayList;
    /**
     * Overlay for the screen blend in ApplyFilter. When it is still null there, the first drawable
     * of ArrayDataList.getIes is decoded into it.
     */
    public static Bitmap blendImage;
    private static RelativeLayout RL_GPU;
    /**
     * Starts at 1 and grows by one for each newly chosen curve, after displayAds has read it. The
     * second curve choice sees 2 and gets a banner; the seventh, fourteenth and so on see a
     * multiple of 7 and load an interstitial.
     */
    static int AddCounter = 1;
    ArrayList<Data_Model> arrayListprev1;
    /**
     * A single tone-curve filter reused for every curve choice; each choice reloads its points
     * from a raw resource instead of creating a new filter.
     */
    GPUImageToneCurveFilter curveFilter;
    List<FilterEffect> filters;
    public static AppPrefs appPrefs;
    /**
     * Header button of this screen. onClick and ManageBackPrace switch its icon between ic_true
     * and ic_next.
     */
    public static ImageView imgButtonImage, imgReset;
    /**
     * Selects the list binddata shows: "Gradient" or "Lences". The initial "ColorBlend" matches
     * neither case in binddata.
     */
    public static String Value = "ColorBlend";
    int PrevCurvePosition = 0;
    /**
     * Same reference as CommonUtilities.bitmap, handed to FilterAdapter for the curve strip.
     */
    Bitmap smallImageBackgroud;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Activity captured in FindControls. The static helpers use it for resources, dialogs,
     * animations, ads and the content resolver, so they fail if called before FindControls.
     */
    private static Activity mContext;
    /**
     * Screen size read in FindControls. Only the width is used, to make the preview area square.
     */
    int DisplayWidth, DisplayHeight;
    /**
     * Container for the Google Mobile Ads banner placed by displayAds. It has the same view id as
     * the banner container used in onCreateView, so either banner replaces the other.
     */
    static RelativeLayout adViewContainer;
    /**
     * Holds the current array element while either JSON decoder loops; both decoders write to it.
     */
    JSONObject jsonObject;
    public static int currentLens = -1;
    public static int currentGradient = -1;
    /**
     * Created in AllBlendFilters and used only by ApplyFilter.
     */
    static GPUImageColorBlendFilter colorBlendFilter;
    static GPUImageScreenBlendFilter screenBlendFilter;
    /**
     * Replaced by a new group each time a masking task runs; ApplyFilter appends to whichever
     * group it holds at the time.
     */
    public static GPUImageFilterGroup filterGroup;

    private static RelativeLayout FL_ImageFinal;
    /**
     * Shared by flyOut and flyIn. Each end callback clears the listener through this field, so it
     * must still point at the animation that just ended when the callback runs.
     */
    private static Animation animation;

    static HListView curveList;
    /**
     * One dialog reference for the whole screen. showProgress replaces it and dismissProgress
     * dismisses whatever it points to when the delayed runnable fires.
     */
    private static ProgressDialog progress;
    private static InterstitialAd interstitial;
    LinearLayoutManager linearLayoutManager, linearLayoutManager1;
    /**
     * Filled by BindData from ArrayDataList.getColor; arrayListies is filled the same way from
     * ArrayDataList.getIes.
     */
    public static ArrayList<Data_Model> arrayListcolor;
    public static ArrayList<Data_Model> arrayListies;

    /**
     * Parsed from the "Masks" array of def1.json. finalGPUAssignAsyncTaskLens indexes it with the
     * same position as ArrayDataList.arrayListLance and arrayListgrad.
     */
    public static ArrayList<LenceBeans> arrayListLenseFlare;
    ArrayList<Data_Model> arrayListprev = null;

    LinearLayout toolbar_area;
    ImageView imgEdit;

    /**
     * Inflates the layout, starts a Facebook banner with a Google Mobile Ads fallback, then wires
     * the controls and shows the source image. The ad setup and the control setup sit in separate
     * try blocks, so a failure while building the banner does not stop the editor from being set
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gradient_fragment_main, container, false);

        try {
            // Registers the test device id with the Facebook ads settings before the banner
            // requests an ad.
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            final RelativeLayout BannerContainer = view.findViewById(R.id.adViewContainer);

            // The Facebook banner is created with a fixed 50dp height; it only enters the layout
            // once onAdLoaded fires.
            final AdView adView = new AdView(getContext(), CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);

            // Set the listeners
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY)) {

                        try {
                            // Fallback banner with a smart size. When it loads it replaces the
                            // container contents, so only one banner is shown at a time.
                            final com.google.android.gms.ads.AdView view = new com.google.android.gms.ads.AdView(getContext());
                            view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            view.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            view.loadAd(new com.google.android.gms.ads.AdRequest.Builder().
                                    addTestDevice(CommonUtilities.TestDeviceID).build());

                            view.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // removeAllViews first so a late load from either network
                                        // does not stack a second banner under the first.
                                        BannerContainer.removeAllViews();
                                        BannerContainer.addView(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    BannerContainer.removeAllViews();
                    // The loaded Facebook banner replaces anything already in the container,
                    // including a fallback banner that loaded earlier.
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

        try {
            // FindControls must run first: it sets mContext and GPUImageViewCroppedImage, which
            // loadInterstitialAd and the setImage call below both need.
            FindControls(view);
            HeaderControls(view);
            loadInterstitialAd();
            // The preview starts from Bitmap.createBitmap of the shared source bitmap. If
            // CommonUtilities.bitmap is null, this throws and the catch leaves the preview empty
            // while the rest of the view is already wired.
            GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Reuses a shared header layout: the add button is hidden, imgButtonImage becomes this
     * screen's next/done button, and LL_Done is shown.
     */
    private void HeaderControls(View view) {
        ImageView imgButtonAdd = view.findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setVisibility(View.GONE);
        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.VISIBLE);
        imgReset = view.findViewById(R.id.imgReset);
        LinearLayout LL_Done=view.findViewById(R.id.LL_Done);
         LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Runs once per view: captures the activity, sizes the preview, creates and fills both
     * JSON-backed lists, then builds the bottom menus. The lists are created here, before the
     * decoders run, because both decoders call size() on them.
     */
    private void FindControls(View view) {
        try {
            // Must be set before any static helper runs; showProgress, flyOut and the async tasks
            // all read it.
            mContext = getActivity();
            appPrefs = new AppPrefs(getActivity());
            //Find Screen Height,Width
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            imgEdit = view.findViewById(R.id.imgEdit);
            imgEdit.setOnClickListener(this);
            RL_GPU = view.findViewById(R.id.RL_GPU);
            RL_GPU.setDrawingCacheEnabled(true);
            RL_GPU.buildDrawingCache();
            adViewContainer = view.findViewById(R.id.adViewContainer);

            arrayList = new ArrayList<>();

            arrayListLenseFlare = new ArrayList<>();
            GPUImageViewCroppedImage = view.findViewById(R.id.GPUImageViewCroppedImage);
            FL_ImageFinal = view.findViewById(R.id.FL_ImageFinal);
            // Makes the preview area a square as wide as the screen, e.g. a 1080-pixel-wide
            // display gives a 1080x1080 area.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth);
            RL_GPU.setLayoutParams(param);
            RL_GPU.setDrawingCacheEnabled(true);
            RL_GPU.buildDrawingCache();
            // Fills arrayList from def.json; the lens-flare decoder then fills arrayListLenseFlare
            // from def1.json.
            startDecodingLatestCurveData();
            loadJSONFromAssetLenseFlare();
            startDecodingLatestLenseFareData();
            // recycler_view must be found before any menu click, because binddata sets its adapter
            // when LL_Gradient or LL_Light is tapped.
            recycler_view = view.findViewById(R.id.recycler_view);
            ButtomMenuControls(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the panels, titles the header, registers the four menu listeners, builds the curve
     * strip, creates the shared blend filters and schedules the IES strip adapters.
     */
    private void ButtomMenuControls(View view) {
        try {
            LL_Main_Menu = view.findViewById(R.id.LL_Main_Menu);
            LL_Curve = view.findViewById(R.id.LL_Curve);
            LL_Gradient = view.findViewById(R.id.LL_Gradient);
            LL_Ies = view.findViewById(R.id.LL_Ies);
            LL_Light = view.findViewById(R.id.LL_Light);
            MainMenu = view.findViewById(R.id.MainMenu);
            TextView txtHeaderName=view.findViewById(R.id.txtHeaderName);
            txtHeaderName.setText("Photo Editor");
            LL_IES = view.findViewById(R.id.LL_IES);

            curveList = view.findViewById(R.id.curve_List);

            LL_Curve.setOnClickListener(this);
            LL_Gradient.setOnClickListener(this);
            LL_Ies.setOnClickListener(this);
            LL_Light.setOnClickListener(this);


            // filters has to be loaded before CurveImage, because initCurveFilterToolBar hands
            // this list to FilterAdapter and indexes it on each tap.
            filters = EffectService.getInst().getLocalFilters();

            CurveImage();

            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView2 = view.findViewById(R.id.recyclerView2);
            // Creates colorBlendFilter, screenBlendFilter and the first filterGroup; BindData then
            // fills the IES lists and attaches their adapters after a delay.
            AllBlendFilters();
            BindData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps recycler_view's adapter before the panel slides in. Each call builds a new adapter and
     * a horizontal layout manager; a value other than "Gradient" or "Lences" leaves the current
     * adapter in place.
     */
    public void binddata(String value) {
        switch (value) {
            case "Gradient":

                // GradientAdapter receives arrayList, the same list finalGPUAssignAsyncTask
                // indexes by position.
                GradientAdapter adapter = new GradientAdapter(arrayList, getActivity());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                recycler_view.setLayoutManager(linearLayoutManager);
                recycler_view.setAdapter(adapter);
                break;

            case "Lences":

                // LanceAdapter receives arrayListLenseFlare, the same list
                // finalGPUAssignAsyncTaskLens indexes by position.
                LanceAdapter adapter1 = new LanceAdapter(arrayListLenseFlare, getActivity());
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                recycler_view.setLayoutManager(linearLayoutManager1);
                recycler_view.setAdapter(adapter1);
                break;
        }
    }

    /**
     * Starts with a fresh tone-curve filter and uses the source bitmap for the curve thumbnails,
     * then attaches the strip.
     */
    public void CurveImage() {
        curveFilter = new GPUImageToneCurveFilter();
        smallImageBackgroud = CommonUtilities.bitmap;
        initCurveFilterToolBar();
    }

    /**
     * Attaches FilterAdapter to curveList. Tapping a new item loads that curve file into
     * curveFilter, sets it on the preview and counts toward ads; tapping the already selected item
     * does nothing at all.
     */
    private void initCurveFilterToolBar() {
        final FilterAdapter adapter = new FilterAdapter(getActivity(),
                filters, smallImageBackgroud);
        curveList.setAdapter(adapter);
        curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against reapplying the same curve and against counting a repeat tap
                // toward ads.
                if (adapter.getSelectFilter() != position) {
                    adapter.setSelectFilter(position);
                    PrevCurvePosition = position;
                    // getFilterfileRaw gives a raw resource id; the opened stream is parsed into
                    // curveFilter's points.
                    curveFilter.setFromCurveFileInputStream(getResources().openRawResource(
                            filters.get(position).getFilterfileRaw()));
                    // setFilter replaces the whole filter, so a curve drops any gradient or flare
                    // group set earlier, and a later masking task drops the curve in turn.
                    GPUImageViewCroppedImage.setFilter(curveFilter);

                    // displayAds reads AddCounter before the increment: the first new curve sees
                    // 1, the second sees 2 and gets a banner, the seventh sees 7 and loads an
                    // interstitial.
                    displayAds();
                    AddCounter++;
                }
            }
        });
    }

    /**
     * Reads all of def.json from the assets into one UTF-8 string. On an IOException it returns
     * null; the JSONObject constructor in the decoder then fails and its catch leaves arrayList
     * empty.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("def.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Rebuilds arrayList from the "Masks" array. Each element becomes a PosterizeBeans with
     * MaskName, GrayScale, Effect and Opacity, each read in its own try, so a missing key only
     * skips that one setter and the entry is still added.
     */
    public void startDecodingLatestCurveData() {
        try {
            // Clearing first keeps repeated calls from appending a second copy of every mask.
            if (arrayList.size() > 0)
                arrayList.clear();
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("Masks");

            // Entries are appended in array order, so element i of the JSON is the item at
            // position i that doMasking later receives.
            for (int i = 0; i < m_jArry.length(); i++) {
                jsonObject = m_jArry.getJSONObject(i);
                PosterizeBeans posterizeBeans = new PosterizeBeans();
                try {
                    posterizeBeans.setMaskName(jsonObject.getString("MaskName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    posterizeBeans.setGrayScale(jsonObject.getString("GrayScale"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    posterizeBeans.setEffect(jsonObject.getString("Effect"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    posterizeBeans.setOpacity(jsonObject.getString("Opacity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                arrayList.add(posterizeBeans);
            }
            Log.e("Size : ", "" + arrayList.size());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog at once and starts finalGPUAssignAsyncTask one second later. The
     * Handler uses the calling thread's Looper, so this must be called on a thread that has one,
     * such as the main thread. The task ends with dismissProgress, which closes the dialog one
     * more second later.
     */
    public static void doMasking(final int PipId) throws IOException {

        try {
            showProgress();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new finalGPUAssignAsyncTask(PipId).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it can run from the static doMasking; it reads only static state. position picks
     * both the effect settings in arrayList and the overlay drawable in ArrayDataList.arrayList.
     */
    public static class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {
        PosterizeBeans currentBean;
        int position = 0;

        public finalGPUAssignAsyncTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            mContext.getWindowManager().getDefaultDisplay();

            // Replacing the static group here means a later ApplyFilter appends to this group, not
            // to the one from AllBlendFilters.
            filterGroup = new GPUImageFilterGroup();

            currentBean = arrayList.get(position);
            boolean filterAdded = false;
            //Setting GrayScale
            try {
                // GrayScale must be exactly "ON"; any other value, including "on", skips the
                // desaturation.
                if (currentBean.getGrayScale().equals("ON")) {
                    try {
                        // A saturation of 0.0 removes all colour, leaving a grayscale image for
                        // the blend that follows.
                        GPUImageSaturationFilter gpuImageSaturationFilter = new GPUImageSaturationFilter(0.0f);
                        filterGroup.addFilter(gpuImageSaturationFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            try {
                if (currentBean.getEffect().equals("Screen")) {
                    try {
                        // The overlay drawable is decoded on every run; the same position indexes
                        // ArrayDataList.arrayList and arrayList.
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageScreenBlendFilter gpuImageScreenBlendFilter = new GPUImageScreenBlendFilter();
                        // Opacity is a percent string mapped to 0..255 with integer division. "40"
                        // gives 255*40/100 = 102, and "100" gives 255. A null or non-numeric value
                        // throws inside the inner try, so this blend is skipped but filterAdded is
                        // still set.
                        gpuImageScreenBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageScreenBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            try {
                // The remaining blocks repeat the Screen pattern with a different blend filter.
                // Matching is exact and case-sensitive, so the JSON must spell names as written
                // here, e.g. "ColorBurn" without a space but "Color Dodge", "Hard Light" and
                // "Linear Burn" with one, and "Soft light" with a lowercase l.
                if (currentBean.getEffect().equals("Difference")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageDifferenceBlendFilter gpuImageDifferenceBlendFilter = new GPUImageDifferenceBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDifferenceBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }

            //Setting Color Burn
            try {
                if (currentBean.getEffect().equals("ColorBurn")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageColorBurnBlendFilter gpuImageColorBurnBlendFilter = new GPUImageColorBurnBlendFilter();
                        gpuImageColorBurnBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageColorBurnBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Color Dodge
            try {
                // "Color Dodge" contains a space while "ColorBurn" does not; a JSON value of
                // "Color Burn" would match neither block.
                if (currentBean.getEffect().equals("Color Dodge")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageColorDodgeBlendFilter gpuImageColorDodgeBlendFilter = new GPUImageColorDodgeBlendFilter();
                        gpuImageColorDodgeBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageColorDodgeBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Darken
            try {
                if (currentBean.getEffect().equals("Darken")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageDarkenBlendFilter gpuImageDarkenBlendFilter = new GPUImageDarkenBlendFilter();
                        gpuImageDarkenBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDarkenBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }

            } catch (Exception e) {
            }
            //Setting dissolve
            try {
                if (currentBean.getEffect().equals("Dissolve")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageDissolveBlendFilter gpuImageDissolveBlendFilter = new GPUImageDissolveBlendFilter();
                        gpuImageDissolveBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDissolveBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //setting Exclusion
            try {
                if (currentBean.getEffect().equals("Exclusion")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageExclusionBlendFilter gpuImageExclusionBlendFilter = new GPUImageExclusionBlendFilter();
                        gpuImageExclusionBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageExclusionBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }
            //Setting Hard Light
            try {
                if (currentBean.getEffect().equals("Hard Light")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageHardLightBlendFilter gpuImageHardLightBlendFilter = new GPUImageHardLightBlendFilter();
                        gpuImageHardLightBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageHardLightBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Lighten
            try {
                if (currentBean.getEffect().equals("Lighten")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageLightenBlendFilter gpuImageLightenBlendFilter = new GPUImageLightenBlendFilter();
                        gpuImageLightenBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageLightenBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Add
            try {
                if (currentBean.getEffect().equals("Add")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageAddBlendFilter gpuImageAddBlendFilter = new GPUImageAddBlendFilter();
                        gpuImageAddBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageAddBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Divide
            try {
                if (currentBean.getEffect().equals("Divide")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageDivideBlendFilter gpuImageDivideBlendFilter = new GPUImageDivideBlendFilter();
                        gpuImageDivideBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDivideBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Multiply
            try {
                if (currentBean.getEffect().equals("Multiply")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageMultiplyBlendFilter gpuImageMultiplyBlendFilter = new GPUImageMultiplyBlendFilter();
                        gpuImageMultiplyBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageMultiplyBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }
            //Setting Overlay
            try {
                if (currentBean.getEffect().equals("Overlay")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
                        gpuImageOverlayBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageOverlayBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }

            //Setting Color Blend
            try {
                // "Color" matches only that exact string, because equals is used; "ColorBurn" and
                // "Color Dodge" do not reach this block.
                if (currentBean.getEffect().equals("Color")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageColorBlendFilter gpuImageColorBlendFilter = new GPUImageColorBlendFilter();
                        gpuImageColorBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageColorBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Hue
            try {
                if (currentBean.getEffect().equals("Hue")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageHueBlendFilter gpuImageHueBlendFilter = new GPUImageHueBlendFilter();
                        gpuImageHueBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageHueBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Saturation
            try {
                if (currentBean.getEffect().equals("Saturation")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageSaturationBlendFilter gpuImageSaturationBlendFilter = new GPUImageSaturationBlendFilter();
                        gpuImageSaturationBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageSaturationBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting luminosity
            try {
                if (currentBean.getEffect().equals("Luminosity")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageLuminosityBlendFilter  gpuImageLuminosityBlendFilter = new GPUImageLuminosityBlendFilter();
                        gpuImageLuminosityBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageLuminosityBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Linear Burn
            try {
                if (currentBean.getEffect().equals("Linear Burn")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageLinearBurnBlendFilter gpuImageLinearBurnBlendFilter = new GPUImageLinearBurnBlendFilter();
                        gpuImageLinearBurnBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageLinearBurnBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting GPU Soft Light
            try {
                // Lowercase "light" here, unlike "Hard Light"; "Soft Light" in the JSON would
                // match nothing.
                if (currentBean.getEffect().equals("Soft light")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageSoftLightBlendFilter gpuImageSoftLightBlendFilter = new GPUImageSoftLightBlendFilter();
                        gpuImageSoftLightBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageSoftLightBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Subtract
            try {
                if (currentBean.getEffect().equals("Subtract")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayList.get(position).getImage());
                        GPUImageSubtractBlendFilter gpuImageSubtractBlendFilter = new GPUImageSubtractBlendFilter();
                        gpuImageSubtractBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(currentBean.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageSubtractBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            // filterAdded stays false only when GrayScale is not "ON" and Effect matched none of
            // the names. In that case the view keeps its previous filter, even though filterGroup
            // has already been replaced.
            if (filterAdded) {
                try {
                    // The preview switches to the new group only when some block marked
                    // filterAdded.
                    GPUImageViewCroppedImage.setFilter(filterGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Closes the dialog one second later on a new Handler, so the total visible time is
            // about two seconds plus the filter setup.
            dismissProgress();
        }
    }

    /**
     * Creates the two blend filters and the group that ApplyFilter fills. A masking task later
     * replaces filterGroup but leaves colorBlendFilter and screenBlendFilter as they are.
     */
    public void AllBlendFilters() {
        colorBlendFilter = new GPUImageColorBlendFilter();
        screenBlendFilter = new GPUImageScreenBlendFilter();
        filterGroup = new GPUImageFilterGroup();
    }

    /**
     * Blends two overlays onto the preview: blendImage through a screen blend, then
     * CommonUtilities.BlurBitmapTemp through a colour blend. Each overlay falls back to the first
     * drawable of getIes or getColor when it is still null.
     */
    public static void ApplyFilter() {
        if (blendImage == null) {
            blendImage = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.getIes[0]);
        }
        if (CommonUtilities.BlurBitmapTemp == null) {
            CommonUtilities.BlurBitmapTemp = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.getColor[0]);
        }
        screenBlendFilter.setBitmap(blendImage);
        colorBlendFilter.setBitmap(CommonUtilities.BlurBitmapTemp);
        // addFilter appends, so any filters a masking task left in filterGroup stay ahead of these
        // two.
        filterGroup.addFilter(screenBlendFilter);
        filterGroup.addFilter(colorBlendFilter);
        GPUImageViewCroppedImage.setFilter(filterGroup);
    }

    /**
     * Rebuilds four lists of Data_Model from the ArrayDataList id arrays, clearing any existing
     * list first so repeated calls do not duplicate entries. Only the two preview lists get
     * adapters; arrayListies and arrayListcolor are kept in static fields.
     */
    public void BindData() {
        if (arrayListies == null) {
            arrayListies = new ArrayList<>();
        } else {
            arrayListies.clear();
        }
        if (arrayListcolor == null) {
            arrayListcolor = new ArrayList<>();
        } else {
            arrayListcolor.clear();
        }
        if (arrayListprev == null) {
            arrayListprev = new ArrayList<>();
        } else {
            arrayListprev.clear();
        }
        if (arrayListprev1 == null) {
            arrayListprev1 = new ArrayList<>();
        } else {
            arrayListprev1.clear();
        }

        // One Data_Model per drawable id, in array order, so list position i matches
        // ArrayDataList.getIes[i]; the other three loops follow the same rule for their arrays.
        for (int getIe : ArrayDataList.getIes) {
            arrayListies.add(new Data_Model(getIe));
        }
        for (int getCol : ArrayDataList.getColor) {
            arrayListcolor.add(new Data_Model(getCol));
        }

        for (int getIe : ArrayDataList.getIesPrev) {
            arrayListprev.add(new Data_Model(getIe));
        }
        for (int getCol : ArrayDataList.getColorPrev) {
            arrayListprev1.add(new Data_Model(getCol));
        }
        Handler handler = new Handler();
        // Adapters are attached half a second later on a Handler bound to the calling thread's
        // Looper; getActivity is read inside the runnable at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView2.setLayoutManager(linearLayoutManager);
                linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager1);
                ScreenAdapter1 screenAdapter1 = new ScreenAdapter1(arrayListprev1, getActivity());
                recyclerView2.setAdapter(screenAdapter1);
                ScreenAdapter screenAdapter = new ScreenAdapter(arrayListprev, getActivity());
                recyclerView.setAdapter(screenAdapter);
            }
        }, 500);
    }

    /**
     * Ad pacing driven by AddCounter. At exactly 2 it loads a Google Mobile Ads banner into
     * adViewContainer, replacing what is there; at any multiple of 7 it loads a Facebook
     * interstitial, which shows itself once loaded.
     */
    public static void displayAds() {
        if (AddCounter == 2) {
            try {
                final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().
                        addTestDevice(CommonUtilities.TestDeviceID).build());
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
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
            loadInterstitialAd();
        }
    }

    @Override
    public void onClick(View view) {
        // Set for every click; the imgButtonImage case below overwrites it with ic_next.
        imgButtonImage.setImageResource(R.drawable.ic_true);
        switch (view.getId()) {

            case R.id.LL_Curve:
                Counter = 1;
                flyOut(LL_Main_Menu, curveList);
                break;
            case R.id.LL_Gradient:
                Value = "Gradient";
                Counter = 2;
                binddata(Value);
                flyOut(LL_Main_Menu, recycler_view);
                break;
            // The IES panel swaps with MainMenu rather than LL_Main_Menu, so it needs its own
            // Counter value, 3.
            case R.id.LL_Ies:
                Counter = 3;
                flyOut(MainMenu, LL_IES);
                break;
            case R.id.LL_Light:
                Value = "Lences";
                binddata(Value);
                Counter = 2;
                flyOut(LL_Main_Menu, recycler_view);
                break;

            // From the main menu (Counter 0) this saves; otherwise it closes the open panel. Only
            // one of the three checks can fire: the first match sets Counter to 0, e.g. with
            // Counter 1 the curve panel closes and the checks for 2 and 3 then see 0.
            case R.id.imgButtonImage:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                if (Counter == 0)
                    new SaveImage().execute();
                else {
                    if (Counter == 1) {
                        flyOut(curveList, LL_Main_Menu);
                        Counter = 0;
                    }

                    if (Counter == 2) {
                        flyOut(recycler_view, LL_Main_Menu);
                        Counter = 0;
                    }
                    if (Counter == 3) {
                        flyOut(LL_IES, MainMenu);
                        Counter = 0;
                    }
                }
                break;
        }
    }

    /**
     * Back handling driven by Counter. From the main menu it asks for confirmation before leaving;
     * with a panel open it slides that panel away and returns to the main menu, just as the header
     * button does. A Counter outside 0 to 3 does nothing.
     */
    public static void ManageBackPrace() {
        imgButtonImage.setImageResource(R.drawable.ic_next);
        switch (Counter) {
            case 0:
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // "Yes" discards all edits: GradientActivity is finished,
                                // MainActivity is started, and the slide transition is applied to
                                // that switch.
                                GradientActivity.activity.finish();
                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                GradientActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
                break;
            case 1:
                Counter = 0;
                flyOut(curveList, LL_Main_Menu);
                break;
            case 2:
                Counter = 0;
                flyOut(recycler_view, LL_Main_Menu);
                break;
            case 3:
                Counter = 0;
                flyOut(LL_IES, MainMenu);
                break;

        }
    }

    /**
     * Plays holder_bottom_back_fast on view1; when it ends, view1 is hidden and view slides in
     * with flyIn. The swap waits for the animation's end, so a second call before then starts
     * another animation on the shared field.
     */
    public static void flyOut(final View view1, final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);

        view1.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Cleared before flyIn reassigns the shared field, so this still refers to the
                // flyOut animation that just ended.
                GradientFragment.animation.setAnimationListener(null);
                view1.clearAnimation();
                // view1 is set to GONE before view appears, so the two panels never share the
                // space.
                view1.setVisibility(View.GONE);
                flyIn(view);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays holder_bottom_fast on a view that is already being made visible and clears its
     * listener when done.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GradientFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Wraps mergeAndSave between the progress dialog's show and its delayed dismissal.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        /**
         * This callback method is executed before actual processing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Do processing to store image in external storage.
         */
        @Override
        protected String doInBackground(Object... params) {
            try {
                // Any exception from mergeAndSave is logged here, so the task result is always
                // null.
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * This callback method is executed after the processing is complete in
         * the background.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            getFragmentManager();

        }
    }

    /**
     * Captures the filtered preview and saves it under a random name. The capture is stored in
     * CommonUtilities.FinalBitmap before saving; an InterruptedException from capture is logged
     * and nothing is saved.
     */
    public void mergeAndSave() {
        Bitmap bitmapp = Bitmap.createBitmap(RL_GPU.getWidth(), RL_GPU.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapp);

        try {

            // capture renders the preview with its current filter, so the saved image matches what
            // is on screen.
            CommonUtilities.FinalBitmap = GPUImageViewCroppedImage.capture();

            // Name pattern "photox_<n>.jpg" with n from 1000000 to 5000000, e.g. 2473911 gives
            // photox_2473911.jpg.
            saveImageToSD(CommonUtilities.FinalBitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg",
                    Bitmap.CompressFormat.JPEG);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.i("TAG", "Image Created");
    }

    /**
     * nextInt(bound) returns 0 to bound-1. With min 1000000 and max 5000000 the bound is 4000001,
     * so the result covers 1000000 to 5000000 inclusive.
     */
    private int generateRandomName(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Writes the bitmap to the gallery folder on external storage, opens FinalImageActivity and
     * registers the file with MediaStore. Returns the file path, or "" when a NullPointerException
     * stops it.
     */
    public String saveImageToSD(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        try {
            File imageFileFolder;
            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 into memory first; the whole byte array is then written in one call.
            bitmap.compress(format, 100, bytes);
            // Target folder is DTPhotoFrame/Gallery under the external storage root; mkdirs also
            // creates DTPhotoFrame when it is missing.
            imageFileFolder = new File(root + "/DTPhotoFrame/Gallery/");
            if (!imageFileFolder.exists()) {
                imageFileFolder.mkdirs();
            }

            File f1 = new File(imageFileFolder, filename);
            FileOutputStream fo = null;
            try {
                // createNewFile returns false when the name already exists; that result is not
                // checked, and the FileOutputStream below truncates the existing file.
                f1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // If opening fails, fo stays null; fo.write then throws a NullPointerException,
                // which the outer catch turns into an empty return.
                fo = new FileOutputStream(f1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed here too, before FinalImageActivity starts; the later
            // dismissProgress then finds it already closed.
            if (progress.isShowing())
                progress.dismiss();
            CommonUtilities.FinalBitmap = bitmap;
            Intent intent_final = new Intent(getActivity(), FinalImageActivity.class);
            // FinalURI carries a plain file path built from the root, folder and name, not a
            // content URI.
            intent_final.putExtra("FinalURI", root + "/DTPhotoFrame/Gallery/" + filename);
            startActivity(intent_final);

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.DESCRIPTION, filename);
            // DATE_ADDED is in seconds since the epoch.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
            // MIME type comes from the format name, e.g. JPEG gives "image/jpeg".
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + format.name().toLowerCase());
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = f1.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket is keyed on the lowercased parent path; for this folder the bucket
            // display name is "gallery".
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            // Read after the write, so the size is the stored file's byte count.
            values.put(MediaStore.Images.ImageColumns.SIZE, f1.length());
            // "_data" gives MediaStore the absolute file path of the saved image.
            values.put("_data", f1.getAbsolutePath());
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // GradientActivity finishes only after the MediaStore row is inserted. Any exception
            // other than the caught kind propagates to mergeAndSave's caller.
            GradientActivity.activity.finish();
            return f1.getPath().toString();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        }
        return "";
    }

    /**
     * Scales every pixel's alpha by opacity/255. The colour drawn has the given alpha and black
     * RGB; DST_IN keeps the bitmap's pixels and multiplies their alpha by that source alpha. For
     * example opacity 102 draws 0x66000000, so fully opaque pixels end with alpha 102. Only the
     * low 8 bits are kept: 306 from an Opacity of "120" becomes 50.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // A mutable input is changed in place; an immutable one is replaced by a mutable ARGB_8888
        // copy.
        Bitmap mutableBitmap = bitmap.isMutable() ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Builds and shows a new modal dialog each time, replacing the static reference; it cannot be
     * cancelled by back or an outside touch, so only dismissProgress or saveImageToSD closes it.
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
     * Dismisses whatever dialog progress points to one second after the call. Exceptions from
     * dismiss, such as a null progress, are swallowed.
     */
    public static void dismissProgress() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a Facebook interstitial and shows it as soon as it loads. On error it falls back to
     * displayAdMobInAd, whose own failure calls back here, so the two networks alternate as long
     * as both keep failing.
     */
    private static void loadInterstitialAd() {

        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows immediately on load; nothing else here triggers show.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();


    }

    /**
     * Requests a Google Mobile Ads interstitial and shows it once loaded; a failed load hands
     * control back to loadInterstitialAd.
     */
    private static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (Exception e) {
        }
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        // If the constructor above threw, interstitial still holds the previous instance, or null
        // on the first call.
        interstitial.loadAd(adRequest1);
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
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows only when the ad is loaded; any exception, including a null interstitial, is
     * swallowed.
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
     * Same reader as loadJSONFromAsset, pointed at def1.json; it returns null on an IOException.
     */
    public String loadJSONFromAssetLenseFlare() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("def1.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Rebuilds arrayListLenseFlare from def1.json's "Masks" array. On top of the four mask fields
     * each entry reads Lens, LensEffect and LensOpacity, each in its own try, so a missing key
     * only skips that setter and the entry is still added.
     */
    public void startDecodingLatestLenseFareData() {
        try {
            if (arrayListLenseFlare.size() > 0)
                arrayListLenseFlare.clear();

            JSONObject obj = new JSONObject(loadJSONFromAssetLenseFlare());
            JSONArray m_jArry = obj.getJSONArray("Masks");

            // Entries are appended in JSON order, so element i is what doMaskingLens receives as
            // position i.
            for (int i = 0; i < m_jArry.length(); i++) {
                jsonObject = m_jArry.getJSONObject(i);
                LenceBeans lenceBeans = new LenceBeans();
                try {
                    lenceBeans.setMaskName(jsonObject.getString("MaskName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lenceBeans.setGrayScale(jsonObject.getString("GrayScale"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lenceBeans.setEffect(jsonObject.getString("Effect"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lenceBeans.setOpacity(jsonObject.getString("Opacity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lenceBeans.setLens(jsonObject.getString("Lens"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lenceBeans.setLensEffect(jsonObject.getString("LensEffect"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lenceBeans.setLensOpacity(jsonObject.getString("LensOpacity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                arrayListLenseFlare.add(lenceBeans);
            }
            Log.e("Size : ", "" + arrayListLenseFlare.size());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same show-wait-run timing as doMasking, but it starts finalGPUAssignAsyncTaskLens.
     */
    public static void doMaskingLens(final int PipId) throws IOException {

        try {
            showProgress();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new finalGPUAssignAsyncTaskLens(PipId).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lens counterpart of finalGPUAssignAsyncTask. position indexes arrayListLenseFlare for
     * settings, ArrayDataList.arrayListLance for the flare drawable and
     * ArrayDataList.arrayListgrad for the effect drawable.
     */
    public static class finalGPUAssignAsyncTaskLens extends AsyncTask<Void, Void, Void> {
        LenceBeans lenceBeans;
        int position = 0;

        public finalGPUAssignAsyncTaskLens(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            // Builds a group of up to three filters in this order: the flare as a screen blend,
            // desaturation, then one effect blend. Because the group applies filters in sequence,
            // an "ON" GrayScale also grays the flare that was blended in before it.
            super.onPostExecute(results);
            mContext.getWindowManager().getDefaultDisplay();

            filterGroup = new GPUImageFilterGroup();
            boolean filterAdded = false;
            lenceBeans = arrayListLenseFlare.get(position);
            try {
                // "Normal" in any case, e.g. "normal", skips the flare. A null LensEffect throws
                // here; the catch prints it and no flare is added.
                if (!lenceBeans.getLensEffect().equalsIgnoreCase("Normal")) {
                    // filterAdded is set before decoding, so a failed decode still lets setFilter
                    // run with whatever filters follow.
                    filterAdded = true;
                    Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListLance.get(position).getImage());
                    GPUImageScreenBlendFilter gpuImageScreenBlendFilter = new GPUImageScreenBlendFilter();
                    // Uses the same percent-to-alpha mapping as the effect blocks below, read from
                    // the flare's own LensOpacity. "60" gives 60*255/100 = 153.
                    int value = Integer.parseInt(lenceBeans.getLensOpacity()) * 255 / 100;


                    gpuImageScreenBlendFilter.setBitmap(adjustOpacity(image, value));
                    filterGroup.addFilter(gpuImageScreenBlendFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Setting GrayScale
            try {
                // Same desaturation rule as the gradient task: exactly "ON" adds a zero-saturation
                // filter.
                if (lenceBeans.getGrayScale().equals("ON")) {
                    try {
                        GPUImageSaturationFilter gpuImageSaturationFilter = new GPUImageSaturationFilter(0.0f);
                        filterGroup.addFilter(gpuImageSaturationFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            try {
                if (lenceBeans.getEffect().equals("Screen")) {
                    try {
                        // Effect overlays come from ArrayDataList.arrayListgrad here, not
                        // ArrayDataList.arrayList as in the gradient task. The effect names and
                        // their exact spellings match the gradient task.
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageScreenBlendFilter gpuImageScreenBlendFilter = new GPUImageScreenBlendFilter();
                        gpuImageScreenBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageScreenBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }

            try {
                if (lenceBeans.getEffect().equals("Difference")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageDifferenceBlendFilter gpuImageDifferenceBlendFilter = new GPUImageDifferenceBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDifferenceBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }

            //Setting Color Burn
            try {
                if (lenceBeans.getEffect().equals("ColorBurn")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageColorBurnBlendFilter gpuImageColorBurnBlendFilter = new GPUImageColorBurnBlendFilter();
                        gpuImageColorBurnBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageColorBurnBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Color Dodge
            try {
                if (lenceBeans.getEffect().equals("Color Dodge")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageColorDodgeBlendFilter gpuImageColorDodgeBlendFilter = new GPUImageColorDodgeBlendFilter();
                        gpuImageColorDodgeBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageColorDodgeBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Darken
            try {
                if (lenceBeans.getEffect().equals("Darken")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageDarkenBlendFilter gpuImageDarkenBlendFilter = new GPUImageDarkenBlendFilter();
                        gpuImageDarkenBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDarkenBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }

            } catch (Exception e) {
            }
            //Setting dissolve
            try {
                if (lenceBeans.getEffect().equals("Dissolve")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageDissolveBlendFilter gpuImageDissolveBlendFilter = new GPUImageDissolveBlendFilter();
                        gpuImageDissolveBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDissolveBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //setting Exclusion
            try {
                if (lenceBeans.getEffect().equals("Exclusion")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageExclusionBlendFilter gpuImageExclusionBlendFilter = new GPUImageExclusionBlendFilter();
                        gpuImageExclusionBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageExclusionBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }
            //Setting Hard Light
            try {
                if (lenceBeans.getEffect().equals("Hard Light")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageHardLightBlendFilter gpuImageHardLightBlendFilter = new GPUImageHardLightBlendFilter();
                        gpuImageHardLightBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageHardLightBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Lighten
            try {
                if (lenceBeans.getEffect().equals("Lighten")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageLightenBlendFilter gpuImageLightenBlendFilter = new GPUImageLightenBlendFilter();
                        gpuImageLightenBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageLightenBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Add
            try {
                if (lenceBeans.getEffect().equals("Add")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageAddBlendFilter gpuImageAddBlendFilter = new GPUImageAddBlendFilter();
                        gpuImageAddBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageAddBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Divide
            try {
                if (lenceBeans.getEffect().equals("Divide")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageDivideBlendFilter gpuImageDivideBlendFilter = new GPUImageDivideBlendFilter();
                        gpuImageDivideBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageDivideBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Multiply
            try {
                if (lenceBeans.getEffect().equals("Multiply")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageMultiplyBlendFilter gpuImageMultiplyBlendFilter = new GPUImageMultiplyBlendFilter();
                        gpuImageMultiplyBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageMultiplyBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;

                }
            } catch (Exception e) {
            }
            //Setting Overlay
            try {
                if (lenceBeans.getEffect().equals("Overlay")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
                        gpuImageOverlayBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageOverlayBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            //Setting Color Blend
            try {
                if (lenceBeans.getEffect().equals("Color")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageColorBlendFilter gpuImageColorBlendFilter = new GPUImageColorBlendFilter();
                        gpuImageColorBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageColorBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Hue
            try {
                if (lenceBeans.getEffect().equals("Hue")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageHueBlendFilter gpuImageHueBlendFilter = new GPUImageHueBlendFilter();
                        gpuImageHueBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageHueBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Saturation
            try {
                if (lenceBeans.getEffect().equals("Saturation")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageSaturationBlendFilter gpuImageSaturationBlendFilter = new GPUImageSaturationBlendFilter();
                        gpuImageSaturationBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageSaturationBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting luminosity
            try {
                if (lenceBeans.getEffect().equals("Luminosity")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageLuminosityBlendFilter  gpuImageLuminosityBlendFilter = new GPUImageLuminosityBlendFilter();
                        gpuImageLuminosityBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageLuminosityBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Linear Burn
            try {
                if (lenceBeans.getEffect().equals("Linear Burn")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageLinearBurnBlendFilter gpuImageLinearBurnBlendFilter = new GPUImageLinearBurnBlendFilter();
                        gpuImageLinearBurnBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageLinearBurnBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting GPU Soft Light
            try {
                if (lenceBeans.getEffect().equals("Soft light")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageSoftLightBlendFilter gpuImageSoftLightBlendFilter = new GPUImageSoftLightBlendFilter();
                        gpuImageSoftLightBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageSoftLightBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }
            //Setting Subtract
            try {
                if (lenceBeans.getEffect().equals("Subtract")) {
                    try {
                        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), ArrayDataList.arrayListgrad.get(position).getImage());
                        GPUImageSubtractBlendFilter gpuImageSubtractBlendFilter = new GPUImageSubtractBlendFilter();
                        gpuImageSubtractBlendFilter.setBitmap(adjustOpacity(image, (255 * Integer.parseInt(lenceBeans.getOpacity())) / 100));
                        filterGroup.addFilter(gpuImageSubtractBlendFilter);
                    } catch (Exception e) {
                    }
                    filterAdded = true;
                }
            } catch (Exception e) {
            }

            // The preview changes only if the flare or some effect block set filterAdded;
            // otherwise it keeps its previous filter.
            if (filterAdded) {
                try {
                    GPUImageViewCroppedImage.setFilter(filterGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // As in the gradient task, the dialog closes one second after setup ends.
            dismissProgress();
        }
    }

}
