package app.lanveren.org.rosarioapp.model.services;

/**
 * Hijo del nodo "Links": nombre de un archivo de audio de la voz.
 */
public class VoiceFile {

    private String file;

    public VoiceFile() {

    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
