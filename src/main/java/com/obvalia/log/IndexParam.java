/*
 * Carries optional common fields that MonitorLog passes along with a report. toJson serializes
 * these fields into a JSON object string, and the setters fill module, business domain and custom.
 */
package com.obvalia.log;

import org.json.JSONObject;

public class IndexParam {
    private String module;
    private String biz_domain;
    private Integer error_code;
    private Integer sub_error_code;
    private String url;
    private String custom;

    public IndexParam() {
        this.module = null;
        this.biz_domain = null;
        this.error_code = null;
        this.sub_error_code = null;
        this.url = null;
        this.custom = null;
    }

    /**
     * Fields left null are omitted, since put with a null value removes the key, so a fresh
     * instance gives "{}"; any exception yields an empty string instead.
     */
    protected String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("module", this.module);
            json.put("biz_domain", this.biz_domain);
            json.put("error_code", this.error_code);
            json.put("sub_error_code", this.sub_error_code);
            json.put("url", this.url);
            json.put("custom", this.custom);
        } catch (Exception e) {
            return "";
        }

        return json.toString();
    }

    public void setBizDomain(String biz) {
        this.biz_domain = biz;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
