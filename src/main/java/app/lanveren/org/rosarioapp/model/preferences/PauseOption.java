package app.lanveren.org.rosarioapp.model.preferences;

/**
 * Pairs the label shown to the user with the pause in milliseconds it selects.
 */
public class PauseOption {
    private String label;
    private int millis;

    public PauseOption(String label, int millis) {
        this.label = label;
        this.millis = millis;
    }

    public String getLabel() {
        return label;
    }

    public int getMillis() {
        return millis;
    }
}
