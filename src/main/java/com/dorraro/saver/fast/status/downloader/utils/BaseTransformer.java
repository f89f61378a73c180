package com.dorraro.saver.fast.status.downloader.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer whose subclasses change each page in onTransform. Unless paging is enabled,
 * each page is held in place instead of sliding with the pager.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        onTransform(page, position);
    }
}
