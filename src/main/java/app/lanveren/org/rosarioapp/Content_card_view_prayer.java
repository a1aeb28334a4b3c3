/*
 * Displays one prayer from the launching intent's extras: a title, an HTML body and a drop-cap
 * letter, over a fixed background image.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

public class Content_card_view_prayer extends AppCompatActivity {

    private TextView titleView,subtitleView,dropCapView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_card_view_prayer);

        // getExtras() returns null when the intent carries no extras, so the caller must put
        // title, content and dropCap in the intent.
        Bundle bundle = getIntent().getExtras();

        String title=bundle.getString("title") ;
        String content=bundle.getString("content") ;
        String dropCap=bundle.getString("dropCap") ;

        titleView=(TextView)findViewById(R.id.tvTitleContentCard_view);
        subtitleView=(TextView)findViewById(R.id.tvSubTitleContentCard_view);
        dropCapView=(TextView)findViewById(R.id.tvDropCap);

        titleView.setText(title);
        // Turning off font padding removes the extra space the font would add above and below the
        // body text.
        subtitleView.setIncludeFontPadding(false);
        // Html.fromHtml turns the content markup into styled text before it is shown.
        subtitleView.setText(Html.fromHtml(content));
        dropCapView.setText(dropCap);

        ((ScrollView)findViewById(R.id.scrollView)).setBackgroundResource(R.drawable.fondohojaback);
    }


}
