/*
 * Receives a custom task's progress, or an error code and message.
 */
package app.task

interface TaskProgressCallback {
    fun onTaskProgress(taskProgress: TaskProgress)

    fun onFailed(errCode: Int, errMsg: String)
}
