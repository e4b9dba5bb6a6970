package cn.smssdk;

/**
 * Stand-in for the SMSSDK's event callback (cn.smssdk.EventHandler). afterEvent runs on a worker
 * thread.
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
