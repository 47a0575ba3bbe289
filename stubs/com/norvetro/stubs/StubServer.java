// Stand-in for the video site and the link-lookup server, bound to 127.0.0.1. Every answer is
// computed from the request and stubs/catalog.txt (id|title|uploader|seconds).
// Run from the project's root: java stubs/com/norvetro/stubs/StubServer.java PORT
package com.norvetro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private final List<String> catalog;

    private StubServer() throws IOException {
        catalog = Files.readAllLines(Paths.get("stubs/catalog.txt"));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Listening on 127.0.0.1:" + start(Integer.parseInt(args[0])));
    }

    /**
     * Starts the server (port 0: a free one) and returns its port.
     */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StubServer()::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery(), body = null;
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            query.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceFirst("[^=]*=", ""), "UTF-8"));
        }
        String q = query.getOrDefault("search_query", query.get("q"));
        List<String[]> found = new ArrayList<>();
        for (String line : catalog) {
            String[] item = line.split("\\|");
            if (q != null && item[1].toLowerCase().contains(q.toLowerCase()) || item[0].equals(query.get("v"))) {
                found.add(item);
            }
        }
        if (path.equals("/results")) {
            // 5 a page, from page 1; a page with nothing on it says so
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            body = "";
            for (String[] item : found.subList(Math.min(found.size(), page * 5 - 5), Math.min(found.size(), page * 5))) {
                int seconds = Integer.parseInt(item[3]);
                body += String.format("<li><div class=\"yt-lockup yt-lockup-video\"><h3 class=\"yt-lockup-title\"><a href=\"/watch?v=%s\">%s</a></h3>"
                        + "<div class=\"yt-lockup-byline\"><a>%s</a></div><span class=\"video-time\">%d:%02d</span></div></li>", item[0], item[1], item[2], seconds / 60, seconds % 60);
            }
            body = "<ol class=\"item-section\">" + (body.isEmpty() ? "<li><div class=\"search-message\">No results for " + q.replace("<", "&lt;") + "</div></li>" : body) + "</ol>";
        } else if (path.equals("/complete/search")) {
            body = "";
            for (String[] item : found.subList(0, Math.min(10, found.size()))) {
                body += "," + json(item[1]);
            }
            body = "[" + json(q) + ",[" + body.replaceFirst(",", "") + "]]";
        } else if (path.equals("/watch") && found.size() == 1) {
            String source = "<source src=\"/media/%s-%s.mp4\" size=\"%2$s\" type=\"video/mp4\">", id = found.get(0)[0];
            body = "<title>" + found.get(0)[1] + "</title><video controls>" + String.format(source, id, "360") + String.format(source, id, "720") + "</video>";
        } else if (path.startsWith("/media/")) {
            body = path;
            // Media replies are the request path doubled up to 64 KiB and then cut there, not
            // video bytes.
            while (body.length() < 64 * 1024) {
                body += body;
            }
            body = body.substring(0, 64 * 1024);
        } else if (path.equals("/process/")) {
            body = lookup(query.get("url"));
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * Fetches the page: its title and the absolute url, quality and type of each of its sources.
     */
    private static String lookup(String url) {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            String page = scanner.useDelimiter("\\A").next(), urls = "";
            Matcher source = Pattern.compile("<source src=\"([^\"]+)\" size=\"([^\"]*)\"").matcher(page);
            while (source.find()) {
                String src = new URL(new URL(url), source.group(1)).toString();
                urls += ",{\"url\":" + json(src) + ",\"quality\":" + json(source.group(2)) + ",\"type\":" + json(src.replaceAll(".*\\.", "").toUpperCase()) + "}";
            }
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page);
            return urls.isEmpty() ? "{\"error\":\"No video found\"}" : "{\"title\":" + json(title.find() ? title.group(1) : "") + ",\"urls\":[" + urls.substring(1) + "]}";
        } catch (IOException | RuntimeException e) {
            return "{\"error\":" + json("Could not fetch " + url + ": " + e) + "}";
        }
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
