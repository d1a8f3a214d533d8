/*
 * Routes one-time and multi-time custom task queries and updates to CustomTaskApi, then optionally
 * toasts and logs completion. Each update method first reads the current status or progress. It
 * then calls the update API inside that read's callback, so the value from before the update is
 * kept for comparison. The caller's callback receives the updated result, or onFailed from
 * whichever of the two calls fails. Completion events go through logTaskComplete: once for a
 * one-time task's first change from status 0, and once per unit of progress gained for a
 * multi-time task.
 */
package com.bytedance.pangrowthsdk.customtask

import android.widget.Toast
import app.task.TaskProgress
import app.task.TaskProgressCallback
import app.task.TaskStatus
import app.task.TaskStatusListener
import com.bytedance.common.utility.Logger
import com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK
import org.json.JSONObject

/**
 * 自定义任务逻辑管理类
 * 进行接口调用，并处理上报逻辑
 *
 */
object CustomTaskManager {

    fun getOneTimeTaskStatus(taskKey: String, callback: TaskStatusListener) {
        CustomTaskApi.getOneTimeTaskStatus(
            taskKey,
            OneTimeCallbackForwarder(callback)
        )
    }

    /**
     * The update is only sent after the status read succeeds; if the read fails, the caller gets
     * onFailed and nothing is updated.
     */
    fun updateOneTimeTaskDone(taskKey: String, showToast: Boolean, callback: TaskStatusListener) {
        getOneTimeTaskStatus(taskKey, OneTimeStatusCallback(taskKey, callback, showToast))
    }

    fun getMultiTimeTaskProgress(taskKey: String, callback: TaskProgressCallback) {
        CustomTaskApi.getMultiTimeTaskProgress(taskKey, callback)
    }

    fun updateMultiTimeTask(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        callback: TaskProgressCallback
    ) {
        // Same read-then-update chain as the one-time case, with the pre-update progress kept for
        // the diff below.
        getMultiTimeTaskProgress(taskKey, MultiTimeProgressCallback(taskKey, progressValue, callback, showToast))
    }

    /**
     * progress is the value handed to the update API, not the resulting progress.
     */
    private class MultiTimeProgressCallback(
        private val taskKey: String,
        private val progress: Int,
        private val callback: TaskProgressCallback,
        private val showTips: Boolean
    ) : TaskProgressCallback {

        /**
         * taskProgressOld is the snapshot taken before the update and is compared with the new
         * progress afterwards.
         */
        override fun onTaskProgress(taskProgressOld: TaskProgress) {
            CustomTaskApi.updateMultiTimeTask(
                taskKey,
                progress,
                object : TaskProgressCallback {
                    override fun onTaskProgress(taskProgress: TaskProgress) {
                        // The caller is told the result before any toast or event logging happens.
                        callback.onTaskProgress(taskProgress)
                        if (taskProgress.progress > 0 && showTips) {
                            Toast.makeText(
                                RedPackageSDK.getContext(),
                                "已完成，请到任务首页领取金币",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // Example: old progress 2 and new progress 5 give a diff of 3, so three
                        // completion events are sent; a zero or negative diff logs nothing.
                        val diff = taskProgress.progress - taskProgressOld.progress
                        if (diff > 0) {
                            for (i in 0 until diff) {
                                logTaskComplete(taskKey)
                            }
                        }
                    }

                    override fun onFailed(errCode: Int, errMsg: String) {
                        callback.onFailed(errCode, errMsg)
                    }
                })
        }

        override fun onFailed(errCode: Int, errMsg: String) {
            callback.onFailed(errCode, errMsg)
        }
    }

    private class OneTimeStatusCallback(
        private val taskKey: String,
        private val callback: TaskStatusListener,
        private val showTips: Boolean
    ) : TaskStatusListener {

        override fun onTaskStatus(taskStatusOld: TaskStatus) {

            // taskStatusOld is captured by this inner listener so the transition can be judged
            // once the update returns.
            CustomTaskApi.updateOneTimeTaskDone(taskKey, object : TaskStatusListener {
                override fun onTaskStatus(taskStatus: TaskStatus) {
                    callback.onTaskStatus(taskStatus)
                    if (taskStatus.status == 1 && showTips) {
                        Toast.makeText(
                            RedPackageSDK.getContext(),
                            "已完成，请到任务首页领取金币",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Logs only when the status moves from 0 to 1 or 2, so updating a task that
                    // had already changed does not log again.
                    if ((taskStatus.status == 1 || taskStatus.status == 2) && taskStatusOld.status == 0) {
                        logTaskComplete(taskKey)
                    }
                }

                override fun onFailed(errCode: Int, errMsg: String) {
                    callback.onFailed(errCode, errMsg)
                }
            })
        }

        override fun onFailed(errCode: Int, errMsg: String) {
            callback.onFailed(errCode, errMsg)
        }
    }

    /**
     * Relays both results unchanged; getOneTimeTaskStatus wraps every listener in it before
     * calling the API.
     */
    private class OneTimeCallbackForwarder(private val callback: TaskStatusListener) :
        TaskStatusListener {
        override fun onTaskStatus(taskStatus: TaskStatus) {
            callback.onTaskStatus(taskStatus)
        }

        override fun onFailed(errCode: Int, errMsg: String) {
            callback.onFailed(errCode, errMsg)
        }

    }

    /**
     * Sends one customize_task_complete event with task_name set to the task key, plus a debug log
     * line.
     */
    private fun logTaskComplete(taskKey: String) {
        RedPackageSDK.onEventV3("customize_task_complete", JSONObject().apply {
            put("task_name", taskKey)
        })
        Logger.d("CustomTaskManager", "logTaskComplete")
    }
}
