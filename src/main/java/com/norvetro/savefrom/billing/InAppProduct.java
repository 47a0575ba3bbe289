/*
 * Parses one product-details JSON string into the public fields the store list reads.
 */
package com.norvetro.savefrom.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppProduct {
    public String productId;
    public String type;
    public String storeName;
    public String storeDescription;
    public String price;

    public InAppProduct(String json) throws JSONException {
        // Every key is required; a missing one throws JSONException, which showStore catches and
        // reports.
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
        type = object.getString("type");
        storeName = object.getString("title");
        storeDescription = object.getString("description");
        price = object.getString("price");
    }
}
