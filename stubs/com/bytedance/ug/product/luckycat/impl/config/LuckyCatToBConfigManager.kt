// Stand-in for the LuckyCat SDK's config manager and the LuckyCat server its executePost reaches:
// custom tasks, their progress and the rewards taken are kept in memory.
package com.bytedance.ug.product.luckycat.impl.config

import org.json.JSONArray
import org.json.JSONObject
import java.net.URI

class LuckyCatToBConfigManager private constructor() {
    private class Task(val steps: JSONArray) {
        var stepValue = 0
        val taken = HashSet<Int>()

        fun status(i: Int) = when {
            i in taken -> 2
            stepValue >= steps.getJSONObject(i).optInt("step_value") -> 1
            else -> 0
        }
    }

    private val tasks = HashMap<String, Task>()
    private val answers = HashMap<String, String>()

    /** Sets a task up as the LuckyCat console does: steps with desc, step_value, reward_type, reward_amount. */
    @Synchronized
    fun addTask(taskKey: String, rewardSteps: JSONArray) {
        tasks[taskKey] = Task(rewardSteps)
    }

    /** The next post to a path ending with this gets body as it is, as from a proxy's error page. */
    @Synchronized
    fun answerNext(path: String, body: String) {
        answers[path] = body
    }

    fun addCommonParams(url: String, isApi: Boolean): String =
        url + (if (url.contains('?')) "&" else "?") + "device_platform=android"

    /** Answers custom/report_progress (adds step_value), custom/query_progress and custom/get_reward. */
    @Synchronized
    fun executePost(maxLength: Int, url: String, body: JSONObject): String? {
        val path = URI(url).path
        if (!path.endsWith("custom/report_progress") && !path.endsWith("custom/query_progress") &&
            !path.endsWith("custom/get_reward")
        ) return null
        answers.keys.firstOrNull { path.endsWith(it) }?.let { return answers.remove(it) }
        val task = tasks[body.optString("task_key")] ?: return error(10001, "task not found")
        val data = JSONObject()
        if (path.endsWith("custom/get_reward")) {
            // The lowest reached step whose reward is not yet taken.
            val i = (0 until task.steps.length()).filter { task.status(it) == 1 }
                .minByOrNull { task.steps.getJSONObject(it).optInt("step_value") }
                ?: return error(10002, "no reward to take")
            task.taken.add(i)
            val step = task.steps.getJSONObject(i)
            data.put("reward_type", step.optString("reward_type"))
                .put("reward_amount", step.optInt("reward_amount"))
                .put("content", step.optString("desc"))
        } else {
            if (path.endsWith("custom/report_progress")) task.stepValue += body.optInt("step_value")
            val steps = JSONArray()
            for (i in 0 until task.steps.length()) {
                steps.put(JSONObject(task.steps.getJSONObject(i).toString()).put("step_status", task.status(i)))
            }
            data.put("step_value", task.stepValue).put("reward_steps", steps)
        }
        return JSONObject().put("err_no", 0).put("err_tips", "success").put("data", data).toString()
    }

    private fun error(errNo: Int, errTips: String) =
        JSONObject().put("err_no", errNo).put("err_tips", errTips).toString()

    companion object {
        private val manager = LuckyCatToBConfigManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
