package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrorix.makerart.R;

/**
 * Photo editor screen: hosts GradientFragment, which works on CommonUtilities.bitmap.
 */
public class GradientActivity extends AppCompatActivity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient);
        activity = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.GradientContainer, new GradientFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the open panel, or asks before dropping the changes.
        GradientFragment.ManageBackPrace();
    }
}
