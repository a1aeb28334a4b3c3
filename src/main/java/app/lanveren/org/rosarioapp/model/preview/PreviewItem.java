package app.lanveren.org.rosarioapp.model.preview;

import app.lanveren.org.rosarioapp.model.prayer.PrayerItem;

/**
 * Una fila de la lista de vista previa: imagen de la cuenta, título y subtítulo, como una tarjeta
 * de oración.
 */
public class PreviewItem extends PrayerItem {

    public PreviewItem(int imageResId, String title, String subtitle) {
        super(imageResId, title, subtitle);
    }
}
