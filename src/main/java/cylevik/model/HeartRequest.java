/*
 * Request holding just an event name and log type on top of BaseRequest, set and read through
 * plain accessors, with no stored oaid field.
 */
package cylevik.model;

import cg.msc.haoyun.net.request.BaseRequest;

public class HeartRequest extends BaseRequest {
   private String event;
   private String logtype;

   public String getEvent() {
      return this.event;
   }

   public String getLogtype() {
      return this.logtype;
   }

   public void setEvent(String event) {
      this.event = event;
   }

   public void setLogtype(String logtype) {
      this.logtype = logtype;
   }
}
