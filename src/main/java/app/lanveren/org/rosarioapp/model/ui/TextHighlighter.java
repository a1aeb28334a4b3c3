/*
 * Paints a fixed background color behind text in a TextView, either over all of its current text
 * or over a trimmed sentence that is then followed by an unhighlighted period.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.widget.ScrollView;
import android.widget.TextView;

public class TextHighlighter {

    public static final void highlight(TextView tv) {

        String valor = tv.getText().toString();
        // Only the plain string is kept, so any earlier spans or styling are dropped.
        Spannable wordtoSpan = Spannable.Factory.getInstance().newSpannable(valor);
        wordtoSpan.setSpan(new BackgroundColorSpan(Color.rgb(238, 239, 100)), 0, valor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(wordtoSpan);

    }

    public static final void highlightAndScroll(TextView tv, String plainText, ScrollView scrollView){
        String valor = plainText.trim();
        // Example: "  Ave " becomes "Ave." with its first 3 characters highlighted, so the period
        // lies outside the span. The scroll view jumps to the top before the new text is set.
        Spannable wordtoSpan = Spannable.Factory.getInstance().newSpannable(valor + ".");
        wordtoSpan.setSpan(new BackgroundColorSpan(Color.rgb(238, 239, 100)), 0, valor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scrollView.scrollTo(0, 0);
        tv.setText(wordtoSpan);
    }
}
