package app.model;

/**
 * A greenrobot EventBus event for the settings page: enabled re-reads the withdraw info, otherwise
 * text is shown.
 */
public class ToggleItem {

    private boolean enabled;
    private String text;

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
