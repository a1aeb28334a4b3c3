package app.lanveren.org.rosarioapp.model.preferences;

/**
 * Una voz grabada: el texto mostrado y su ruta relativa "/iso3/carpeta".
 */
public class VoiceOption {
    private String label;
    private String path;

    public VoiceOption(String label, String path) {
        this.label = label;
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }
}
