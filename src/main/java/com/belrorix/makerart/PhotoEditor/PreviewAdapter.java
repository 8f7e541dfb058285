/*
 * Subclasses supply two things per position: the drawable id to show and the action for a tap.
 * This class inflates editor_preview_item rows, binds the image and wires a click listener that
 * calls onTap. The row count is the size of the list given to the constructor.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrorix.makerart.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A strip of preview images for the photo editor's panels; a tap hands the position to onTap.
 */
public abstract class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> {
    ArrayList<?> arrayList;
    Activity activity;

    public PreviewAdapter(ArrayList<?> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    /**
     * Returns the drawable resource id for the row at this position.
     */
    abstract int getImage(int position);

    abstract void onTap(int position) throws IOException;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.editor_preview_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listener is set again on every bind, so a recycled row always taps with the position
        // it now shows.
        holder.imgPreview.setImageResource(getImage(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onTap(position);
                } catch (IOException e) {
                    // A failed tap is printed, and the strip stays usable.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPreview;

        MyViewHolder(View itemView) {
            super(itemView);
            imgPreview = itemView.findViewById(R.id.imgPreview);
        }
    }
}
