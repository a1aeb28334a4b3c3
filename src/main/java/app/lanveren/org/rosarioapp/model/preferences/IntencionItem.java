/*
 * Holds one intention's text, which IntencionAdapter shows and compares with the placeholder
 * string.
 */
package app.lanveren.org.rosarioapp.model.preferences;

public class IntencionItem {
    private String text;

    public IntencionItem() {}

    public IntencionItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
