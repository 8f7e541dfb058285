/*
 * Builds three editing panels over one picture: a blend strip, sticker categories with their
 * stickers, and letter categories with their letters. The buttons choose which panel shows, and
 * the save button renders the whole picture area. onCreateView must run first: it sets the static
 * context and, through FindControl, the static sticker layer that AddSticker draws into, then
 * binds each panel. Sticker images missing from storage are fetched with DownloadManager, and a
 * receiver registered for the view's lifetime refreshes the sticker list as downloads complete.
 */
package com.belrorix.makerart.PhotoFrame.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrorix.makerart.PhotoFrame.adapter.FrameABCsAdapter;
import com.belrorix.makerart.PhotoFrame.adapter.FrameBlendAdapter;
import com.belrorix.makerart.PhotoFrame.adapter.FrameStickerAdapter;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.bean.StickerBeans;
import com.belrorix.makerart.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.util.ArrayList;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

/**
 * Decorates the framed square from CommonUtilities.FinalBitmap with a blend overlay, stickers and
 * letters, and saves it as it shows. The sticker layer and context are static so the adapters can
 * call AddSticker.
 */
public class FrameFiltersFragment extends Fragment implements View.OnClickListener {

    /**
     * Lists the ABC categories. FrameABCsAdapter refreshes it when a letter has downloaded.
     */
    public static ArrayAdapter<String> abCsCategoryAdapter;
    /**
     * Set by FindControl in onCreateView. AddSticker adds to the layer from the latest created
     * view, so a view must exist first.
     */
    private static FrameLayout FL_StickerLayer;
    /**
     * The Activity from the latest onCreateView. AddSticker uses it for the density and to create
     * each sticker view.
     */
    private static Context mContext;

    FrameLayout FL_FiltersImage;
    ImageView imgFiltersImage, imgBlendOverlay;
    HListView HL_Blend, HL_StickerCategories, HL_ABCCategories;
    LinearLayout LL_StickersPanel, LL_LettersPanel;
    RecyclerView RV_Stickers, RV_ABCs;

    FrameBlendAdapter blendAdapter;
    FrameStickerAdapter stickerAdapter;
    FrameABCsAdapter abCsAdapter;
    ArrayAdapter<String> stickerCategoryAdapter;
    /**
     * Kept so click positions can be mapped back to category names; they are the same lists given
     * to the category adapters.
     */
    ArrayList<String> stickerCategories, abCsCategories;

    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    DownloadManager downloadManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_filters_fragment, container, false);
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        appPrefs = new AppPrefs(getActivity());

        // FindControl comes first because the Bind methods set adapters on the views it looks up.
        FindControl(rootView);
        BindBlend();
        BindStickers();
        BindABCs();

        // Any finished download may be a sticker of the listed category, so the list rebinds.
        getActivity().registerReceiver(stickerDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver in onCreateView, so each created view registers once and
        // unregisters once.
        getActivity().unregisterReceiver(stickerDownloadReceiver);
    }

    public void FindControl(View rootView) {
        FL_FiltersImage = rootView.findViewById(R.id.FL_FiltersImage);
        imgFiltersImage = rootView.findViewById(R.id.imgFiltersImage);
        imgBlendOverlay = rootView.findViewById(R.id.imgBlendOverlay);
        FL_StickerLayer = rootView.findViewById(R.id.FL_StickerLayer);
        HL_Blend = rootView.findViewById(R.id.HL_Blend);
        LL_StickersPanel = rootView.findViewById(R.id.LL_StickersPanel);
        HL_StickerCategories = rootView.findViewById(R.id.HL_StickerCategories);
        RV_Stickers = rootView.findViewById(R.id.RV_Stickers);
        LL_LettersPanel = rootView.findViewById(R.id.LL_LettersPanel);
        HL_ABCCategories = rootView.findViewById(R.id.HL_ABCCategories);
        RV_ABCs = rootView.findViewById(R.id.RV_ABCs);

        // FinalBitmap is read once here; reassigning it later does not change this view.
        imgFiltersImage.setImageBitmap(CommonUtilities.FinalBitmap);

        rootView.findViewById(R.id.btnFiltersSave).setOnClickListener(this);
        rootView.findViewById(R.id.btnBlend).setOnClickListener(this);
        rootView.findViewById(R.id.btnStickers).setOnClickListener(this);
        rootView.findViewById(R.id.btnLetters).setOnClickListener(this);
    }

    /**
     * Item 0 takes the blend off; item n lays prevn over the picture at half opacity.
     */
    public void BindBlend() {
        blendAdapter = new FrameBlendAdapter(getActivity());
        HL_Blend.setAdapter(blendAdapter);
        HL_Blend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The strip highlight follows the tap, including a tap on item 0.
                blendAdapter.setSelectFilter(position);
                if (position == 0) {
                    imgBlendOverlay.setVisibility(View.GONE);
                } else {
                    imgBlendOverlay.setImageResource((Integer) blendAdapter.getItem(position));
                    imgBlendOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void BindStickers() {
        // Category names come from the database. An empty list gives an empty strip, and no
        // stickers can be shown.
        stickerCategories = databaseAdapter.getStickerCategories();
        stickerCategoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.frame_filters_category_row, stickerCategories);
        HL_StickerCategories.setAdapter(stickerCategoryAdapter);
        HL_StickerCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes stickerCategories, the same list the adapter shows.
                ShowStickers(stickerCategories.get(position));
            }
        });
        // Only the layout manager is set here; the sticker adapter is made when a category is
        // tapped.
        RV_Stickers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void BindABCs() {
        abCsCategories = databaseAdapter.getABCsCategories();
        abCsCategoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.frame_filters_category_row, abCsCategories);
        HL_ABCCategories.setAdapter(abCsCategoryAdapter);
        HL_ABCCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // FrameABCsAdapter downloads a missing letter itself when it is tapped.
                abCsAdapter = new FrameABCsAdapter(databaseAdapter.getABCsByCategory(abCsCategories.get(position)), getActivity());
                // Each tap builds a new adapter for the tapped category and replaces the one shown
                // before.
                RV_ABCs.setAdapter(abCsAdapter);
            }
        });
        RV_ABCs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Lists the category and downloads the images of it that are not on storage yet.
     */
    public void ShowStickers(String category) {
        ArrayList<StickerBeans> stickers = databaseAdapter.getStickersByCategory(category);
        // FrameStickerAdapter reads the images from the folder named with spaces as %20.
        String folder = category.trim().replaceAll(" ", "%20");
        // Downloads are enqueued, and the list is shown at once without waiting for them; the
        // receiver refreshes it as files arrive.
        for (int i = 0; i < stickers.size(); i++) {
            if (!CommonUtilities.isStickersFileFound(folder, stickers.get(i).getImages())) {
                DownloadSticker(folder, stickers.get(i).getImages());
            }
        }
        // Kept in a field so stickerDownloadReceiver can refresh the list now on screen.
        stickerAdapter = new FrameStickerAdapter(stickers, getActivity());
        RV_Stickers.setAdapter(stickerAdapter);
    }

    private void DownloadSticker(String category, String fileName) {
        // ShowStickers has already replaced the spaces in category with %20, so the folder on
        // storage is named that way. For example, Love Hearts is stored under
        // Stickers/Love%20Hearts/.
        File stickers = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/" + category + "/");
        if (!stickers.exists()) {
            // The folder must exist before DownloadManager writes the file into it.
            stickers.mkdirs();
        }
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The same name goes into the URL. Since ShowStickers already replaced the spaces, the
        // trim and replace here change nothing for that call.
        Uri uri = Uri.parse(appPrefs.getStickersDataURL() + "Stickers/" + category.trim().replaceAll(" ", "%20") + "/" + fileName);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows Wi-Fi or mobile but not roaming. The file lands under its own name in the same
        // folder that ShowStickers checks with isStickersFileFound.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(getString(R.string.filters_sticker_downloading))
                .setDestinationUri(Uri.fromFile(new File(stickers, fileName)));
        // The download runs in the system service; completion arrives as the
        // ACTION_DOWNLOAD_COMPLETE broadcast.
        downloadManager.enqueue(request);
    }

    private BroadcastReceiver stickerDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stickerAdapter is null until a category has been tapped, so completions before that
            // change nothing.
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Puts the image on the sticker layer, in the middle, movable by touch.
     */
    public static void AddSticker(Bitmap bitmap) {
        // A square side of 120dp, for example 360 pixels at density 3.
        int size = (int) (120 * mContext.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        // Gravity.CENTER centres the view in FL_StickerLayer, which is a FrameLayout.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Each sticker gets its own MultiTouchListener instance.
        imageView.setOnTouchListener(new MultiTouchListener());
        // FrameLayout draws its children in order, so the newest sticker is on top.
        FL_StickerLayer.addView(imageView);
    }

    public static void displayAds() {
        FrameMainFragment.displayInterstitial();
    }

    /**
     * Shows only the given panel and hides the other two; any other view hides all three.
     */
    private void ShowPanel(View panel) {
        HL_Blend.setVisibility(panel == HL_Blend ? View.VISIBLE : View.GONE);
        LL_StickersPanel.setVisibility(panel == LL_StickersPanel ? View.VISIBLE : View.GONE);
        LL_LettersPanel.setVisibility(panel == LL_LettersPanel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBlend:
                ShowPanel(HL_Blend);
                break;
            case R.id.btnStickers:
                ShowPanel(LL_StickersPanel);
                break;
            case R.id.btnLetters:
                ShowPanel(LL_LettersPanel);
                break;
            case R.id.btnFiltersSave:
                try {
                    // The picture as it shows: framed square, blend overlay and stickers.
                    Bitmap bitmap = Bitmap.createBitmap(FL_FiltersImage.getWidth(), FL_FiltersImage.getHeight(), Bitmap.Config.ARGB_8888);
                    // draw renders the layout and all its children into the bitmap, at the view's
                    // own size.
                    FL_FiltersImage.draw(new Canvas(bitmap));
                    CommonUtilities.saveImageToGallery(getActivity(), bitmap);
                } catch (Exception e) {
                    // Any failure, from the bitmap or from the gallery save, is printed, and the
                    // screen stays as it is.
                    e.printStackTrace();
                }
                break;
        }
    }
}
