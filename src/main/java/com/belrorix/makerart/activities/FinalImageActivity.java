/*
 * Displays the image file whose absolute path arrives in the "FinalURI" extra, and sends every
 * back action to a fresh MainActivity.
 */
package com.belrorix.makerart.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belrorix.makerart.R;

/**
 * Shows a saved picture, named by its absolute path in the extra "FinalURI".
 */
public class FinalImageActivity extends AppCompatActivity {

    ImageView imgFinal;
    Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        imgFinal = findViewById(R.id.imgFinal);
        back = findViewById(R.id.back);

        String finalUri = getIntent().getStringExtra("FinalURI");
        // decodeFile returns null when the path is missing or not an image, which leaves the view
        // empty rather than failing.
        imgFinal.setImageBitmap(BitmapFactory.decodeFile(finalUri));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it starts MainActivity and finishes this
        // one, so opening a picture from GalleryView and pressing back lands on the home screen.
        startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
        FinalImageActivity.this.finish();
    }
}
