/*
 * Rebuilds a video link as the base page plus /watch?v= and its v value, so .../watch?v=a1&t=3
 * becomes .../watch?v=a1.
 */
package com.norvetro.savefrom.engine.services.page;

import com.norvetro.base.Utils;
import com.norvetro.savefrom.engine.UrlIdHandler;

public class PageUrlIdHandler implements UrlIdHandler {

    @Override
    public String cleanUrl(String url) {
        // Without a v parameter the pattern does not match, and the whole url is appended
        // unchanged.
        return Utils.getBasePage() + "/watch?v=" + url.replaceAll(".*[?&]v=([^&#]*).*", "$1");
    }
}
