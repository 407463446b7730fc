// Stand-in for the tjbaobao app framework: typefaces from assets and applying them to views.
package com.tjbaobao.framework.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tjbaobao.framework.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private static final Map<String, Typeface> typefaceMap = new HashMap<>();

    // Loaded once per asset path.
    public static synchronized Typeface getTypeface(String assetPath) {
        Typeface typeface = typefaceMap.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), assetPath);
            typefaceMap.put(assetPath, typeface);
        }
        return typeface;
    }

    // A TextView gets the typeface; for a ViewGroup every TextView inside it does.
    public static void changeFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            changeFonts((ViewGroup) view, typeface);
        }
    }

    public static void changeFonts(ViewGroup viewGroup, Typeface typeface) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            changeFont(viewGroup.getChildAt(i), typeface);
        }
    }

    // Every TextView of the activity's content.
    public static void changeFonts(Activity activity, Typeface typeface) {
        changeFonts((ViewGroup) activity.findViewById(android.R.id.content), typeface);
    }
}
