/*
 * Shows a three-column grid of 3D frame templates read from the local database, along with a
 * banner ad and optional interstitial ads. Each cell shows a local preview when the template's
 * frame.txt and mask.txt are both present, and otherwise loads a small preview from the download
 * server. Tapping a downloaded template asks MainActivity to pick a gallery image for it. Tapping
 * any other template adds its position to the stack queue, and downloads run one at a time through
 * DownloadManager. When a download finishes, the broadcast receiver unzips it and starts the next
 * queued one, using the shared downloadvalue, ZipName, request and downloadManager fields.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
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

/**
 * Implements the Facebook InterstitialAdListener so that the interstitial created in
 * loadInterstitialAd reports its callbacks to this fragment.
 */
public class ThreeDframefragment extends Fragment implements InterstitialAdListener 
{
	public static ImageView imgButtonImage;
	/**
	 * Computed once when the class loads; the download receiver builds the zip path from it, while
	 * Download reads the external storage root directly.
	 */
	private static String path = Environment.getExternalStorageDirectory().toString();
	
	DatabaseAdapter databaseAdapter;
	ArrayList<Directories> arrayList;
	GridLayoutManager gridLayoutManager;
	AppPrefs appPrefs;
	public GridAdapter gridAdapter;
	RecyclerView mainPip;
	String ZipName;
	public InterstitialAd interstitial;
	RelativeLayout adViewContainer;
	private com.facebook.ads.InterstitialAd interstitialAd;
	AdView adView;
	/**
	 * Grid positions waiting for download, in tap order; index 0 is the download in progress, and
	 * onBindViewHolder shows a progress overlay for every entry.
	 */
	ArrayList<Integer> stack;
	/**
	 * Id returned by enqueue for the current download; the receiver queries DownloadManager by
	 * this id, and each Download call overwrites it just as it overwrites ZipName, request and
	 * themeName.
	 */
	long downloadvalue;
	DownloadManager downloadManager;
	DownloadManager.Request request;
	String themeName;

	LinearLayout LL_Done;

	public ThreeDframefragment() 
	{
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.frame_fragment_pip,container, false);
		
		AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

		mainPip = view.findViewById(R.id.mainPip);

		imgButtonImage = view.findViewById(R.id.imgButtonImage);
		imgButtonImage.setVisibility(View.GONE);

		// Three columns per row.
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		mainPip.setLayoutManager(gridLayoutManager);

		arrayList = new ArrayList<Directories>();
		appPrefs = new AppPrefs(getActivity());
		databaseAdapter = new DatabaseAdapter(getActivity());
		// Loaded once per view creation; the adapter below keeps this same list.
		arrayList.addAll(databaseAdapter.getAll3DData());
		
		gridAdapter = new GridAdapter(getActivity(),arrayList);
		mainPip.setAdapter(gridAdapter);

		// Created before this method returns, so it exists before any grid click can reach it.
		stack = new ArrayList<Integer>();
		try {		

			AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
			final RelativeLayout BannerContainer = view.findViewById(R.id.RL_BannerAd);
			// The banner is added to the container only in onAdLoaded, so the container keeps its
			// current content until a banner, either this one or the AdMob fallback, loads.
			final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getContext(),
					CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, com.facebook.ads.AdError e) {
					// Fall back to an AdMob banner when the Facebook banner fails
					if (ad.getPlacementId().equals(CommonUtilities.BG_Banner_KEY)) {
						try {
							final AdView AM_View = new AdView(getContext());
							AM_View.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
							AM_View.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
							AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
							AM_View.loadAd(adRequest);
							AM_View.setAdListener(new com.google.android.gms.ads.AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									try {
										// Clearing first keeps exactly one banner in the
										// container.
										BannerContainer.removeAllViews();
										BannerContainer.addView(AM_View);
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
					// Same clear-then-add step as the AdMob fallback, so only one banner is shown.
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


		return view;
	}

	/**
	 * Builds a fresh AdMob interstitial on each call and shows it from onAdLoaded as soon as it is
	 * ready; this is the fallback reached from the Facebook interstitial's onError.
	 */
	public void displayAdMobInAd() 
	{
		try {
			interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
		} catch (Exception e) {
		}

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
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

	public void displayInterstitial() {
		try {
			// Shows the ad only once it has loaded; any exception, such as a null interstitial, is
			// swallowed.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}

		} catch (Exception e) {
		}
	}
	/**
	 * Loads a Facebook interstitial with this fragment as listener; onAdLoaded shows it right away
	 * and onError switches to the AdMob interstitial.
	 */
	private void loadInterstitialAd()
	{
		interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(),
				CommonUtilities.BG_Intertitial_KEY);
		// Set the adListener
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
	}
	@Override
	public void onError(Ad ad, com.facebook.ads.AdError e) {
		displayAdMobInAd();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd.show();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}


	/**
	 * Binds the template list to grid cells and owns the download queue logic, with
	 * currentDownloadingFlag marking that a download is in progress.
	 */
	public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
		private Context mContext;
		private ArrayList<Directories> arrayList;
		private Activity activity;
		Display display;
		int height;
		int width;
		int w;

		boolean currentDownloadingFlag = false;

		public GridAdapter(Context c, ArrayList<Directories> arrayList) {
			this.mContext = c;
			this.arrayList = arrayList;
			// Assumes the context is an Activity; w is 28% of the screen width, so 1080 px gives
			// 1080 * 28 / 100 = 302.
			activity = (Activity) mContext;
			display = activity.getWindowManager()
					.getDefaultDisplay();
			height = display.getHeight();
			width = display.getWidth();
			w = (width * 28) / 100;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Gives each position its own view type, so RecyclerView only reuses a holder for the
			// same position.
			return position;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			protected ImageView imageView;
			protected ImageView download_icon;
			FrameLayout LL_Progress;

			public ViewHolder(View itemLayoutView) {
				super(itemLayoutView);
				imageView = itemView.findViewById(R.id.ThemePreviewImage);
				download_icon = itemView.findViewById(R.id.download_icon);
				LL_Progress = itemView.findViewById(R.id.LL_Progress);

			}
		}

		@Override
		public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.frame_home_sub_adapter_layout, parent, false);
			// Replaces the constructor's context with the parent's context; Picasso in
			// onBindViewHolder uses this one.
			mContext=parent.getContext();
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final GridAdapter.ViewHolder holder, int pos) {

			try {
				// The URL form encodes spaces, so "Gold Frame" becomes "Gold%20Frame", while
				// TemplateName keeps the raw name for local file checks.
				final String TemplateFolderName = arrayList.get(pos).getDirName().trim().replaceAll(" ", "%20");
				String TemplateName = arrayList.get(pos).getDirName().trim();
				holder.download_icon.setVisibility(View.VISIBLE);

				// A template counts as downloaded only when both marker files are found; then its
				// preview.jpg is read from SDCardPath + Frame3d + name.
				if (CommonUtilities.isWaterFileFound(TemplateName, "frame.txt")	&& CommonUtilities.isWaterFileFound(TemplateName, "mask.txt")) {

					holder.download_icon.setVisibility(View.GONE);
					String path = Environment.getExternalStorageDirectory().toString();

					Uri theUri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d + TemplateName + "/preview.jpg"));
					holder.imageView.setImageURI(theUri);

				} else {
					// Remote preview URL: download base URL + "3DFrames/" + encoded folder + "/" +
					// the small preview file name.
					Picasso.with(mContext).load(appPrefs.getDownloadURL() + "3DFrames/" + TemplateFolderName + "/" + arrayList.get(pos).getSmallpreview()).into(holder.imageView);

				}
				// Queued positions that are still waiting get the overlay as well as the active
				// one, so it stays correct when cells are rebound.
				if (stack.contains(pos)) {
					holder.LL_Progress.setVisibility(View.VISIBLE);
				} else {
					holder.LL_Progress.setVisibility(View.GONE);
				}
				
				// The position is stored as a string tag and parsed back on click, so the click
				// acts on the position of the most recent bind.
				holder.imageView.setTag(pos+"");
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int position = Integer.parseInt(v.getTag().toString());
							final String TemplateFolderName = arrayList.get(position).getDirName().trim();

							// Same two-file check as in binding; for a downloaded template it sets
							// MainActivity's counter and Cat, opens the gallery picker and stores
							// the template name as the pip name.
							if (CommonUtilities.isWaterFileFound(TemplateFolderName, "frame.txt")	&& CommonUtilities.isWaterFileFound(TemplateFolderName, "mask.txt")) {
								MainActivity.counter = 1;
								MainActivity.Cat = 1;
								MainActivity.pickFromGallery();
								appPrefs.setPipName(TemplateFolderName);
							} else {
								// Duplicate taps do not queue twice. Download starts only when
								// none is running; otherwise the position waits for the receiver.
								// For example, tapping 2 then 5 gives stack [2, 5]; when 2
								// finishes, the stack becomes [5] and Download(5) runs.
								if (!stack.contains(position)) {
									stack.add(position);
								}
								if (!currentDownloadingFlag) {
									currentDownloadingFlag = true;
									Download(position);
								}
								// Shows the overlay at once without waiting for a rebind.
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
		public int getItemCount() 
		{
			return arrayList.size();
		}

		/**
		 * Makes sure the temp folder exists, then downloads the zip from the same "3DFrames/" URL
		 * layout used for previews into temp/ZipName. It registers the receiver for completion
		 * broadcasts.
		 */
		private void Download(final int position) {
			File directory;
			directory = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.Frame3d + "temp/");
			if (!directory.exists()) {
				directory.mkdirs();
			}

			downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
			themeName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
			// ZipName keeps the %20 encoding, and both the saved file and the receiver's zip path
			// use this same encoded name.
			ZipName = arrayList.get(position).getZipName().trim().replace(" ", "%20");
			Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "3DFrames/" + themeName + "/" + ZipName);

			request = new DownloadManager.Request(downloadUri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false).setTitle("Themes Downloading")
					.setDescription("Themes Downloading, Please Wait ...")
					.setDestinationUri(Uri.fromFile(new File(directory, ZipName)));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


			downloadvalue = downloadManager.enqueue(request);
			// This filter receives every DownloadManager completion, so the receiver relies on
			// downloadvalue to look only at the current download.
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			MainActivity.activity.registerReceiver(downloadReceiver, filter);

		}

		private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadvalue);

				Cursor c = downloadManager.query(query);
				// An empty cursor, meaning the id is unknown, leaves the queue and flag unchanged
				// and only closes the cursor.
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					// Any other status is ignored here.
					if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

						try {
							request.setDescription("Please Wait ...");
							// Matches the destination set in Download; the archive is extracted
							// into the Frame3d folder, the parent of temp/, and then the zip is
							// deleted.
							File zipFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d + "temp/" + ZipName);
							CommonUtilities.unzip(zipFile, path + CommonUtilities.SDCardPath + CommonUtilities.Frame3d);
							if (!zipFile.delete()) {
								request.setDescription("Download Complete");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
						request.setDescription("Download failed");
					}
					// Whether it was unzipped, could not be unzipped or failed, the download is
					// over: start the next queued download, if any. The receiver is unregistered
					// first, since starting it registers the receiver again.
					if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL || c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
						MainActivity.activity.unregisterReceiver(downloadReceiver);
						try {
							// Index 0 of stack is the download that just ended, so removing it
							// leaves the next queued position at the head; the busy flag clears
							// only when the queue is empty.
							stack.remove(0);
							if (stack.size() != 0) {
								Download(stack.get(0));
							} else {
								currentDownloadingFlag = false;
							}
						} catch (Exception e) {

						} finally {
							// Placed in finally so the grid rebinds even if advancing the queue
							// throws, which refreshes the overlays, download icons and previews.
							gridAdapter.notifyDataSetChanged();
						}
					}
				}
				// Closed on every path after the status check.
				c.close();
			}
		};

	}
}
