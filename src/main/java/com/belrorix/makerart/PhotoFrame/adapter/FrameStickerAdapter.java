/*
 * Lists stickers that are already stored under the external-storage Stickers folder and lets a tap
 * place one on the frame. onBindViewHolder always hides the download icon and loads each image
 * straight from its local file. The click handler checks that the file exists, decodes it, passes
 * the bitmap to FrameFiltersFragment.AddSticker and then calls FrameFiltersFragment.displayAds.
 * The adapter starts no downloads and never changes the progress overlay.
 */
package com.belrorix.makerart.PhotoFrame.adapter;

import android.content.Context;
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

import com.belrorix.makerart.PhotoFrame.fragments.FrameFiltersFragment;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.bean.StickerBeans;

import java.io.File;
import java.util.ArrayList;

public class FrameStickerAdapter extends RecyclerView.Adapter<FrameStickerAdapter.MyViewHolder> {

    /**
     * Each entry provides the folder (getSticker) and the file name (getImages) of one sticker.
     */
    public ArrayList<StickerBeans> dataSet;

    private Context mContext;

    AppPrefs appPrefs;

    public FrameStickerAdapter(ArrayList<StickerBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = itemView.findViewById(R.id.download_icon);
            this.LL_Progress = itemView.findViewById(R.id.LL_Progress);
        }
    }

    @Override
    public FrameStickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_tab_image_card_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameStickerAdapter.MyViewHolder holder, final int listPosition) {

        // The tag is set, but the click handler uses the captured listPosition instead.
        holder.imageViewIcon.setTag("" + listPosition);

        // The folder name, here and in the click handler, is the trimmed sticker value with spaces
        // written as %20, e.g. "My Set" becomes "My%20Set".
        String Category = dataSet.get(listPosition).getSticker().trim().replaceAll(" ", "%20");

        // Hidden for every row, because this list loads only files already on the device.
        holder.download_icon.setVisibility(View.GONE);

        String imgname = dataSet.get(listPosition).getImages();

        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        // Get the URI from the data file
        Uri imageUri = Uri.fromFile(new File(sdcardPath + CommonUtilities.SDCardPath + "Stickers/" + Category + "/" + imgname));

        // The URI is built from the file path whether or not the file exists; the folder part
        // keeps the %20 form of the name.
        holder.imageViewIcon.setImageURI(imageUri);


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    String Stickers = dataSet.get(listPosition).getImages();
                    String Category = dataSet.get(listPosition).getSticker().trim().replaceAll(" ", "%20");

                    // Nothing happens if the file is absent, so a tap on a missing sticker has no
                    // effect.
                    if (CommonUtilities.isStickersFileFound(Category, Stickers))
                    {
                        String sdcardPath = Environment.getExternalStorageDirectory().toString();
                        Uri filePath = Uri.fromFile(new File(sdcardPath + CommonUtilities.SDCardPath + "Stickers/" + Category + "/" + dataSet.get(listPosition).getImages()));

                        // Decodes the whole file through the content resolver; an IO failure falls
                        // to the catch below.
                        Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), filePath);


                        FrameFiltersFragment.AddSticker(bmp);
                        // Called after each sticker is added, so every successful tap also calls
                        // displayAds.
                        FrameFiltersFragment.displayAds();
                    }

                } catch (Exception e) {
                    // Errors are printed and ignored, leaving the frame unchanged.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
