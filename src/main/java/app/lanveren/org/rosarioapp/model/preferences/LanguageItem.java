package app.lanveren.org.rosarioapp.model.preferences;

/**
 * Fila del selector de idioma: bandera, etiqueta mostrada ("SPA") y codigo del idioma ("es").
 */
public class LanguageItem {

    private int flagRes;
    private String label;
    private String code;

    public LanguageItem(int flagRes, String label, String code) {
        this.flagRes = flagRes;
        this.label = label;
        this.code = code;
    }

    public int getFlagRes() {
        return flagRes;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }
}
