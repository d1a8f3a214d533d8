/*
 * Plain bean, not a reply, holding an amount and a result id, both strings.
 */
package com.zalvabex.kuaileshua.net.response;

public class AnswerTaskInfo {

    private String amount;
    private String resultid;

    public String getAmount() {
        return amount;
    }

    public String getResultid() {
        return resultid;
    }
}
