/*
 * Builds the app's home menu. It inflates a layout, places two logo images and nine tile icons at
 * offsets scaled from the screen width, and sends each tile tap to a child fragment, an activity
 * or a helper in CommonUtilities. Ads run alongside this. An Audience Network interstitial starts
 * loading when the view is created and shows itself once loaded, and if it fails an AdMob
 * interstitial is requested instead. The home banner likewise tries Audience Network first and
 * switches to an AdMob smart banner on error. FindControls must run before Imflatinglayout,
 * because the latter sizes and moves the views the former assigns.
 */
package com.belrorix.makerart.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.GalleryView;
import com.belrorix.makerart.activities.MainActivity;

public class MainFragment extends Fragment implements View.OnClickListener, InterstitialAdListener {
    RelativeLayout adViewContainer;
    ImageView logo, fontlogo, twod, photoframe, photoeditor, mywork, ad, rateus, privacy, moreapp, threed;
    LinearLayout llthreed, lltwod, llphotoframe, llphotoeditor, llmywork, llad, llrateus, llprivacy, llmoreapp;
    AdView adView;
    /**
     * The Audience Network interstitial, created once per view creation by loadInterstitialAd,
     * with this fragment as its listener.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * The AdMob interstitial, replaced by a new instance on every displayAdMobInAd call and read
     * by displayInterstitial.
     */
    public InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Called outside the try block below, so the interstitial request goes out even if view
        // lookup or layout throws.
        loadInterstitialAd();
        // Any exception from either step is printed, and the root view is still returned, possibly
        // with its views left at their layout-file sizes and positions.
        try {
            FindControls(rootView);
            Imflatinglayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Binds eleven image views and nine row containers by id, registers this fragment as click
     * listener on the nine tile images, then starts the home banner load.
     */
    private void FindControls(View rootView) {
        logo = rootView.findViewById(R.id.logo);
        fontlogo = rootView.findViewById(R.id.fontlogo);
        llthreed = rootView.findViewById(R.id.llthreed);
        lltwod = rootView.findViewById(R.id.lltwod);
        llphotoframe = rootView.findViewById(R.id.llphotoframe);
        llmoreapp = rootView.findViewById(R.id.llmoreapp);
        llphotoeditor = rootView.findViewById(R.id.llphotoeditor);
        llmywork = rootView.findViewById(R.id.llmywork);
        llad = rootView.findViewById(R.id.llad);
        llrateus = rootView.findViewById(R.id.llrateus);
        llprivacy = rootView.findViewById(R.id.llprivacy);
        threed = rootView.findViewById(R.id.threed);
        twod = rootView.findViewById(R.id.twod);
        photoframe = rootView.findViewById(R.id.photoframe);
        photoeditor = rootView.findViewById(R.id.photoeditor);
        mywork = rootView.findViewById(R.id.mywork);
        ad = rootView.findViewById(R.id.ad);
        rateus = rootView.findViewById(R.id.rateus);
        privacy = rootView.findViewById(R.id.privacy);
        moreapp = rootView.findViewById(R.id.moreapp);
        // Only the nine tile images get the listener; the logos and the row containers get none.
        threed.setOnClickListener(this);
        twod.setOnClickListener(this);
        photoframe.setOnClickListener(this);
        photoeditor.setOnClickListener(this);
        mywork.setOnClickListener(this);
        ad.setOnClickListener(this);
        rateus.setOnClickListener(this);
        privacy.setOnClickListener(this);
        moreapp.setOnClickListener(this);

        try {
            // Registers the test device id from CommonUtilities with Audience Network before the
            // banner request is made.
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            final RelativeLayout BannerContainer = rootView.findViewById(R.id.adViewContainer);
            // This local Audience Network banner shadows the field adView, which is AdMob-typed;
            // the callbacks below refer to this local one.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getContext(), CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner when the Audience Network banner fails
                    if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY)) {
                        try {
                            // The AdMob banner is only put into BannerContainer from its
                            // onAdLoaded callback, where it replaces whatever the container holds.
                            final AdView mAdView = new AdView(getContext());
                            mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            mAdView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            mAdView.loadAd(adRequest);
                            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        BannerContainer.removeAllViews();
                                        BannerContainer.addView(mAdView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } catch (Exception ex) {
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Cleared first: a banner that refreshes calls this again while it is
                    // already in the container.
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
            // The load is asynchronous; the onAdLoaded and onError callbacks above decide what
            // ends up in the container.
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes and places views as percentages of the display width in pixels, with integer math that
     * truncates. For a width of 1080, the logo is 378 wide, fontlogo 756 and each tile 194 (194.4
     * truncated). Vertical offsets also come from the width, not the height, which is only logged.
     */
    private void Imflatinglayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Log.e("width", "" + width);
        Log.e("hight", "" + height);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width * 35 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logo.setLayoutParams(rlp);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(width * 70 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fontlogo.setLayoutParams(rlp1);
        // One params object is shared by all nine tiles, so a change to it applies to every tile.
        // Its height uses RelativeLayout's WRAP_CONTENT, which is the same inherited ViewGroup
        // constant.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width * 18 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        threed.setLayoutParams(llp);
        twod.setLayoutParams(llp);
        photoframe.setLayoutParams(llp);
        photoeditor.setLayoutParams(llp);
        mywork.setLayoutParams(llp);
        ad.setLayoutParams(llp);
        rateus.setLayoutParams(llp);
        privacy.setLayoutParams(llp);
        moreapp.setLayoutParams(llp);

        // setX and setY place views in pixels. The three rows sit at 64, 93 and 123 percent of the
        // width, which is 691, 1004 and 1328 for a width of 1080. The columns sit near 10, 41 and
        // 71 or 72 percent.
        fontlogo.setX(width * 16 / 100);
        fontlogo.setY(width * 10 / 100);
        logo.setX(width * 33 / 100);
        logo.setY(width * 25 / 100);
        llthreed.setX(width * 10 / 100);
        llthreed.setY(width * 64 / 100);
        lltwod.setX(width * 41 / 100);
        lltwod.setY(width * 64 / 100);
        llphotoframe.setX(width * 71 / 100);
        llphotoframe.setY(width * 64 / 100);
        llphotoeditor.setX(width * 10 / 100);
        llphotoeditor.setY(width * 93 / 100);
        llmywork.setX(width * 41 / 100);
        llmywork.setY(width * 93 / 100);
        llad.setX(width * 72 / 100);
        llad.setY(width * 93 / 100);
        llrateus.setX(width * 10 / 100);
        llrateus.setY(width * 123 / 100);
        llprivacy.setX(width * 41 / 100);
        llprivacy.setY(width * 123 / 100);
        llmoreapp.setX(width * 71 / 100);
        llmoreapp.setY(width * 123 / 100);
    }

    /**
     * Routes a tile tap by view id. 3D and photo frame first show an AdMob interstitial if one is
     * already loaded, then request a new one that shows itself on load. 2D and privacy open
     * fragments with no ad. Each fragment replaces MainContainer and is added to the back stack,
     * so Back returns here.
     */
    @Override
    public void onClick(View v) {
        FragmentManager manager = getFragmentManager();
        Fragment fragment;
        switch (v.getId()) {
            case R.id.threed:
                displayInterstitial();
                displayAdMobInAd();
                fragment = new ThreeDframefragment();
                manager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                break;
            case R.id.twod:
                fragment = new TwoDframefragment();
                manager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                break;
            case R.id.photoframe:
                displayInterstitial();
                displayAdMobInAd();
                fragment = new PhotoFrameFragment();
                manager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                break;
            case R.id.photoeditor:
                // Sets the static fields Cat and counter on MainActivity, then starts that
                // activity's gallery pick; no fragment is pushed here.
                MainActivity.Cat = 4;
                MainActivity.counter = 1;
                MainActivity.pickFromGallery();

                break;
            case R.id.mywork:
                // The custom slide transition must be applied right after startActivity to take
                // effect for this launch.
                startActivity(new Intent(getActivity(), GalleryView.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.ad:
                // The ad tile calls moreApp, while the more-apps tile below calls the separate
                // helper moreApps.
                CommonUtilities.moreApp(getActivity());
                break;
            case R.id.rateus:
                CommonUtilities.ratingDialog(getActivity());
                break;
            case R.id.privacy:
                fragment = new PrivacyPolicyFragment();
                manager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                break;
            case R.id.moreapp:
                CommonUtilities.moreApps(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Creates a fresh AdMob interstitial on every call, overwriting the field, and requests it
     * with the test device id. Its onAdLoaded calls displayInterstitial, so the ad appears as soon
     * as it is ready; the other overrides only call super.
     */
    public void displayAdMobInAd() {
        try {
            // If creation throws, the exception is swallowed and the lines below run on whatever
            // interstitial the field held before.
            interstitial = new InterstitialAd(getActivity());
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
     * Shows the AdMob interstitial only when it reports loaded. If none has been created yet, the
     * resulting exception is caught and nothing is shown.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the Audience Network interstitial; the result arrives through this fragment's
     * onAdLoaded or onError below.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * An Audience Network interstitial failure falls back to an AdMob interstitial, which shows
     * itself once loaded.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        displayAdMobInAd();
    }

    /**
     * Shows the Audience Network interstitial immediately, whenever its load completes.
     */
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
}
