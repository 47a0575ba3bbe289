/*
 * Gives out one Downloader shared by all callers, and builds a new PageService on each call.
 */
package com.norvetro.savefrom.engine;

import com.norvetro.savefrom.engine.services.page.PageService;

public class PageEngine {

    private static final Downloader downloader = new Downloader();

    public static Downloader getDownloader() {
        return downloader;
    }

    public static PageService getService() {
        return new PageService();
    }
}
