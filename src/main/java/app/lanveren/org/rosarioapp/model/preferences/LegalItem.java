package app.lanveren.org.rosarioapp.model.preferences;

/**
 * One row of the legal dialog: what the app ships with, the colour behind its title (a colour
 * value, not a resource id) and its licence.
 */
public class LegalItem {
    private String title;
    private int color;
    private String subtitle;

    public LegalItem(String title, int color, String subtitle) {
        this.title = title;
        this.color = color;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
