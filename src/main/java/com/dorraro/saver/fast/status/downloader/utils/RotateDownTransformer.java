/*
 * Page transform that rotates each page around its bottom centre, so pages farther from the
 * current position swing further.
 */
package com.dorraro.saver.fast.status.downloader.utils;

import android.view.View;

public class RotateDownTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {

        final float width = view.getWidth();
        final float height = view.getHeight();
        // ROT_MOD times -1.25 gives 18.75 degrees per page: position 1 rotates 18.75, and position
        // -0.5 rotates -9.375.
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);

    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
