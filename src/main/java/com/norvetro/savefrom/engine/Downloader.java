/*
 * Fetches a URL and returns the whole response body as a UTF-8 string, optionally sending an
 * Accept-Language header.
 */
package com.norvetro.savefrom.engine;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class Downloader {

    public String download(String url) throws IOException {
        return download(url, null);
    }

    public String download(String url, String language) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (language != null) {
            connection.setRequestProperty("Accept-Language", language);
        }
        // The \A delimiter matches only at the start of input, so next() returns the entire stream
        // as one token.
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // An empty body has no token, so an empty string is returned.
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
