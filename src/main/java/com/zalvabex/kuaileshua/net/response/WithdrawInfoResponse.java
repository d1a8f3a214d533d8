/*
 * Withdraw-screen reply holding the WeChat binding state in a nested WxBind; wxBind is null when
 * the reply lacks that key. DataBean is a nested type for one withdrawal option, with amounts,
 * profit and texts as strings and counters as ints.
 */
package com.zalvabex.kuaileshua.net.response;

public class WithdrawInfoResponse extends BaseResponse {

    private WxBind wxBind;

    public WxBind getWxBind() {
        return wxBind;
    }

    /**
     * bindStatus is an int that reads 0 when absent; the other three values are strings.
     */
    public static class WxBind {

        private String bindAppid;
        private int bindStatus;
        private String username;
        private String userpic;

        public String getBindAppid() {
            return bindAppid;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public String getUsername() {
            return username;
        }

        public String getUserpic() {
            return userpic;
        }
    }

    /**
     * select, showMode, exchangeStatus and remainingTimes are ints that read 0 when missing, so a
     * missing key looks the same as a real 0.
     */
    public static class DataBean {

        private String amount;
        private String title;
        private int select;
        private int showMode;
        private String profit;
        private String countDownDesc;
        /**
         * The countdown value is an int, while its title and description are separate strings.
         */
        private int countDownSec;
        private String countDownTitle;
        private int exchangeStatus;
        private int remainingTimes;
        private String unit;
        private String note;

        public String getAmount() {
            return amount;
        }

        public String getTitle() {
            return title;
        }

        public int getSelect() {
            return select;
        }

        public int getShowMode() {
            return showMode;
        }

        public String getProfit() {
            return profit;
        }

        public String getCountDownDesc() {
            return countDownDesc;
        }

        public int getCountDownSec() {
            return countDownSec;
        }

        public String getCountDownTitle() {
            return countDownTitle;
        }

        public int getExchangeStatus() {
            return exchangeStatus;
        }

        public int getRemainingTimes() {
            return remainingTimes;
        }

        public String getUnit() {
            return unit;
        }

        public String getNote() {
            return note;
        }
    }
}
