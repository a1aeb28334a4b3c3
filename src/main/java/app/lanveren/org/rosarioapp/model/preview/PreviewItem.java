package app.lanveren.org.rosarioapp.model.preview;

/**
 * Una fila de la lista de vista previa: imagen de la cuenta, título y subtítulo.
 */
public class PreviewItem {

    private int imageResId;
    private String title;
    private String subtitle;

    public PreviewItem(int imageResId, String title, String subtitle) {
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
