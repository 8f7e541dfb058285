package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.bean.PosterizeBeans;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Gradient mask strip: one row per def.json entry, showing its mask image.
 */
public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.MyViewHolder> {
    ArrayList<PosterizeBeans> arrayList;
    Activity activity;

    public GradientAdapter(ArrayList<PosterizeBeans> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.editor_preview_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.imgPreview.setImageResource(ArrayDataList.arrayList.get(position).getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    GradientFragment.doMasking(position);
                } catch (IOException e) {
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
            imgPreview = (ImageView) itemView.findViewById(R.id.imgPreview);
        }
    }
}
