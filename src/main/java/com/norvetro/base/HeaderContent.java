/*
 * Carries the page title shown in each result row and passed along when a download starts.
 */
package com.norvetro.base;

public class HeaderContent {
    private String title;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
