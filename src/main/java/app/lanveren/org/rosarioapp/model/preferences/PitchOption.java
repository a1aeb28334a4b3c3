package app.lanveren.org.rosarioapp.model.preferences;

/**
 * A pitch choice: the label shown and the weight compared against the current pitch rate.
 */
public class PitchOption {

    private String label;
    private float weight;

    public PitchOption() {}

    public PitchOption(String label, float weight) {
        this.label = label;
        this.weight = weight;
    }

    public String getLabel() {
        return label;
    }

    public float getWeight() {
        return weight;
    }
}
