/*
 * Describes one downloadable source; it is Serializable so MediaDownloadService can receive it as
 * an Intent extra.
 */
package com.norvetro.base;

import java.io.Serializable;

public class UrlContent implements Serializable {
    private String url;
    private String quality;
    private String type;
    /**
     * Local target path, null until set; while null, ContentResultAdapter labels the button by
     * quality and type.
     */
    private String file;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }
}
