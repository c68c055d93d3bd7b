/*
 * A Button that draws its text in the biblestones.ttf font from the app assets, applied by init
 * from each of the three constructors. The font is loaded once and then kept in a static cache
 * shared by all ButtonBible instances, so later buttons reuse the same Typeface object.
 */
package com.garbezo.biblestones.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 
 * This <code>Button</code> uses the biblestones.ttf typeface from the assets
 * <p/>
 * 
 */
public class ButtonBible extends Button {
    private static final String NAME = "ARAQICH";
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    public ButtonBible(Context context) {

        super(context);
        init();
    }

    public ButtonBible(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public ButtonBible(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    public void init() {

        // NAME is only the cache key: the first call misses and loads the asset, and later calls
        // get the cached object back.
        Typeface typeface = sTypefaceCache.get(NAME);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "biblestones.ttf");
            sTypefaceCache.put(NAME, typeface);
        }
        setTypeface(typeface);
    }
}
