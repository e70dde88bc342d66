/*
 * Share event serialized with path, dv, target and product keys; null strings are left out of the
 * JSON and share_dv is 0 by default.
 */
package com.obvalia.data.buried;

import org.json.JSONObject;

public class ShareEvent implements BaseEvent {

    private String sharePath;
    private long shareDv;
    private String shareTo;
    private String shareProduct;
    public ShareEvent() {

    }

    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.SHARE;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("share_path", sharePath);
            json.put("share_dv", shareDv);
            json.put("share_to", shareTo);
            json.put("share_product", shareProduct);
            return json.toString();
        }catch (Exception e){
            // A JSON failure yields null instead of throwing.
            return null;
        }
    }
}
