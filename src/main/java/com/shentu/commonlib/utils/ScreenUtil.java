package com.shentu.commonlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Places views by their position on a design canvas, scaled to the screen's width.
 */
public class ScreenUtil {
    private static float ratio = 1.0F;

    /**
     * designDensity is the density the canvas was drawn at; the canvas' width fills the screen.
     */
    public static void init(Context context, float designWidth, float designHeight, float designDensity) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ratio = metrics.widthPixels / designWidth;
    }

    public static void setLayoutParamsByRatio(View view, int top, int left, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(Math.round(left * ratio), Math.round(top * ratio), Math.round(right * ratio), Math.round(bottom * ratio));
        view.setLayoutParams(params);
    }

    public static void setImageSizeByWidth(ImageView view, int designWidth, int designHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(designWidth * ratio);
        params.height = Math.round(designHeight * ratio);
        view.setLayoutParams(params);
    }
}
