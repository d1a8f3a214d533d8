/*
 * Single-method callback handing back one string result, as fetchQueryId uses it.
 */
package app.build.callback;

public interface StringCallback {
    void onResult(String result);
}
