/*
 * Receives the device id once ready; initOaid passes the OAID here.
 */
package app.callback;

public interface IdListener {
    void onIdReady(String oaid);
}
