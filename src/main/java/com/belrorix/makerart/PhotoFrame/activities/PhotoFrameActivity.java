package com.belrorix.makerart.PhotoFrame.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrorix.makerart.PhotoFrame.fragments.FrameMainFragment;
import com.belrorix.makerart.R;
import com.belrorix.makerart.activities.MainActivity;

/**
 * Hosts the photo frame screens in R.id.Container: FrameMainFragment first, FrameFiltersFragment
 * on top of it. MainActivity opens it after putting the picked photo into CommonUtilities.
 */
public class PhotoFrameActivity extends AppCompatActivity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);
        activity = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.Container, new FrameMainFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // FrameFiltersFragment goes back to FrameMainFragment; FrameMainFragment goes home.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
            startActivity(new Intent(PhotoFrameActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
