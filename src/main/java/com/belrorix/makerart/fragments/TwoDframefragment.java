/*
 * Shows a three-column grid of 2D frame themes read from the local database, and downloads and
 * unpacks a theme's zip when its tile is tapped. Each tile shows a local preview once the theme's
 * files are on external storage; otherwise it shows a remote thumbnail loaded with Picasso. Taps
 * on tiles that are not downloaded queue their positions in `stack`. `Download` and
 * `downloadReceiver` work through that queue one item at a time, sharing the id, zip name and
 * request fields between them. A Facebook banner falls back to an AdMob banner on error, and a
 * Facebook interstitial falls back to an AdMob interstitial in the same way.
 */
package com.belrorix.makerart.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.bean.Directories;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TwoDframefragment extends Fragment implements InterstitialAdListener
{
    /**
     * Read once when the class loads; the receiver builds the temp zip path from this, while
     * `Download` calls `Environment` again for the same root.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    ArrayList<Directories> arrayList;
    /**
     * Static, so it holds the view from the most recent `onCreateView`; it is hidden right after
     * lookup.
     */
    public static ImageView imgButtonImage;
    private com.facebook.ads.InterstitialAd interstitialAd;
    AdView adView;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    public GridAdapter gridAdapter;
    LinearLayout LL_Done;
    public InterstitialAd interstitial;
    RelativeLayout adViewContainer;
    DownloadManager downloadManager;
    /**
     * Set by each `Download` call and read by the receiver, so they always describe the most
     * recently enqueued download.
     */
    String themeName, ZipName;
    /**
     * Grid positions waiting for or undergoing download, in tap order; index 0 is the one in
     * progress, and every position in it shows the progress overlay.
     */
    ArrayList<Integer> stack;
    /**
     * Id returned by `enqueue`, used by the receiver to find its own download's row.
     */
    long downloadvalue;
    /**
     * Kept so the receiver can change the description of the current download's request.
     */
    DownloadManager.Request request;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {

        final View view = inflater.inflate(R.layout.frame_fragment_pip, container, false);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.GONE);

        TextView txtHeaderName = view.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("2D Effects Photo Editor");

        mainPip = view.findViewById(R.id.mainPip);

        // Three tiles per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<Directories>();
        this.appPrefs = new AppPrefs(getActivity());
        this.databaseAdapter = new DatabaseAdapter(getActivity());

        // The adapter keeps this same list object, so positions in `stack` index into it.
        arrayList.addAll(this.databaseAdapter.getAll2DData());

        // The adapter casts the context to `Activity` and reads the display size in its
        // constructor.
        this.gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(this.gridAdapter);

        // Created after the adapter is set, but before the view is returned, so it exists before
        // any tile can be tapped.
        stack = new ArrayList<>();

        //fb
        try
        {
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            final RelativeLayout BannerContainer = view.findViewById(R.id.RL_BannerAd);

            // Facebook banner at 50dp height; it goes into `BannerContainer` only after it loads.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getContext(), CommonUtilities.BG_Banner_KEY, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener()
            {
                @Override
                public void onError(Ad ad, AdError adError)
                {
                    // Ad error callback: fall back to an AdMob banner
                    if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY))
                    {
                        try
                        {
                            // The AdMob smart banner replaces the container's contents only after
                            // it loads, so the container stays empty if both networks fail.
                            AdView view = new AdView(getContext());
                            view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            view.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

                            // Request an ad
                            AdRequest request = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            view.loadAd(request);
                            // The listener is attached after `loadAd`, which has already been
                            // called on the line above.
                            view.setAdListener(new com.google.android.gms.ads.AdListener()
                            {
                                @Override
                                public void onAdLoaded()
                                {
                                    super.onAdLoaded();
                                    try
                                    {
                                        // Clearing first keeps at most one banner in the
                                        // container.
                                        BannerContainer.removeAllViews();
                                        BannerContainer.addView(view);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i)
                                {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } catch (Exception e)
                        {
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    // Replaces whatever the container holds with the loaded Facebook banner.
                    BannerContainer.removeAllViews();
                    BannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                }
            });
            // Starts the load; the listener above decides what the container shows.
            adView.loadAd();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Binds each `Directories` entry to a tile and owns the download queue logic that runs from
     * tile taps.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder>
    {
        private ArrayList<Directories> arrayList;
        private Context mContext;
        private Activity activity;
        Display display;
        int height, width, thumbWidth;
        /**
         * True while a DownloadManager job from this adapter is running; further taps only add to
         * `stack`, and the receiver starts the next item.
         */
        boolean currentDownloadingFlag = false;

        public GridAdapter(Context context, ArrayList<Directories> list)
        {
            this.mContext = context;
            this.arrayList = list;
            // The cast requires an `Activity` context; `onCreateView` passes `getActivity()`.
            this.activity = (Activity) context;
            this.display = this.activity.getWindowManager().getDefaultDisplay();
            this.height = this.display.getHeight();
            this.width = this.display.getWidth();
            // Integer percentage: for a 1080-pixel-wide display, 1080 * 28 / 100 = 302.
            this.thumbWidth = (this.width * 28) / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_home_sub_adapter_layout, parent, false);
            // Overwritten with the parent's context; Picasso loads thumbnails with this context.
            this.mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public long getItemId(int i)
        {
            // Ids are positions, so they follow order, not item identity.
            return i;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Every position has its own view type, and RecyclerView pools holders per type, so a
            // holder built for one position is not bound at another.
            return position;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position)
        {
            try
            {
                // Only spaces are encoded, for the URL: "Gold Frame" becomes "Gold%20Frame". The
                // raw trimmed name in `dirName` is used for file paths.
                String dirNameWoSpace = this.arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
                String dirName = arrayList.get(position).getDirName().trim();
                // Reset on each bind and hidden only when both theme files are present.
                holder.download_icon.setVisibility(View.VISIBLE);

                // A theme counts as downloaded only when both frame.txt and preview.jpg exist for
                // that directory name.
                if (CommonUtilities.is2DFileFound(dirName, "frame.txt") && CommonUtilities.is2DFileFound(dirName, "preview.jpg"))
                {
                    holder.download_icon.setVisibility(View.GONE);
                    String externalDir = Environment.getExternalStorageDirectory().toString();
                    // Local preview path: external storage root + `SDCardPath` + `Frame2d` +
                    // directory name + "/preview.jpg".
                    Uri uri = Uri.fromFile(new File(externalDir + CommonUtilities.SDCardPath + CommonUtilities.Frame2d + dirName + "/preview.jpg"));
                    holder.imageView.setImageURI(uri);
                }
                else
                {
                    // Remote thumbnail: download URL + "2DFrames/" + encoded directory + "/" + the
                    // entry's small preview name.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "2DFrames/" + dirNameWoSpace + "/" + this.arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }

                // Rebinding after `notifyDataSetChanged` restores the overlay for every queued
                // position.
                if (stack.contains(position))
                {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The position is stored as text in the tag and parsed back in the click handler.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            int pos = Integer.parseInt(view.getTag().toString());
                            String pipPath = arrayList.get(pos).getDirName().trim();
                            // The files are checked again on click, because a download may have
                            // finished since this tile was bound.
                            if (CommonUtilities.is2DFileFound(pipPath, "frame.txt") && CommonUtilities.is2DFileFound(pipPath, "preview.jpg"))
                            {
                                // Downloaded theme: sets MainActivity's static `counter` and
                                // `Cat`, calls its static `pickFromGallery`, then stores the
                                // directory name with `setPipName`.
                                MainActivity.counter = 1;
                                MainActivity.Cat = 2;
                                MainActivity.pickFromGallery();
                                appPrefs.setPipName(pipPath);
                            }
                            else
                            {
                                // A repeated tap on a queued tile does not add its position twice.
                                if (!stack.contains(pos))
                                {
                                    stack.add(pos);
                                }

                                // When a download is already running, this position waits in
                                // `stack` until the receiver reaches it.
                                if (!currentDownloadingFlag)
                                {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // Shows the overlay at once on this holder, without waiting for a
                                // rebind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount()
        {
            return this.arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            protected ImageView imageView, download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView)
            {
                super(itemView);
                imageView = itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = itemView.findViewById(R.id.download_icon);
                LL_Progress = itemView.findViewById(R.id.LL_Progress);
            }
        }

        /**
         * Enqueues the zip for the theme at `pos` into a temp folder and registers
         * `downloadReceiver` to handle completion. It overwrites the shared download fields each
         * time it runs.
         */
        private void Download(int pos)
        {
            // The temp folder under `Frame2d` is created when missing, so the destination file has
            // a parent directory.
            File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.Frame2d + "temp/");
            if (!file.exists()) file.mkdirs();

            // Taken from MainActivity's static activity; the receiver queries this same instance.
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            themeName = arrayList.get(pos).getDirName().trim().replaceAll(" ", "%20");
            // `replace` encodes spaces the same way as `replaceAll` above. The encoded name is
            // also the local file name, for example "Gold%20Frame.zip", and the receiver rebuilds
            // the same name from `ZipName`.
            ZipName = arrayList.get(pos).getZipName().trim().replace(" ", "%20");

            Log.e("DL URL ", " " + appPrefs.getDownloadURL() + "2DFrames/" + themeName + "/" + ZipName);
            // Download URL: download URL + "2DFrames/" + encoded directory + "/" + encoded zip
            // name.
            Uri uri = Uri.parse(appPrefs.getDownloadURL() + "2DFrames/" + themeName + "/" + ZipName);
            request = new DownloadManager.Request(uri);
            // Allows Wi-Fi or mobile data but not roaming. The destination is the zip's name in
            // the temp folder.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationUri(Uri.fromFile(new File(file, ZipName)));
            // The system notification stays visible while the file downloads and after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Stores the id that the receiver filters on.
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered once per `Download` call on MainActivity's static activity. The
            // completion action is broadcast for any download, which is why the receiver queries
            // by id.
            MainActivity.activity.registerReceiver(downloadReceiver, filter);
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                //check status of the download
                DownloadManager.Query query = new DownloadManager.Query();
                // A broadcast for another download returns this download's row while it is still
                // running; neither status branch then matches, and the receiver stays registered.
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);
                // When no row matches the id, the cursor is only closed.
                if (c.moveToFirst())
                {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL)
                    {
                        {
                            try
                            {
                                request.setDescription("Please Wait ...");
                                // Rebuilds the temp zip path from the static root and the current
                                // `ZipName`, matching the destination set in `Download`.
                                File in = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Frame2d + "temp/" + ZipName);
                                // Extracts into the `Frame2d` folder, where `is2DFileFound` looks
                                // for the theme's files.
                                CommonUtilities.unzip(in, path + CommonUtilities.SDCardPath + CommonUtilities.Frame2d);

                                // Removes the temp zip after extraction.
                                if (!in.delete())
                                {
                                    request.setDescription("Download Complete");
                                }
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    } else if (status == DownloadManager.STATUS_FAILED)
                    {
                        request.setDescription("Download failed");
                    }

                    // A download that failed, or whose zip could not be extracted, ends like one
                    // that succeeded, so the queue goes on.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                    {
                        // Unregistered before the next download registers it again.
                        MainActivity.activity.unregisterReceiver(downloadReceiver);
                        try
                        {
                            // Drops the ended head of the queue. If items remain, the next one
                            // starts and the flag stays set; otherwise the flag clears so a new
                            // tap can start a download.
                            stack.remove(0);
                            // The new head is started with the shared fields overwritten, and
                            // `currentDownloadingFlag` stays true.
                            if (stack.size() != 0)
                            {
                                Download(stack.get(0));
                            }
                            else
                            {
                                currentDownloadingFlag = false;
                            }
                        } catch (Exception e)
                        {
                        } finally
                        {
                            // Runs even when the queue step throws, so tiles rebind with local
                            // previews and overlays that match `stack`.
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                c.close();
            }
        };
    }

    /**
     * Creates and loads an AdMob interstitial and shows it as soon as it loads. It is the fallback
     * when the Facebook interstitial fails.
     */
    public void displayAdMobInAd()
    {
        try
        {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (Exception e)
        {
        }
        // The request carries the test device id from `CommonUtilities`.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // Shows the ad immediately once it loads.
                displayInterstitial();
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the AdMob interstitial only if it has loaded; any exception is swallowed.
     */
    public void displayInterstitial()
    {
        try
        {
            if (interstitial.isLoaded())
            {
                interstitial.show();
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Loads a Facebook interstitial with this class as its listener: `onAdLoaded` shows it, and
     * `onError` falls back to AdMob.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        // Facebook interstitial error: tries AdMob instead, which shows its ad as soon as it
        // loads.
        displayAdMobInAd();
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        // Show the ad when it's done loading.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad)
    {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad)
    {
    }

    @Override
    public void onInterstitialDismissed(Ad ad)
    {
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
    }
}
