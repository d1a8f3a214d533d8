/*
 * Receives a one-time task's status, or an error code and message.
 */
package app.task

interface TaskStatusListener {
    fun onTaskStatus(taskStatus: TaskStatus)

    fun onFailed(errCode: Int, errMsg: String)
}
