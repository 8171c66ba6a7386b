/*
 * Opens a full-screen image view and has Glide load the path or URL passed under Constants.data.
 */
package com.bravator.admin.vista.Attendance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bravator.admin.vista.R;
import com.bumptech.glide.Glide;

/**
 * Shows the stored image whose path or URL is given under Constants.data.
 */
public class DisplayImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        ImageView image = findViewById(R.id.full_image);
        // Glide.with(this) ties the load to this activity's lifecycle, so the load stops when the
        // activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra(Constants.data)).into(image);
    }
}
