package app.task

/** A one-time task's status: 0 not done, 1 done, 2 reward taken. */
class TaskStatus(val status: Int)
