package app.task

class TaskProgress(
    val completed: Boolean,
    val currentStepValue: Int,
    val currentTargetStepValue: Int,
    val totalStepValue: Int,
    val totalSteps: Int,
    val stepStackCount: Int,
    val stepDoingCount: Int,
    val stepInitCount: Int,
    val stackAmount: Int,
    val desc: String,
    val steps: List<RewardStep>
) {
    /** Steps reached so far, whether or not their reward has been taken. */
    val progress: Int
        get() = stepDoingCount + stepStackCount
}
