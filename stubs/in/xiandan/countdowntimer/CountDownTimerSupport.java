// Stands in for CountDownTimerSupport (xiandanin/CountDownTimerSupport, not served): a countdown
// on the main looper that can be paused and resumed.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownTimerSupport {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final long countDownInterval;
    private long millisInFuture;
    private long millisLeft;
    private long endTime;
    private boolean running;
    private boolean paused;
    private OnCountDownTimerListener listener;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.millisLeft = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /** The length the next reset() counts from. */
    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /** Counts down what is left (the full length unless paused), ticking at once. */
    public void start() {
        if (running) return;
        if (millisLeft <= 0) millisLeft = millisInFuture;
        running = true;
        paused = false;
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        handler.post(tick);
    }

    public void pause() {
        if (!running) return;
        millisLeft = getMillisUntilFinished();
        running = false;
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (paused) start();
    }

    public void stop() {
        boolean active = running || paused;
        reset();
        if (active && listener != null) listener.onCancel();
    }

    /** Back to the full length, not counting, telling no one. */
    public void reset() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
        millisLeft = millisInFuture;
    }

    public long getMillisUntilFinished() {
        return running ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : millisLeft;
    }

    private void tick() {
        long left = getMillisUntilFinished();
        if (left <= 0) {
            running = false;
            millisLeft = 0;
            if (listener != null) listener.onFinish();
            return;
        }
        if (listener != null) listener.onTick(left);
        if (running) handler.postDelayed(tick, Math.min(countDownInterval, left));
    }
}
