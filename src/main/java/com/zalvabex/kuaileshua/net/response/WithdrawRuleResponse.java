/*
 * Reply type whose nested WithDrawRule holds a title string and two ints, rule_progress and
 * rule_require, each 0 when missing.
 */
package com.zalvabex.kuaileshua.net.response;

public class WithdrawRuleResponse extends BaseResponse {

    public static class WithDrawRule {

        private String rule_title;
        private int rule_progress;
        private int rule_require;

        public String getRule_title() {
            return rule_title;
        }

        public int getRule_progress() {
            return rule_progress;
        }

        public int getRule_require() {
            return rule_require;
        }
    }
}
