/*
 * Reports and queries the progress of custom reward tasks on a remote service and passes the
 * result to caller callbacks. Each public method builds a JSON body with the task key and adds
 * common parameters to the endpoint through LuckyCatToBConfigManager. It then posts the body
 * inside a runnable given to TaskExecutor and parses the reply. The data object of a successful
 * reply becomes a TaskProgress through parseCustomTaskData, which uses parseSteps to get a step
 * list sorted by step value. The one-time methods reduce the reply to a single TaskStatus. Every
 * outcome, success or failure, reaches the caller through the main-looper handler.
 */
package com.bytedance.pangrowthsdk.customtask

import android.os.Handler
import android.os.Looper
import app.task.RewardStep
import app.task.TaskProgress
import app.task.TaskProgressCallback
import app.task.TaskStatus
import app.task.TaskStatusListener
import com.bytedance.common.utility.executor.TaskExecutor
import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CustomTaskApi {
    /**
     * Bound to the main looper, so every callback below runs on the main thread, whichever thread
     * ran the network work.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns null unless the data has step_value and at least one parsable step. Example: steps
     * 10, 30 and 50 with step_value 20 give currentTargetStepValue 30, totalStepValue 50 and
     * completed false.
     */
    private fun parseCustomTaskData(data: JSONObject): TaskProgress? {
        // The presence check is needed because optInt would quietly read a missing step_value as
        // 0.
        if (!data.has("step_value")) return null
        val currentStepValue = data.optInt("step_value")
        val stepsJSONArray = data.optJSONArray("reward_steps")?.takeIf { it.length() != 0 } ?: return null
        // parseSteps can return an empty list even for a non-empty array, when any element is not
        // an object.
        val steps = parseSteps(stepsJSONArray).takeIf { it.isNotEmpty() } ?: return null

        // The steps are sorted ascending, so last() holds the largest step value. Reaching or
        // passing it counts as completed.
        val completed = currentStepValue >= steps.last().stepValue
        val currentTargetStepValue = if (completed) {
            steps.last().stepValue
        } else {
            // first never throws here, because in this branch at least the last step is above
            // currentStepValue. For steps 10, 30, 50 and current 30, the target is 50, since the
            // comparison is strict.
            steps.first { it.stepValue > currentStepValue }.stepValue
        }
        val totalStep = steps.last().stepValue
        val totalSteps = steps.size
        // These counts split the steps by their raw stepStatus value of 2, 1 or 0. Steps with any
        // other status fall into none of the counts.
        val stepStackCount = steps.count { it.stepStatus == 2 }
        val stepDoingCount = steps.count { it.stepStatus == 1 }
        val stepInitCount = steps.count { it.stepStatus == 0 }
        // Only steps with status 2 add their reward amount. With amounts 5, 10 and 20 and statuses
        // 2, 2 and 0, stackAmount is 15.
        val stackAmount = steps.sumOf { if (it.stepStatus == 2) it.rewardAmount else 0 }

        return TaskProgress(
            completed = completed,
            currentStepValue = currentStepValue,
            currentTargetStepValue = currentTargetStepValue,
            totalStepValue = totalStep,
            totalSteps = totalSteps,
            stepStackCount = stepStackCount,
            stepDoingCount = stepDoingCount,
            stepInitCount = stepInitCount,
            stackAmount = stackAmount,
            desc = steps.first().desc,
            steps = steps
        )
    }

    /**
     * Copies each array element into a RewardStep and returns the steps in ascending stepValue
     * order. Steps with equal values keep their array order, because sortedBy is stable.
     */
    private fun parseSteps(rewardSteps: JSONArray): List<RewardStep> {
        val steps = mutableListOf<RewardStep>()
        var index = 0
        while (index < rewardSteps.length()) {
            // A non-object element makes the whole list unusable: no steps. The opt reads below
            // fall back to an empty string or 0.
            val stepsJSONObject = rewardSteps.optJSONObject(index) ?: return emptyList()
            val desc = stepsJSONObject.optString("desc")
            val stepValue = stepsJSONObject.optInt("step_value")
            val rewardType = stepsJSONObject.optString("reward_type")
            val rewardAmount = stepsJSONObject.optInt("reward_amount")
            val stepStatus = stepsJSONObject.optInt("step_status")
            steps.add(
                RewardStep(
                    desc = desc,
                    stepValue = stepValue,
                    rewardType = rewardType,
                    rewardAmount = rewardAmount,
                    stepStatus = stepStatus
                )
            )
            index++
        }
        return steps.sortedBy { it.stepValue }
    }

    /**
     * The progress value is sent as step_value as given. The reply is parsed into a full
     * TaskProgress.
     */
    fun updateMultiTimeTask(taskKey: String?, progressValue: Int, callback: TaskProgressCallback?) {
        TaskExecutor.submitRunnable(Runnable {
            var urlString = "https://api.example/luckycat/open/v1/custom/report_progress"
            // The true flag is passed to addCommonParams as given.
            urlString = LuckyCatToBConfigManager.getInstance().addCommonParams(urlString, true)
            val jsonObject = JSONObject()
            jsonObject.put("task_key", taskKey)
            jsonObject.put("step_value", progressValue)
            // The call blocks in this runnable until a reply or null comes back.
            val response = LuckyCatToBConfigManager.getInstance().executePost(20480, urlString, jsonObject)
            // A null or empty reply and a reply that is not a JSON object both lead to the same
            // -100 failure.
            if (response == null || response.isEmpty()) {
                handler.post { callback?.onFailed(-100, "response illegal") }
                return@Runnable
            }
            val res = try {
                JSONObject(response)
            } catch (e: JSONException) {
                handler.post { callback?.onFailed(-100, "response illegal") }
                return@Runnable
            }
            // A reply without err_no reads as 0 through optInt and is handled as success.
            if (res.optInt("err_no") == 0) {
                val data = res.optJSONObject("data")
                // A missing data object and data that yields no progress are both reported as an
                // illegal response, not as a server error.
                val progress = data?.let { parseCustomTaskData(it) }
                if (progress != null) {
                    handler.post { callback?.onTaskProgress(progress) }
                } else {
                    handler.post { callback?.onFailed(-100, "response illegal") }
                }
            } else {
                // The server's own code and tips are passed through. err_tips becomes an empty
                // string when it is absent.
                handler.post { callback?.onFailed(res.optInt("err_no"), res.optString("err_tips")) }
            }
        })
    }

    /**
     * Uses the same reply handling as updateMultiTimeTask but sends only the task key to the query
     * endpoint.
     */
    fun getMultiTimeTaskProgress(taskKey: String?, callback: TaskProgressCallback?) {
        TaskExecutor.submitRunnable(Runnable {
            var urlString = "https://api.example/luckycat/open/v1/custom/query_progress"
            urlString = LuckyCatToBConfigManager.getInstance().addCommonParams(urlString, true)
            val jsonObject = JSONObject()
            jsonObject.put("task_key", taskKey)
            val response = LuckyCatToBConfigManager.getInstance().executePost(20480, urlString, jsonObject)
            if (response == null || response.isEmpty()) {
                handler.post { callback?.onFailed(-100, "response illegal") }
                return@Runnable
            }
            val res = try {
                JSONObject(response)
            } catch (e: JSONException) {
                handler.post { callback?.onFailed(-100, "response illegal") }
                return@Runnable
            }
            if (res.optInt("err_no") == 0) {
                val data = res.optJSONObject("data")
                val progress = data?.let { parseCustomTaskData(it) }
                if (progress != null) {
                    handler.post { callback?.onTaskProgress(progress) }
                } else {
                    handler.post { callback?.onFailed(-100, "response illegal") }
                }
            } else {
                handler.post { callback?.onFailed(res.optInt("err_no"), res.optString("err_tips")) }
            }
        })
    }

    /**
     * Queries the same endpoint as getMultiTimeTaskProgress. Unlike the multi-time methods,
     * taskKey and callback are non-null here.
     */
    fun getOneTimeTaskStatus(taskKey: String, callback: TaskStatusListener) {
        TaskExecutor.submitRunnable(Runnable {
            var urlString = "https://api.example/luckycat/open/v1/custom/query_progress"
            urlString = LuckyCatToBConfigManager.getInstance().addCommonParams(urlString, true)
            val jsonObject = JSONObject().apply { put("task_key", taskKey) }
            val response = LuckyCatToBConfigManager.getInstance().executePost(20480, urlString, jsonObject)
            if (response == null || response.isEmpty()) {
                handler.post { callback.onFailed(-100, "response illegal") }
                return@Runnable
            }
            val res = try {
                JSONObject(response)
            } catch (e: JSONException) {
                handler.post { callback.onFailed(-100, "response illegal") }
                return@Runnable
            }
            if (res.optInt("err_no") == 0) {
                val data = res.optJSONObject("data")
                val progress = data?.let { parseCustomTaskData(it) }
                if (progress != null) {
                    // The status comes from the step with the lowest step value, because the list
                    // is sorted.
                    handler.post { callback.onTaskStatus(TaskStatus(progress.steps.first().stepStatus)) }
                } else {
                    handler.post { callback.onFailed(-100, "response illegal") }
                }
            } else {
                handler.post { callback.onFailed(res.optInt("err_no"), res.optString("err_tips")) }
            }
        })
    }

    /**
     * Reports a fixed step_value of 1 to mark the task as done.
     */
    fun updateOneTimeTaskDone(taskKey: String, callback: TaskStatusListener) {
        TaskExecutor.submitRunnable(Runnable {
            var urlString = "https://api.example/luckycat/open/v1/custom/report_progress"
            urlString = LuckyCatToBConfigManager.getInstance().addCommonParams(urlString, true)
            val jsonObject = JSONObject().apply {
                put("task_key", taskKey)
                put("step_value", 1)
            }
            val response = LuckyCatToBConfigManager.getInstance().executePost(20480, urlString, jsonObject)
            if (response == null || response.isEmpty()) {
                handler.post { callback.onFailed(-100, "response illegal") }
                return@Runnable
            }
            val res = try {
                JSONObject(response)
            } catch (e: JSONException) {
                handler.post { callback.onFailed(-100, "response illegal") }
                return@Runnable
            }
            if (res.optInt("err_no") == 0) {
                val data = res.optJSONObject("data")
                // A one-time task is expected to report exactly one step
                val rewardSteps = data?.optJSONArray("reward_steps")
                // A missing array, an empty array and an array with two or more entries are all
                // rejected before any parsing.
                if (rewardSteps == null || rewardSteps.length() != 1) {
                    handler.post { callback.onFailed(-100, "response illegal") }
                    return@Runnable
                }
                // This bypasses parseCustomTaskData, so a missing step_value in data does not
                // cause a failure here. firstOrNull is null only when the single element is not a
                // JSON object.
                val step = parseSteps(rewardSteps).firstOrNull()
                if (step != null) {
                    handler.post { callback.onTaskStatus(TaskStatus(step.stepStatus)) }
                } else {
                    handler.post { callback.onFailed(-100, "response illegal") }
                }
            } else {
                handler.post { callback.onFailed(res.optInt("err_no"), res.optString("err_tips")) }
            }
        })
    }
}
