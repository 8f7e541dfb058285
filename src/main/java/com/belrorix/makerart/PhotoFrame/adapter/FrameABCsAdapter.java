/*
 * Shows the letter images of one category in a RecyclerView and downloads the missing ones one at
 * a time. onBindViewHolder loads each item from its file under the external-storage ABCs folder
 * when that file exists, and otherwise from the remote stickers URL through Picasso. Tapping an
 * item that is stored locally decodes it and passes the bitmap to FrameFiltersFragment.AddSticker.
 * Tapping a missing item queues its position in stack, and Download starts the queue head through
 * DownloadManager. downloadReceiver pops the finished head, starts the next entry or clears
 * currentDownloadingFlag, then refreshes this adapter and the category adapter so finished items
 * show their local files.
 */
package com.belrorix.makerart.PhotoFrame.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrorix.makerart.PhotoFrame.activities.PhotoFrameActivity;
import com.belrorix.makerart.PhotoFrame.fragments.FrameFiltersFragment;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.bean.ABCBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FrameABCsAdapter extends RecyclerView.Adapter<FrameABCsAdapter.MyViewHolder> {

    /**
     * Item list whose indexes serve as view tags and as the queue entries held in stack.
     */
    public ArrayList<ABCBeans> dataSet;

    String CategoryName;
    /**
     * True from the first Download until the receiver empties the queue, so only one enqueue is in
     * flight at any time; it is false exactly when stack is empty.
     */
    boolean currentDownloadingFlag = false;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id returned by enqueue for the download in flight; the receiver queries only this id, so a
     * completion broadcast for some other download finds this one still running and changes
     * nothing.
     */
    long downloadvalue;

    private Context mContext;
    AppPrefs appPrefs;

    /**
     * Positions waiting for download in tap order, with no duplicates; the head is the one
     * downloading. Binding shows the progress overlay for every position listed here.
     */
    ArrayList<Integer> stack;

    public FrameABCsAdapter(ArrayList<ABCBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(context);
        stack = new ArrayList<>();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon,download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = itemView.findViewById(R.id.download_icon);
            this.LL_Progress = itemView.findViewById(R.id.LL_Progress);
        }
    }

    @Override
    public FrameABCsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_abc_card_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The position is stored as text so the click handler can parse it back with
        // Integer.parseInt.
        holder.imageViewIcon.setTag(""+listPosition);
        // Reset on every bind because recycled holders may still carry the GONE state from another
        // item.
        holder.download_icon.setVisibility(View.VISIBLE);

        if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(listPosition).getABCs()))
        {
            holder.download_icon.setVisibility(View.GONE);

            String imgname = dataSet.get(listPosition).getABCs();

            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            // Get the URI from the data file
            Uri imageUri = Uri.fromFile(new File(sdcardPath + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(listPosition).getCategoryName() + "/" + imgname));

            holder.imageViewIcon.setImageURI(imageUri);
        }
        else
        {
            // The remote folder uses the trimmed category with spaces written as %20, e.g. "Big
            // Letters" becomes "Big%20Letters".
            String Category = dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20");

            Picasso.with(mContext)
                    .load(appPrefs.getStickersDataURL() + CommonUtilities.ABC + Category + "/" + dataSet.get(listPosition).getABCs())
                    .into(holder.imageViewIcon);
        }

        // Rebinding after notifyDataSetChanged keeps the overlay for queued positions and hides it
        // for the rest.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    int tag = Integer.parseInt(view.getTag().toString());

                    if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(tag).getABCs())) {
                        String imgname = dataSet.get(tag).getABCs();

                        String sdcardPath = Environment.getExternalStorageDirectory().toString();
                        Uri filePath = Uri.fromFile(new File(sdcardPath + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(tag).getCategoryName() + "/" + imgname));

                        // Decodes the whole stored file through the content resolver before it is
                        // handed to the fragment.
                        Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), filePath);
                        FrameFiltersFragment.AddSticker(bmp);
                    } else {

                        // A second tap on a queued item does not queue it again.
                        if (!stack.contains(tag)) {
                            stack.add(tag);
                        }
                        // When a download is already running, the receiver starts this one later,
                        // after earlier entries end.
                        if (currentDownloadingFlag == false) {
                            currentDownloadingFlag = true;
                            Download(tag);
                        }
                        // Shows the overlay at once, without waiting for a rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Creates the target folder, enqueues the file and registers downloadReceiver; the receiver
     * calls this again for each later queue entry.
     */
    private void Download(final int listPosition) {

        CategoryName = dataSet.get(listPosition).getCategoryName();

        File ABCs = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/");
        // The folder must exist before DownloadManager writes the destination file into it.
        if (!ABCs.exists()) {
            ABCs.mkdirs();
        }

        // The system service and the receiver registration both go through the static
        // PhotoFrameActivity.activity, which must be set while downloads run.
        downloadManager = (DownloadManager) PhotoFrameActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri abcUri = Uri.parse(appPrefs.getStickersDataURL() + CommonUtilities.ABC + CategoryName.trim().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getABCs());

        request = new DownloadManager.Request(abcUri);

        // The destination path is the same one that onBindViewHolder reads, so after the refresh
        // the item loads its local file and hides the download icon.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationUri(Uri.fromFile(new File(ABCs, dataSet.get(listPosition).getABCs())));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The stored id is the only download that the receiver checks.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // Registered once for each download and unregistered by the receiver when that download
        // reaches a final status.
        PhotoFrameActivity.activity.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Handles completion. On success or failure it drops the queue head and either starts the
     * next entry or clears the running flag.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(query);

            // An empty cursor, for example when the download was removed, skips all handling; the
            // cursor is still closed below.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    // process download
                    request.setDescription("Please Wait ...");

                    request.setDescription("Download Complete");

                } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                }
                // A failed download ends like a finished one: the receiver is unregistered, since
                // the next download registers it again, and the queue goes on.
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL || c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    PhotoFrameActivity.activity.unregisterReceiver(downloadReceiver);
                    try {
                        // Drops the head, which is always the download that just ended. With [3,
                        // 5], 3 is removed and 5 starts; when 5 ends, the list is empty and the
                        // flag is cleared.
                        stack.remove(0);

                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if starting the next download throws, so rebinding hides the
                        // overlay of the removed position and shows its local file.
                        notifyDataSetChanged();
                        FrameFiltersFragment.abCsCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
            c.close();
        }
    };
}
