/*
 * Reply type whose nested TaskBean is one task row for a multi-type list adapter. getItemType maps
 * the server's type onto a row layout. Counts and button state are ints, and profit and texts stay
 * strings.
 */
package com.zalvabex.kuaileshua.net.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TaskListResponse extends BaseResponse {

    public static class TaskBean implements MultiItemEntity {

        /**
         * The raw server kind, read through getItemType, which folds every value other than 1 and
         * 2 into 0; for example, 5 becomes 0.
         */
        private int type;
        private String taskTitle;
        private String remark;
        private int totalCount;
        private int getCount;
        private String totalProfit;
        private String taskMark;
        /**
         * An int state shown beside btnText, whose text comes from the server.
         */
        private int btnStatus;
        private String btnText;
        private int countDown;
        /**
         * Client-side countdown set through setLocalCountDown, kept apart from the server's
         * countDown so the received value is never overwritten.
         */
        private int localCountDown;

        public int getType() {
            return type;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getRemark() {
            return remark;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getGetCount() {
            return getCount;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public String getTaskMark() {
            return taskMark;
        }

        public int getBtnStatus() {
            return btnStatus;
        }

        public String getBtnText() {
            return btnText;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setLocalCountDown(int localCountDown) {
            this.localCountDown = localCountDown;
        }

        /**
         * The adapter's layout for this row: type 1 (reward) and 2 (countdown) have layouts 1 and 2,
         * any other type is a progress row, layout 0.
         */
        @Override
        public int getItemType() {
            return type == 1 || type == 2 ? type : 0;
        }
    }
}
