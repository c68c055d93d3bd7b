/*
 * A TextView that shows its text in the biblestones.ttf asset font. Both constructors call init,
 * which loads the font on first use and caches it statically; this cache is separate from
 * ButtonBible's, so each class loads the asset once.
 */
package com.garbezo.biblestones.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * This <code>TextView</code> uses the biblestones.ttf typeface from the assets
 * <p/>
 * 
 */
public class TextBible extends TextView {
    private static final String NAME = "ARAQICH";
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    public TextBible(Context context) {

        super(context);
        init();
    }

    public TextBible(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public void init() {

        Typeface typeface = sTypefaceCache.get(NAME);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "biblestones.ttf");
            sTypefaceCache.put(NAME, typeface);
        }
        setTypeface(typeface);
    }
}
