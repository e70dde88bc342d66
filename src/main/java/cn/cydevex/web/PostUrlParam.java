/*
 * Serializable holder of a URL and a request body, exposed through getters.
 */
package cn.cydevex.web;

import java.io.Serializable;

public class PostUrlParam implements Serializable{
    private String url;
    private Object body;

    public String getUrl() {
        return url;
    }

    public Object getBody() {
        return body;
    }
}
