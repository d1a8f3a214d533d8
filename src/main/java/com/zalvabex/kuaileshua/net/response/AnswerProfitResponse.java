/*
 * Reply holding an amount string on top of the common status.
 */
package com.zalvabex.kuaileshua.net.response;

public class AnswerProfitResponse extends BaseResponse {

    private String amount;

    public String getAmount() {
        return amount;
    }
}
