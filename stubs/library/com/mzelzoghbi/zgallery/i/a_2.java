package com.mzelzoghbi.zgallery.i;

import android.graphics.Color;

/**
 * Stand-in for the photo gallery's colour choice, under its short name.
 */
public enum a_2 {
    WHITE(Color.WHITE);

    public final int color;

    a_2(int color) {
        this.color = color;
    }
}
