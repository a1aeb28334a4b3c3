/*
 * Holds one prayer card: a drawable resource id and two strings. They are set once in the
 * constructor and only read back, since the class has no setters.
 */
package app.lanveren.org.rosarioapp.model.prayer;

/**
 * Una tarjeta de oracion: imagen, titulo y resumen.
 */
public class PrayerItem {

    private int imageResId;
    private String title;
    private String subtitle;

    public PrayerItem(int imageResId, String title, String subtitle) {
        this.imageResId = imageResId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
