package com.norvetro.savefrom.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    public String download(String url) throws IOException {
        return download(url, null);
    }

    /**
     * Returns the page's body as UTF-8 text, asking for the given language when there is one.
     */
    public String download(String url, String language) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (language != null) {
            connection.setRequestProperty("Accept-Language", language);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
