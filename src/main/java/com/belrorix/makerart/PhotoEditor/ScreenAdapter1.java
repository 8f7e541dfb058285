package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.bean.Data_Model;

import java.util.ArrayList;

/**
 * Colour strip: shows the previews; a tap colour-blends the matching colour image.
 */
public class ScreenAdapter1 extends RecyclerView.Adapter<ScreenAdapter1.MyViewHolder> {
    ArrayList<Data_Model> arrayList;
    Activity activity;

    public ScreenAdapter1(ArrayList<Data_Model> arrayList, Activity activity) {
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
        holder.imgPreview.setImageResource(arrayList.get(position).getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtilities.BlurBitmapTemp = BitmapFactory.decodeResource(activity.getResources(),
                        ArrayDataList.getColor[position]);
                GradientFragment.ApplyFilter();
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
