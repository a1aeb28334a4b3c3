/*
 * Validates EditText contents; each check that fails with a message sets that error on the field,
 * moves focus to it and returns false, and each check that passes returns true without touching
 * the field. The checks share no state, so they can run in any order.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.widget.EditText;

public class EditTextValidator extends EditTextRule {

    @Override
    public boolean validateField(EditText textField) {
        if(textField.getText().toString().isEmpty()) {
            textField.setError("Campo Vac\u00edo");
            textField.requestFocus();
            return false;
        }else return true;
    }

    @Override
    public boolean validateMinLength(EditText textField, int minLength) {
        if(textField.getText().toString().length() < minLength ) {
            textField.setError("Ingrese m\u00e1s de " + minLength + " caracteres");
            textField.requestFocus();
            return false;
        }else return true;
    }

    // Accepts only letters with single spaces between words; an empty field is not filled
    @Override
    public boolean validateLetters(EditText textField) {
        // counter tracks consecutive whitespace and resets on each letter; hasChars turns true for
        // any accepted character, including a space, so a lone single space passes. For "ab  c"
        // the second space makes counter 2 and the check fails, while "ab c" passes.
        boolean hasChars = false;
        int counter = 0;
        for(int i=0; i<textField.getText().toString().length(); i++){
            // Character.isLetter also accepts accented and other non-ASCII letters.
            if(!Character.isLetter(textField.getText().toString().charAt(i)) && !Character.isWhitespace(textField.getText().toString().charAt(i))){
                textField.setError("Solo permite caracteres [a-zA-Z] y espacio en blanco");
                textField.requestFocus();
                return false;
            }else{
                if(Character.isWhitespace(textField.getText().toString().charAt(i))) {
                    counter++;
                    if(counter > 1){
                        textField.setError("Coloque solo un espacio en blanco entre palabras");
                        textField.requestFocus();
                        return false;
                    }
                }
                else counter = 0;
                hasChars = true;
            }
        }
        // An empty field returns false here without setting an error or moving focus.
        return hasChars;
    }

    @Override
    public boolean validateMaxLength(EditText textField, int maxLength) {
        if(textField.getText().toString().length() > maxLength ) {
            textField.setError("El m\u00e1ximo de caracteres aceptados es de " + maxLength);
            // The text is cut to its first maxLength characters, so with maxLength 5 the text
            // abcdefg becomes abcde; this call still returns false.
            textField.setText(textField.getText().toString().substring(0, maxLength));
            textField.requestFocus();
            return false;
        }else return true;
    }

    @Override
    public boolean validateNoDot(EditText textField) {
        if(textField.getText().toString().contains(".")) {
            textField.setError("No puede contener el caracter punto (.)");
            textField.requestFocus();
            return false;
        }else return true;
    }
}
