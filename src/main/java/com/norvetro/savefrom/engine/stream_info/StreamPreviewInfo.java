/*
 * Mutable holder of one search hit's link, title, uploader and duration, all as text.
 */
package com.norvetro.savefrom.engine.stream_info;

public class StreamPreviewInfo {
    public String webpage_url;
    public String title;
    public String uploader;
    public String duration;
}
