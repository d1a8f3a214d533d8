// Stands in for CountDownTimerSupport's listener (xiandanin/CountDownTimerSupport, not served).
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    /** Fired by stop() on a timer that is running or paused. */
    void onCancel();
}
