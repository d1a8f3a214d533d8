/*
 * Signed event log request; each setter fills one log field, and any field left unset stays null
 * beside the common fields.
 */
package com.zalvabex.kuaileshua.net.request;

public class EventLogRequest extends BaseRequest {

    private String postion;
    private String logtype;
    private String page;
    private String event;
    private String taskCode;
    private String commonValue;

    public void setPostion(String postion) {
        this.postion = postion;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setCommonValue(String commonValue) {
        this.commonValue = commonValue;
    }
}
