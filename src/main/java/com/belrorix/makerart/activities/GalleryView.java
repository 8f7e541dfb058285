/*
 * Lists the saved pictures once, in onCreate, by scanning the gallery folder through
 * getSavedImages, then shows either a three-column grid or an empty-state text. GalleryAdapter
 * binds each File to a cell with Picasso and opens FinalImageActivity with the file's absolute
 * path, the same extra that saveImageToGallery uses. The list is not rescanned when the user comes
 * back, so files saved or deleted in the meantime appear only after the activity is recreated.
 */
package com.belrorix.makerart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * "My work": the pictures saved in the gallery folder, newest first, in a three-column grid.
 * A tap opens the picture in FinalImageActivity.
 */
public class GalleryView extends AppCompatActivity {

    RecyclerView recyclerGallery;
    TextView txtNoImages;
    Button back;
    ArrayList<File> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        recyclerGallery = findViewById(R.id.recyclerGallery);
        txtNoImages = findViewById(R.id.txtNoImages);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        arrayList = getSavedImages();
        // Only one of the grid and the text is visible, and the layout manager and adapter are set
        // only when there is something to show.
        if (arrayList.isEmpty()) {
            recyclerGallery.setVisibility(View.GONE);
            txtNoImages.setVisibility(View.VISIBLE);
        } else {
            txtNoImages.setVisibility(View.GONE);
            recyclerGallery.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerGallery.setAdapter(new GalleryAdapter(arrayList, this));
        }
    }

    /**
     * The .jpg/.jpeg/.png files of <external storage>/DTPhotoFrame/Gallery/, newest first; files
     * with the same time are in name order.
     */
    public static ArrayList<File> getSavedImages() {
        ArrayList<File> images = new ArrayList<File>();
        File[] files = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath
                + "Gallery/").listFiles();
        // listFiles returns null when the folder does not exist yet or cannot be read, and the
        // empty list returned then shows the no-images text.
        if (files == null) {
            return images;
        }
        for (File file : files) {
            // Lower-casing makes the extension test ignore case, so "IMG.JPG" is kept, while
            // folders and other files are skipped.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(file);
            }
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped to sort in descending order: a file changed at 2000 ms
                // against one changed at 1000 ms gives Long.compare(1000, 2000) = -1, so the newer
                // file comes first.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                // Ties fall back to String.compareTo, which is case-sensitive, so "B.jpg" sorts
                // before "a.jpg".
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        return images;
    }

    /**
     * This is an inner class, so each adapter keeps a reference to the GalleryView that created
     * it.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

        ArrayList<File> dataSet;
        Context mContext;

        public GalleryAdapter(ArrayList<File> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imgGallery;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imgGallery = itemView.findViewById(R.id.imgGallery);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_cell, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
            final File file = dataSet.get(listPosition);
            // Picasso decodes each picture at 240 x 240 and crops it to fill the square, so the
            // cells hold small bitmaps rather than full-size photos.
            Picasso.with(mContext).load(file).resize(240, 240).centerCrop().into(holder.imgGallery);
            // The listener is replaced on every bind and captures this position's File, so a
            // recycled cell opens the picture it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FinalImageActivity.class);
                    intent.putExtra("FinalURI", file.getAbsolutePath());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }
}
