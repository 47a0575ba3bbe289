/*
 * Called by ContentResultAdapter when a source button is tapped, with the row title and the chosen
 * source.
 */
package com.norvetro.base.classes;

import com.norvetro.base.UrlContent;

public interface OnDownloadListener {
    void startDownload(String name, UrlContent urlContent);
}
