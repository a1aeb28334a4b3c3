package app.lanveren.org.rosarioapp.model.ui;

/**
 * Un trozo del texto de la oración, entre dos puntos, que TtsController resalta y dice.
 */
public class TextSegment {

    private int start;
    private int end;
    private String text;
    private boolean spoken;

    public TextSegment(int start, int end, String text, boolean spoken) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.spoken = spoken;
    }

    public String getText() {
        return text;
    }

    public void setSpoken(boolean spoken) {
        this.spoken = spoken;
    }
}
