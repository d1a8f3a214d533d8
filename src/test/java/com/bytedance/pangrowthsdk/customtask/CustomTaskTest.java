/*
 * Drives the custom task manager and reward helper under Robolectric against task definitions
 * added to the config manager singleton, checking one-time status, multi-step progress, reward
 * payout and failures. Each call answers through a listener adapter that puts a status int, a
 * progress object, a reward or a "code message" string into a shared AtomicReference, and await
 * idles the main looper until that reference is set. For the failure cases the test queues raw
 * server answers per endpoint before each call.
 */
package com.bytedance.pangrowthsdk.customtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager;
import com.bytedance.ug.sdk.luckycat.api.model.MoneyType;
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.task.TaskProgress;
import app.task.TaskProgressCallback;
import app.task.TaskStatus;
import app.task.TaskStatusListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomTaskTest {
    /**
     * The text the failure adapters build from code -100 and its message; every unreadable answer
     * must produce exactly this.
     */
    private static final String ILLEGAL = "-100 response illegal";

    @Test
    public void oneTimeTaskIsMarkedDoneOnceAndThenReadsDone() throws Exception {
        // The steps are lenient JSON (unquoted keys, single quotes), which org.json accepts; each
        // step has a target step_value and a reward type and amount.
        addTask("share_once", "[{desc:'分享一次', step_value:1, reward_type:'gold', reward_amount:100}]");
        assertEquals(0, await(r -> CustomTaskManager.INSTANCE.getOneTimeTaskStatus("share_once", status(r))));
        // Marking done a second time must keep the status at 1 and must not count as a new
        // completion.
        assertEquals(1, await(r -> CustomTaskManager.INSTANCE.updateOneTimeTaskDone("share_once", false, status(r))));
        assertEquals(1, await(r -> CustomTaskManager.INSTANCE.updateOneTimeTaskDone("share_once", false, status(r))));
        assertEquals(1, await(r -> CustomTaskManager.INSTANCE.getOneTimeTaskStatus("share_once", status(r))));
        // Only the move away from "not done" logs a completion.
        assertEquals(1, ShadowLog.getLogsForTag("CustomTaskManager").size());
    }

    @Test
    public void multiStepProgressGoesUpByTheReportedSteps() throws Exception {
        // Three steps with targets 3, 1 and 2, so the first target is 3.
        addTask("watch_video", "[{desc:'看视频', step_value:3, reward_type:'gold', reward_amount:30},"
                + "{desc:'看视频', step_value:1, reward_type:'gold', reward_amount:10},"
                + "{desc:'看视频', step_value:2, reward_type:'gold', reward_amount:20}]");
        TaskProgress first = (TaskProgress) await(r -> CustomTaskManager.INSTANCE.updateMultiTimeTask("watch_video", false, 2, progress(r)));
        // After reporting 2 steps, progress is 2 and the current target is still the first step's
        // 3.
        assertEquals(2, first.getProgress());
        assertEquals(3, first.getCurrentTargetStepValue());
        TaskProgress second = (TaskProgress) await(r -> CustomTaskManager.INSTANCE.updateMultiTimeTask("watch_video", false, 1, progress(r)));
        // 2 + 1 = 3 reaches the target of 3, so this report comes back completed.
        assertEquals(3, second.getProgress());
        assertEquals(true, second.getCompleted());
        // One completion logged per step gained.
        assertEquals(3, ShadowLog.getLogsForTag("CustomTaskManager").size());
        // An unknown task key fails with code 10001 instead of reporting progress.
        assertEquals("10001 task not found", await(r -> CustomTaskManager.INSTANCE.getMultiTimeTaskProgress("no_such_task", progress(r))));
    }

    @Test
    public void rewardComesBackAsRewardMoneyOrReachesOnFail() throws Exception {
        addTask("sign_once", "[{desc:'签到', step_value:1, reward_type:'rmb', reward_amount:30}]");
        // Before the task is done there is nothing to claim, so the reward fails with 10002.
        assertEquals("10002 no reward to take", await(r -> RewardHelper.INSTANCE.getReward("sign_once", new JSONObject(), reward(r))));
        await(r -> CustomTaskManager.INSTANCE.updateOneTimeTaskDone("sign_once", false, status(r)));
        // Once done, the reward is built from the step: type 'rmb' maps to MoneyType.RMB, amount
        // 30, and its desc becomes the content.
        RewardMoney money = (RewardMoney) await(r -> RewardHelper.INSTANCE.getReward("sign_once", new JSONObject(), reward(r)));
        assertEquals(MoneyType.RMB, money.getMoneyType());
        assertEquals(30, money.getAmount());
        assertEquals("签到", money.getContent());
    }

    /** An answer that isn't JSON, or a step that isn't an object, reaches onFailed as an illegal response. */
    @Test
    public void unreadableAnswersReachOnFailed() throws Exception {
        LuckyCatToBConfigManager server = LuckyCatToBConfigManager.getInstance();
        addTask("read_news", "[{desc:'看资讯', step_value:1, reward_type:'gold', reward_amount:10}]");
        String page = "<html>502 Bad Gateway</html>";
        // Valid JSON with err_no 0, but reward_steps holds the bare number 1.
        String stepNotObject = "{err_no:0, data:{step_value:1, reward_steps:[1]}}";
        // Each queued answer serves one call; reads go to the query endpoint and updates to the
        // report endpoint.
        server.answerNext("custom/query_progress", page);
        assertEquals(ILLEGAL, await(r -> CustomTaskManager.INSTANCE.getMultiTimeTaskProgress("read_news", progress(r))));
        server.answerNext("custom/report_progress", page);
        assertEquals(ILLEGAL, await(r -> CustomTaskManager.INSTANCE.updateMultiTimeTask("read_news", false, 1, progress(r))));
        server.answerNext("custom/report_progress", stepNotObject);
        assertEquals(ILLEGAL, await(r -> CustomTaskManager.INSTANCE.updateMultiTimeTask("read_news", false, 1, progress(r))));
        server.answerNext("custom/query_progress", page);
        assertEquals(ILLEGAL, await(r -> CustomTaskManager.INSTANCE.getOneTimeTaskStatus("read_news", status(r))));
        server.answerNext("custom/report_progress", page);
        assertEquals(ILLEGAL, await(r -> CustomTaskManager.INSTANCE.updateOneTimeTaskDone("read_news", false, status(r))));
        server.answerNext("custom/report_progress", stepNotObject);
        assertEquals(ILLEGAL, await(r -> CustomTaskManager.INSTANCE.updateOneTimeTaskDone("read_news", false, status(r))));
    }

    private static void addTask(String taskKey, String steps) throws Exception {
        LuckyCatToBConfigManager.getInstance().addTask(taskKey, new JSONArray(steps));
    }

    /** Runs the call, then idles the main looper until a callback has set the result. */
    private static Object await(Consumer<AtomicReference<Object>> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(result);
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, before
        // assertNotNull fails; null means "no answer yet", so every adapter sets a non-null value.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            // Idling runs callbacks posted to the main looper, while the sleep lets work on other
            // threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(result.get());
        return result.get();
    }

    /**
     * Success records the status int and failure the "code message" text, so a test compares
     * against either with one assertEquals.
     */
    private static TaskStatusListener status(AtomicReference<Object> result) {
        return new TaskStatusListener() {
            @Override public void onTaskStatus(TaskStatus taskStatus) { result.set(taskStatus.getStatus()); }
            @Override public void onFailed(int errCode, String errMsg) { result.set(errCode + " " + errMsg); }
        };
    }

    /**
     * The whole TaskProgress is kept so tests can read progress, target and completion from it.
     */
    private static TaskProgressCallback progress(AtomicReference<Object> result) {
        return new TaskProgressCallback() {
            @Override public void onTaskProgress(TaskProgress taskProgress) { result.set(taskProgress); }
            @Override public void onFailed(int errCode, String errMsg) { result.set(errCode + " " + errMsg); }
        };
    }

    /**
     * Success keeps the RewardMoney itself; failure gives the same "code message" text as the
     * other adapters.
     */
    private static RewardCallback reward(AtomicReference<Object> result) {
        return new RewardCallback() {
            @Override public void onSuccess(RewardMoney rewardMoney) { result.set(rewardMoney); }
            @Override public void onFail(int errorCode, String errorMsg) { result.set(errorCode + " " + errorMsg); }
        };
    }
}
