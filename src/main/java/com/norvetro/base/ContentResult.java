/*
 * Holds one lookup outcome for a result row: status, type label, searched URL, a header with the
 * title and the downloadable sources. WebLayout and ParseUtil fill it, and ContentResultAdapter
 * renders it.
 */
package com.norvetro.base;

import java.util.List;

public class ContentResult {
    /**
     * ContentResultAdapter uses this as an index into the statuses string array, so it must stay
     * within that array's length.
     */
    private int status;
    private String type;
    private String url;
    private HeaderContent headerContent;
    private List<UrlContent> urlContents;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public HeaderContent getHeaderContent() { return headerContent; }
    public void setHeaderContent(HeaderContent headerContent) { this.headerContent = headerContent; }
    public List<UrlContent> getUrlContents() { return urlContents; }
    public void setUrlContents(List<UrlContent> urlContents) { this.urlContents = urlContents; }
}
