/*
 * Holds the fields of one event log request on top of BaseRequest. Callers fill event, logtype,
 * page and pin_widget_count through setters and read them back through getters.
 */
package cylevik.model;

import cg.msc.haoyun.net.request.BaseRequest;

import common.storage.SettingsStore;

public class EventRequest extends BaseRequest {
   private String event;
   private String logtype;
   /**
    * Read from settings once per instance, when the object is built, and empty if nothing is
    * stored; this class gives it no getter or setter.
    */
   private String oaid = SettingsStore.getString("oaid", "");
   private String page;
   private String pin_widget_count;

   public String getEvent() {
      return this.event;
   }

   public String getLogtype() {
      return this.logtype;
   }

   public String getPage() {
      return this.page;
   }

   public String getPin_widget_count() {
      return this.pin_widget_count;
   }

   public void setEvent(String event) {
      this.event = event;
   }

   public void setLogtype(String logtype) {
      this.logtype = logtype;
   }

   public void setPage(String page) {
      this.page = page;
   }

   public void setPin_widget_count(String pin_widget_count) {
      this.pin_widget_count = pin_widget_count;
   }
}
