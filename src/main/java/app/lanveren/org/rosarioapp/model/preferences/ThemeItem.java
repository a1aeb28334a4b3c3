package app.lanveren.org.rosarioapp.model.preferences;

/**
 * Fila de las listas de temas: imagen, titulo y subtitulo (ThemeAdapter, ThemeListAdapter).
 */
public class ThemeItem {

    private int imageRes;
    private String title;
    private String subtitle;

    public ThemeItem(int imageRes, String title, String subtitle) {
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
