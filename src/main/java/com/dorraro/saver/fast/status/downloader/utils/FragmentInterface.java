/*
 * Callback for a fragment to react when it becomes visible.
 */
package com.dorraro.saver.fast.status.downloader.utils;

public interface FragmentInterface {
    public void fragmentBecameVisible();
}
