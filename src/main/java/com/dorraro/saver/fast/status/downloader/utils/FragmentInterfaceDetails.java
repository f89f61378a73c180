/*
 * Callbacks telling a fragment that it has become visible or hidden.
 */
package com.dorraro.saver.fast.status.downloader.utils;

public interface FragmentInterfaceDetails {
    public void fragmentBecameVisible();
    public void fragmentBecameHide();
}
