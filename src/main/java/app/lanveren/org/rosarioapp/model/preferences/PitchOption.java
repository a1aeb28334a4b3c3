package app.lanveren.org.rosarioapp.model.preferences;

/**
 * A pitch choice: the label shown and the pitch compared against the current pitch rate.
 */
public class PitchOption {

    private String label;
    private float pitch;

    public PitchOption() {}

    public PitchOption(String label, float pitch) {
        this.label = label;
        this.pitch = pitch;
    }

    public String getLabel() {
        return label;
    }

    public float getPitch() {
        return pitch;
    }
}
