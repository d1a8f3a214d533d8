package app.task

/** One threshold of a custom task; stepStatus 0 not reached, 1 reached, 2 reward taken. */
class RewardStep(
    val desc: String,
    val stepValue: Int,
    val rewardType: String,
    val rewardAmount: Int,
    val stepStatus: Int
)
