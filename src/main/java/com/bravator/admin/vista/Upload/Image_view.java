package com.bravator.admin.vista.Upload;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bravator.admin.vista.R;
import com.bumptech.glide.Glide;

/**
 * Shows the image at the URL given in the extra "Image".
 */
public class Image_view extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        ImageView image = findViewById(R.id.full_image);
        Glide.with(this).load(getIntent().getStringExtra("Image")).into(image);
    }
}
