package app.lanveren.org.rosarioapp.model.preferences;

/**
 * One deceased entry: the name (title) and the action (subtitle); the placeholder row carries the
 * no_found_data string as its title.
 */
public class DifuntoItem {
    private String title;
    private String subtitle;

    public DifuntoItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
