/*
 * Carries a check-in list: a count of check-in days, two advert counters, a rules text and a list
 * of ClockInfo task rows. Each row holds a button state and label, a task type, title and toast
 * text, and a pair of progress counters. All values are read-only, and getTasks returns the held
 * list itself rather than a copy.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;
import java.util.List;

public class VideoClockListResponse extends BaseResponse {

    private int clockin_days;
    private int adv_num;
    private int task_adv_num;
    private String rules;
    private List<ClockInfo> tasks;

    public int getClockin_days() {
        return clockin_days;
    }

    public int getAdv_num() {
        return adv_num;
    }

    public int getTask_adv_num() {
        return task_adv_num;
    }

    public String getRules() {
        return rules;
    }

    public List<ClockInfo> getTasks() {
        return tasks;
    }

    public static class ClockInfo {

        private int btnStatus;
        private String taskType;
        private String taskToast;
        /**
         * getCount beside totalCount gives the progress, e.g. 2 of 5, but nothing here keeps
         * getCount within totalCount.
         */
        private int getCount;
        private int totalCount;
        private String taskTitle;
        private String btnText;

        public int getBtnStatus() {
            return btnStatus;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getTaskToast() {
            return taskToast;
        }

        /**
         * The doubled name comes from the field getCount plus the usual get prefix.
         */
        public int getGetCount() {
            return getCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getBtnText() {
            return btnText;
        }
    }
}
