/*
 * Reply for the withdrawal record list: data holds one DataBean per record and is null when the
 * key is missing, which WithdrawRecordActivity checks before filling its adapter.
 */
package com.zalvabex.kuaileshua.net.response;

import java.util.List;

public class WithdrawListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Every value is a string except issuccess, an int that reads 0 when absent; optime and
         * receivedtime are kept as the server formats them.
         */
        private String withdraw;
        private String status;
        private String optime;
        private String reason;
        private int issuccess;
        private String paytype;
        private String profit;
        private String receivedtime;

        public String getWithdraw() {
            return withdraw;
        }

        public String getStatus() {
            return status;
        }

        public String getOptime() {
            return optime;
        }

        public String getReason() {
            return reason;
        }

        public int getIssuccess() {
            return issuccess;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getProfit() {
            return profit;
        }

        public String getReceivedtime() {
            return receivedtime;
        }
    }
}
