/*
 * Wraps Glide so callers can load a URL into an ImageView, with a drawable resource shown until
 * the image arrives.
 */
package com.bravator.admin.vista;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from URLs into ImageViews, through Glide's cache.
 */
public class Imageloader {

    private final Context context;

    public Imageloader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }
}
