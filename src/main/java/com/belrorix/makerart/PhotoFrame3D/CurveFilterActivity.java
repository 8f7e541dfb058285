/*
 * Puts CommonUtilities.FinalBitmap into a GPUImageView and lists the presets from EffectService
 * below it, with thumbnails of the same bitmap. A tap on a new preset loads its curve file into
 * the single GPUImageToneCurveFilter and sets that filter on the view. Done captures the rendered
 * view on a background thread, saves it to the gallery and closes the screen. The back button, on
 * screen or the system one, opens MainActivity instead.
 */
package com.belrorix.makerart.PhotoFrame3D;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.belrorix.makerart.PhotoFrame.courveFilters.EffectService;
import com.belrorix.makerart.PhotoFrame.courveFilters.FilterAdapter;
import com.belrorix.makerart.PhotoFrame.courveFilters.FilterEffect;
import com.belrorix.makerart.R;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;

import java.io.IOException;
import java.util.List;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Last step of the 3D and 2D editors: shows CommonUtilities.FinalBitmap with a strip of curve
 * presets, and saves the filtered picture to the gallery.
 */
public class CurveFilterActivity extends AppCompatActivity implements View.OnClickListener {

    GPUImageView gpuImageView;
    HListView curveFilterList;
    Button back, done;
    FilterAdapter adapter;
    List<FilterEffect> filters;
    /**
     * One filter object serves every preset; each pick reloads its curves from the chosen file.
     */
    GPUImageToneCurveFilter curveFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curve_filter);

        gpuImageView = findViewById(R.id.gpuImageView);
        curveFilterList = findViewById(R.id.curveFilterList);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(this);
        done.setOnClickListener(this);

        gpuImageView.setImage(CommonUtilities.FinalBitmap);
        curveFilter = new GPUImageToneCurveFilter();
        // The same list goes to the adapter, so a strip position indexes both.
        filters = EffectService.getInst().getLocalFilters();

        adapter = new FilterAdapter(this, filters, CommonUtilities.FinalBitmap);
        curveFilterList.setAdapter(adapter);
        curveFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the preset that is already selected does nothing.
                if (adapter.getSelectFilter() != position) {
                    // Updates the highlight and the stored index that the next tap is compared
                    // with.
                    adapter.setSelectFilter(position);
                    // The curve file is read from its raw resource on every pick.
                    curveFilter.setFromCurveFileInputStream(getResources().openRawResource(
                            filters.get(position).getFilterfileRaw()));
                    // Setting the filter again makes the view render with the newly loaded curve.
                    // Picking the first preset loads the identity curve, which leaves the picture
                    // as it started.
                    gpuImageView.setFilter(curveFilter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The on-screen back button behaves like the system one.
                onBackPressed();
                break;
            case R.id.done:
                new SaveImage().execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; instead this opens MainActivity and closes the
        // screen.
        startActivity(new Intent(CurveFilterActivity.this, MainActivity.class));
        CurveFilterActivity.this.finish();
    }

    /**
     * capture() waits for the view to render, so it runs off the main thread; the save and the
     * start of FinalImageActivity follow on the main thread.
     */
    private class SaveImage extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // An interrupt while waiting returns null, which onPostExecute treats as nothing
                // to save.
                return gpuImageView.capture();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // With no capture, nothing is saved and the screen stays open.
            if (bitmap == null) {
                return;
            }
            try {
                CommonUtilities.saveImageToGallery(CurveFilterActivity.this, bitmap);
                // finish runs only after a save without IOException; if the save fails, the screen
                // stays open.
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
