/*
 * Pairs a language radio button with its flag image view. A getter exposes the radio button, and
 * the no-argument constructor leaves both fields null.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.widget.ImageView;
import android.widget.RadioButton;

public class LanguageOption {

    private RadioButton radioButton;
    private ImageView flagView;

    public LanguageOption() {}

    public LanguageOption(RadioButton radioButton, ImageView flagView) {
        this.radioButton = radioButton;
        this.flagView = flagView;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }
}
