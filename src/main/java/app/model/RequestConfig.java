package app.model;

/**
 * An event for the main screen on EventBus: type says what to do, count and label carry its value.
 */
public class RequestConfig {

    private int type;
    private int count;
    private String label;
    private boolean enabled;

    public RequestConfig setType(int type) {
        this.type = type;
        return this;
    }

    public RequestConfig setCount(int count) {
        this.count = count;
        return this;
    }

    public RequestConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
