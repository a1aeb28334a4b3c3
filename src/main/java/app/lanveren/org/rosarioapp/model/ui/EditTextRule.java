package app.lanveren.org.rosarioapp.model.ui;

import android.widget.EditText;

/**
 * Provee funcionalidad para evaluar los edittext requeridos
 */
public abstract class EditTextRule {


    /**
     * Every check in this base class answers false. A subclass must override the checks it relies
     * on.
     */
    boolean validateField(EditText e) {
        return false;
    }

    boolean validateFieldAt(EditText e, int autofocusIfIllegalAt) {
        return false;
    }

    boolean isFieldFilled(EditText e) {
        return false;
    }

    boolean isFieldFilledAt(EditText e, int autofocusIfIllegalAt) {
        return false;
    }

    boolean hasFieldError(EditText e) {
        return false;
    }

}
