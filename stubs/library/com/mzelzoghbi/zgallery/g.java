package com.mzelzoghbi.zgallery;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mzelzoghbi.zgallery.i.a_2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Stand-in for the ZGallery photo gallery, under its short name: a full-screen page over the
 * activity with a titled toolbar and the photos, loaded with Picasso. g(activity, urls) starts it,
 * e and a set the title and background colours, d the toolbar colour, c the title, f() shows it.
 */
public class g {

    private final Activity activity;
    private final ArrayList<String> urls;
    private int titleColor;
    private int backgroundColor;
    private int toolbarColor = 0xFF424242;
    private String title = "";

    private g(Activity activity, ArrayList<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    public static g g(Activity activity, ArrayList<String> urls) {
        return new g(activity, urls);
    }

    public g e(a_2 color) {
        titleColor = color.color;
        return this;
    }

    public g a(a_2 color) {
        backgroundColor = color.color;
        return this;
    }

    public g d(int colorRes) {
        toolbarColor = activity.getResources().getColor(colorRes, null);
        return this;
    }

    public g c(String title) {
        this.title = title;
        return this;
    }

    public void f() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(backgroundColor);
        TextView toolbar = new TextView(activity);
        toolbar.setText(title);
        toolbar.setTextColor(titleColor);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setPadding(32, 32, 32, 32);
        page.addView(toolbar);
        LinearLayout photos = new LinearLayout(activity);
        photos.setOrientation(LinearLayout.VERTICAL);
        for (String url : urls) {
            ImageView photo = new ImageView(activity);
            photo.setAdjustViewBounds(true);
            photos.addView(photo);
            Picasso.with(activity).load(url).into(photo);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(photos);
        page.addView(scroll);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(page);
        dialog.show();
    }
}
