package com.zalvabex.kuaileshua.net.response;

/**
 * What every reply carries: ret_code 1 is success; otherwise ret_action names what the app must
 * do and msg_desc says why.
 */
public class BaseResponse {

    private int ret_code;
    private String ret_action;
    private String msg_desc;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_action() {
        return ret_action;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }
}
