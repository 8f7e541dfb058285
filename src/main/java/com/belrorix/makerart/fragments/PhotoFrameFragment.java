/*
 * Fills a three-column grid with the photo frame rows from DatabaseAdapter, and for each cell
 * checks the frames folder for frame.jpg and mask.png to decide between the local preview and the
 * server preview. Taps on missing frames add their grid positions to the stack list, which works
 * as a first-in, first-out queue. Download starts the head of that queue, and downloadReceiver, on
 * each completion broadcast, unzips it, drops the head and starts the next. currentDownloadingFlag
 * stops a second tap from enqueueing a parallel download while one is running. Taps on frames
 * already on storage set MainActivity's Cat and counter, open the picker and save the frame name
 * in AppPrefs.
 */
package com.belrorix.makerart.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.bean.PhotoFrameBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the photo frames stored in the database as a grid. Tapping a frame that is not yet on
 * storage downloads and unzips it; tapping one that is present starts gallery picking for
 * PhotoFrameActivity.
 */
public class PhotoFrameFragment extends Fragment {
    /**
     * Static, so after several instances it holds the view of the one created last; this screen
     * hides it.
     */
    public static ImageView imgButtonImage;

    DatabaseAdapter databaseAdapter;
    ArrayList<PhotoFrameBeans> arrayList;
    GridLayoutManager gridLayoutManager;
    AppPrefs appPrefs;
    public GridAdapter gridAdapter;
    RecyclerView mainPip;
    /**
     * Zip name of the download in flight, with spaces as "%20". The receiver rebuilds the temp
     * file path from it, so it changes only when Download starts the next queued item.
     */
    String ZipName;
    /**
     * Grid positions waiting to download, in tap order. Index 0 is the one downloading now, and
     * the contains check in onClick keeps duplicates out.
     */
    ArrayList<Integer> stack;
    /**
     * DownloadManager id of the current download, returned by enqueue and the only id the receiver
     * queries.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    String themeName;

    public PhotoFrameFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_pip, container, false);

        mainPip = view.findViewById(R.id.mainPip);

        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.GONE);

        TextView txtHeaderName = view.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText(R.string.photoframe_header);

        // Three frames per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<PhotoFrameBeans>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // Rows are copied once, when the view is created, and grid positions index straight into
        // this list.
        arrayList.addAll(databaseAdapter.getAllPhotoFrameData());

        stack = new ArrayList<Integer>();

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        return view;
    }

    /**
     * Binds photo frame entries to grid cells and runs a queue of zip downloads, one at a time.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<PhotoFrameBeans> arrayList;

        /**
         * True from the first Download until the queue empties. It keeps later taps from
         * enqueueing a second download and registering the receiver twice.
         */
        boolean currentDownloadingFlag = false;

        public GridAdapter(Context c, ArrayList<PhotoFrameBeans> arrayList) {
            this.mContext = c;
            this.arrayList = arrayList;
        }

        @Override
        public long getItemId(int position) {
            // Item id is just the position.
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
            // The parent's context replaces the one given to the constructor and is the one
            // Picasso loads with.
            mContext = parent.getContext();
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final GridAdapter.ViewHolder holder, int pos) {
            try {
                // Two forms of the name: "%20" for the server path and plain for the local folder.
                // For example, " Blue Sky" trims to "Blue Sky" and becomes "Blue%20Sky".
                String TemplateFolderName = arrayList.get(pos).getDirName().trim().replaceAll(" ", "%20");
                String TemplateName = arrayList.get(pos).getDirName().trim();
                // Shown by default and hidden only for frames on storage, because recycled holders
                // keep whatever the last bind set.
                holder.download_icon.setVisibility(View.VISIBLE);

                // A frame is on storage when both frame.jpg and mask.png exist; then the local
                // preview is shown, otherwise the small preview from the server.
                if (CommonUtilities.isFrameFileFound(TemplateName, "frame.jpg") && CommonUtilities.isFrameFileFound(TemplateName, "mask.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    // Local preview path: path + SDCardPath + frames + name + "/preview.jpg".
                    Uri theUri = Uri.fromFile(new File(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.frames + TemplateName + "/preview.jpg"));
                    holder.imageView.setImageURI(theUri);
                } else {
                    // Server preview: download URL + "PhotoFrames/" + folder name + "/" + the
                    // row's small preview file name.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "PhotoFrames/" + TemplateFolderName + "/" + arrayList.get(pos).getSmallpreview()).into(holder.imageView);
                }
                // Rows still queued or downloading keep their progress overlay after a rebind.
                if (stack.contains(pos)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The position is stored as a string tag and parsed back in onClick, because the
                // listener reads it from the clicked view rather than from pos.
                holder.imageView.setTag(pos + "");
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int position = Integer.parseInt(v.getTag().toString());
                            String TemplateName = arrayList.get(position).getDirName().trim();

                            if (CommonUtilities.isFrameFileFound(TemplateName, "frame.jpg") && CommonUtilities.isFrameFileFound(TemplateName, "mask.png")) {
                                // MainActivity's Cat and counter are set before the picker opens,
                                // and the frame name is saved to AppPrefs right after the call.
                                MainActivity.Cat = 3;
                                MainActivity.counter = 1;
                                MainActivity.pickFromGallery();
                                appPrefs.setPipName(TemplateName);
                            } else {
                                // A second tap on a queued frame does not add it again.
                                if (!stack.contains(position)) {
                                    stack.add(position);
                                }
                                // Only a tap made while nothing is downloading starts one; other
                                // positions wait in stack until the receiver reaches them.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(position);
                                }
                                // The overlay shows at once, and onBindViewHolder keeps it on
                                // through rebinds while the position is in stack.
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
        public int getItemCount() {
            return arrayList.size();
        }

        private void Download(int position) {
            // Zips land in frames/temp/ and are unzipped from there into frames/.
            File directory = new File(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.frames + "temp/");
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The service and the receiver registration both go through MainActivity.activity, so
            // unregistering must use that same activity.
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            themeName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            // The "%20" form is the URL's and also the file name on disk, which the receiver
            // builds the same way. A file Uri, since Android 10 takes only its standard folders
            // in setDestinationInExternalPublicDir.
            ZipName = arrayList.get(position).getZipName().trim().replace(" ", "%20");
            // For example, folder "Blue%20Sky" and zip "Blue Sky.zip" give
            // .../PhotoFrames/Blue%20Sky/Blue%20Sky.zip.
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "PhotoFrames/" + themeName + "/" + ZipName);

            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data but not roaming, with a notification that stays after
            // completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Frames Downloading")
                    .setDescription("Frames Downloading, Please Wait ...")
                    .setDestinationUri(Uri.fromFile(new File(directory, ZipName)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // Each call overwrites downloadvalue and registers the receiver. Because the receiver
            // unregisters before it calls Download again, only one registration is active at a
            // time.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            MainActivity.activity.registerReceiver(downloadReceiver, filter);
        }

        /**
         * When the tracked download succeeds, it unzips the file into the frames folder and deletes
         * the zip. Once it has succeeded or failed, it unregisters itself, starts the next queued
         * position (which registers it again) and refreshes the grid.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                // Only the most recently enqueued id is looked up, so broadcasts for other
                // downloads find no row.
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);
                // No row means the broadcast was for another id; the cursor is still closed below.
                if (c.moveToFirst()) {
                    // Pending, running and paused statuses fall through both checks and leave the
                    // queue untouched.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            request.setDescription("Please Wait ...");
                            // Same path Download gave as the destination: frames/temp/ plus
                            // ZipName.
                            File file2 = new File(CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.frames + "temp/" + ZipName);
                            // Once the files are unpacked here, the isFrameFileFound checks in
                            // onBindViewHolder can find them on the next bind.
                            CommonUtilities.unzip(file2, CommonUtilities.path + CommonUtilities.SDCardPath + CommonUtilities.frames);
                            if (!file2.delete()) {
                                request.setDescription("Download Complete");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
                    }
                    // A failed download ends like a finished one, so the queue goes on.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        // Unregister before Download registers the receiver for the next one.
                        MainActivity.activity.unregisterReceiver(downloadReceiver);
                        // Drops the head, which is the position that just finished, so the next in
                        // tap order moves to index 0.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                        // Rebinds every cell, so finished frames switch to their local preview and
                        // drop the overlay and icon.
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        };
    }
}
