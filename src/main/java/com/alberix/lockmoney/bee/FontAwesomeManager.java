package com.alberix.lockmoney.bee;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws its text (icons, the empty-list mark) with the Font Awesome typeface.
 */
public class FontAwesomeManager extends AppCompatTextView {

    public FontAwesomeManager(Context context) {
        this(context, null);
    }

    public FontAwesomeManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf"));
    }
}
