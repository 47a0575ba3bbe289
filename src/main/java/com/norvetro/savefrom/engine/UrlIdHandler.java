/*
 * Normalizes a URL; SearchEngine passes one to every collector it creates.
 */
package com.norvetro.savefrom.engine;

public interface UrlIdHandler {
    String cleanUrl(String url);
}
