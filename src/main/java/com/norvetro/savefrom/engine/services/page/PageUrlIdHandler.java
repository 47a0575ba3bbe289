package com.norvetro.savefrom.engine.services.page;

import com.norvetro.base.Utils;
import com.norvetro.savefrom.engine.UrlIdHandler;

public class PageUrlIdHandler implements UrlIdHandler {

    /**
     * The watch page of the link's v parameter: "/watch?v=abc&t=1" gives BASE/watch?v=abc.
     */
    @Override
    public String cleanUrl(String url) {
        return Utils.getBasePage() + "/watch?v=" + url.replaceAll(".*[?&]v=([^&#]*).*", "$1");
    }
}
