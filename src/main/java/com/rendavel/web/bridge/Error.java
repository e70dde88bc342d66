/*
 * Describes a failure returned to the page: a domain, a numeric code, a message, a JSON detail
 * object and optional extra fields. toJson flattens these into one object keyed domain, code, msg
 * and detail.
 */
package com.rendavel.web.bridge;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Error {
   private final String domain;
   private final String message;
   private final int code;
   private JSONObject detail;
   private Map extras;

   /**
    * Starts detail as an empty JSONObject rather than null.
    */
   public Error(String domain, String message, int code) {
       this(domain, message, new JSONObject(), code);
   }

   public Error(String domain, String message, JSONObject detail, int code) {
      this.domain = domain;
      this.message = message;
      this.code = code;
      this.detail = detail;
   }

   public Error(String domain, String message, JSONObject detail, Map extras, int code) {
      this.domain = domain;
      this.message = message;
      this.code = code;
      this.detail = detail;
      this.extras = extras;
   }

   /**
    * Domain core, message not support, code 1, with an empty detail.
    */
   static Error createNotSupported() {
      return new Error("core", "not support", 1);
   }

   public JSONObject getDetail() {
      return this.detail;
   }

   public void setDetail(JSONObject detail) {
      this.detail = detail;
   }

   public void setExtras(Map extras) {
      this.extras = extras;
   }

   public JSONObject toJson() {
      JSONObject json = new JSONObject();

      try {
         json.put("domain", this.domain);
         json.put("code", this.code);
         json.put("msg", this.message);
         json.put("detail", this.detail);
         // Extras become top-level keys beside the fixed four; an extra named code or msg replaces
         // that field, and a non-String key fails the cast.
         if (this.extras != null) {
            for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
               json.put((String) entry.getKey(), entry.getValue());
            }
         }

         if (this.extras != null) {
            for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
               json.put((String) entry.getKey(), entry.getValue());
            }
         }

         return json;
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
}
