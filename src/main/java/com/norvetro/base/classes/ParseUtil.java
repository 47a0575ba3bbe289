/*
 * Turns a JSON response into a ContentResult with a title and the sources from its urls array. It
 * returns null when the input is null, is not valid JSON, or has no urls.
 */
package com.norvetro.base.classes;

import com.norvetro.base.ContentResult;
import com.norvetro.base.HeaderContent;
import com.norvetro.base.UrlContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParseUtil {

    public static ContentResult getContentResult(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray urls = object.optJSONArray("urls");
            // A missing key, a value that is not an array and an empty array all count as no
            // result.
            if (urls == null || urls.length() == 0) {
                return null;
            }
            List<UrlContent> urlContents = new ArrayList<>();
            for (int i = 0; i < urls.length(); i++) {
                JSONObject item = urls.getJSONObject(i);
                UrlContent urlContent = new UrlContent();
                // url is required, so an item without it throws JSONException and the whole parse
                // returns null; quality and type fall back to empty strings.
                urlContent.setUrl(item.getString("url"));
                urlContent.setQuality(item.optString("quality"));
                urlContent.setType(item.optString("type"));
                urlContents.add(urlContent);
            }
            HeaderContent headerContent = new HeaderContent();
            headerContent.setTitle(object.optString("title"));
            // Status, type and search URL are left unset, so status stays 0 and type is null.
            ContentResult result = new ContentResult();
            result.setHeaderContent(headerContent);
            result.setUrlContents(urlContents);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
