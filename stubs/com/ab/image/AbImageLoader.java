/*
 * Small working replacement of the AbHttpUtil library's AbImageLoader (the library is not
 * served): hands the loading on to Glide. Only the members the app calls.
 */
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AbImageLoader {
    private final Context context;

    public AbImageLoader(Context context) {
        this.context = context;
    }

    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
