package app.task

class TaskStatus2(status: Int) : TaskStatus(status)
