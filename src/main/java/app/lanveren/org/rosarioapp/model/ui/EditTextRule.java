/*
 * Abstract base for checks on EditText fields: required, minimum and maximum length, letters only,
 * no dot. Each check is package-private and returns false in this class, so it passes only where a
 * subclass overrides it.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.widget.EditText;

/**
 * Provee funcionalidad para evaluar los edittext requeridos
 */
public abstract class EditTextRule {


    boolean validateField(EditText textField) {
        return false;
    }

    boolean validateMinLength(EditText textField, int minLength) {
        return false;
    }

    boolean validateLetters(EditText textField) {
        return false;
    }

    boolean validateMaxLength(EditText textField, int maxLength) {
        return false;
    }

    boolean validateNoDot(EditText textField) {
        return false;
    }

}
