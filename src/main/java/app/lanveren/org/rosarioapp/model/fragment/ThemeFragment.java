/*
 * Renders one page of a theme picker: a sample screen whose backgrounds, bead images and colors
 * show either the saved theme or one of five preset themes, chosen by the page index. onCreateView
 * reads the saved theme from preferences, finds the preview views and calls applyTheme, which
 * paints them and also stores the chosen ids and button color in view tags. The finish button's
 * click handler reads those tags back, writes them through saveTheme and closes the host activity,
 * so the tags are what links the preview to the saved values.
 */
package app.lanveren.org.rosarioapp.model.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.preferences.DrawableResolver;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

public class ThemeFragment extends Fragment {

    /**
     * Page position: 0 previews the saved theme, and 1 to 5 select the presets.
     */
    private int index;
    /**
     * Header and footer color from the arguments; the preset pages use it, while page 0 uses the
     * saved header color instead.
     */
    private String headerColor;
    private String themeTitle;
    /**
     * Created in onCreateView; saveTheme depends on it, which holds because saving runs only from
     * a click on the built view.
     */
    private PreferencesManager prefs;
    private LinearLayout imageBackgroundLayout = null;
    private LinearLayout headerLayout = null;
    private LinearLayout virginBackgroundLayout = null;
    private ImageView speakImage = null;
    private ImageView option1Image = null;
    private ImageView option2Image = null;
    private ImageView bg1Image = null;
    private ImageView option3Image = null;
    private ImageView option4Image = null;
    private ImageView nextImage = null;
    private LinearLayout footerLayout = null;
    private Button finishButton = null;

    public static ThemeFragment newInstance(String color, String theme, int index) {
        ThemeFragment themeFragment = new ThemeFragment();
        Bundle args = new Bundle();
        args.putString("color", color);
        args.putInt("index", index);
        args.putString("theme", theme);
        themeFragment.setArguments(args);
        themeFragment.setRetainInstance(true);
        return themeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.headerColor = getArguments() != null ? getArguments().getString("color") : "";
        this.index = getArguments() != null ? getArguments().getInt("index") : -1;
        this.themeTitle = getArguments() != null ? getArguments().getString("theme") : "";
    }

    /**
     * Writes the five keys that onCreateView reads, so page 0 shows this theme the next time it is
     * built. apply() updates the in-memory preferences at once and writes to disk in the
     * background. The color parameters come in header-then-button order, the reverse of
     * applyTheme.
     */
    private void saveTheme(int idBackground, int idImageBackground, int idCounterImage, String colorHeader, String colorButton){
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        editor.putInt("pref_theme_background", idBackground);
        editor.putInt("pref_theme_image_background", idImageBackground);
        editor.putInt("pref_theme_counter_background", idCounterImage);
        editor.putString("pref_theme_color_hefot", colorHeader);
        editor.putString("pref_theme_color_button", colorButton);
        editor.apply();
    }

    /**
     * The tags set here are what the click handler later parses, so each id and the button color
     * must be stored on its view. The header color paints both the header and footer bars and is
     * not tagged.
     */
    private void applyTheme(Context context, int idBackground, int idImageBackground, int idCounterImage, String colorButton, String colorHeadBar){

        imageBackgroundLayout.setBackgroundResource(DrawableResolver.getFrameDrawable(context, idBackground));
        imageBackgroundLayout.setTag(idBackground);

        virginBackgroundLayout.setBackgroundResource(DrawableResolver.getAdvocationDrawable(context, idImageBackground));
        virginBackgroundLayout.setTag(idImageBackground);

        // All four small bead images and the large one share the counter id, but only the large
        // one carries the tag.
        option1Image.setBackgroundResource(DrawableResolver.getSmallBeadDrawable(context, idCounterImage));
        option2Image.setBackgroundResource(DrawableResolver.getSmallBeadDrawable(context, idCounterImage));

        bg1Image.setBackgroundResource(DrawableResolver.getBeadDrawable(context, idCounterImage));
        bg1Image.setTag(idCounterImage);

        option3Image.setBackgroundResource(DrawableResolver.getSmallBeadDrawable(context, idCounterImage));
        option4Image.setBackgroundResource(DrawableResolver.getSmallBeadDrawable(context, idCounterImage));

        headerLayout.setBackgroundColor(DrawableResolver.parseColor(context, colorHeadBar));
        footerLayout.setBackgroundColor(DrawableResolver.parseColor(context, colorHeadBar));

        speakImage.setBackgroundResource(DrawableResolver.getSpeakActiveDrawable(context, colorButton));

        nextImage.setBackgroundResource(DrawableResolver.getFrameDrawableByColor(context, colorButton));
        nextImage.setTag(colorButton);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_carr_theme_row, container, false);
        prefs = new PreferencesManager(this.getContext());

        // Only the index 0 branch uses these saved values.
        int savedBackground = prefs.readInt(prefs.getPreferences(), "pref_theme_background");
        int savedImageBackground = prefs.readInt(prefs.getPreferences(), "pref_theme_image_background");
        int savedCounterImage = prefs.readInt(prefs.getPreferences(), "pref_theme_counter_background");
        final String colorHeader = prefs.readString(prefs.getPreferences(), "pref_theme_color_hefot");
        final String colorButton = prefs.readString(prefs.getPreferences(), "pref_theme_color_button");

        imageBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.LlBackgroudImage);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.LlHeader);
        virginBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.LlBackgroundVirgen);
        speakImage = (ImageView) rootView.findViewById(R.id.iwSpeak);
        option1Image = (ImageView) rootView.findViewById(R.id.iwB1);
        option2Image = (ImageView) rootView.findViewById(R.id.iwB2);
        bg1Image = (ImageView) rootView.findViewById(R.id.iwBG1);
        option3Image = (ImageView) rootView.findViewById(R.id.iwB3);
        option4Image = (ImageView) rootView.findViewById(R.id.iwB4);
        nextImage = (ImageView) rootView.findViewById(R.id.iwNext);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.LlFooter);
        finishButton = (Button) rootView.findViewById(R.id.btnFinalizar);

        // Example: index 2 applies background 8, image background 1, counter 6 and button color
        // green, with the header color from the arguments; a click on this page then saves exactly
        // those values.
        if(index == 0){
            applyTheme(rootView.getContext(), savedBackground, savedImageBackground, savedCounterImage, colorButton, colorHeader);
        }else if(index == 1){
            applyTheme(rootView.getContext(), 0, 1, 0, "blue", headerColor);
        }else if(index == 2){
            applyTheme(rootView.getContext(), 8, 1, 6, "green", headerColor);
        }else if(index == 3){
            applyTheme(rootView.getContext(), 1, 1, 2, "orange", headerColor);
        }else if(index == 4){
            applyTheme(rootView.getContext(), 5, 1, 4, "purple", headerColor);
        }else if(index == 5){
            applyTheme(rootView.getContext(), 6, 1, 3, "gray", headerColor);
        }

        finishButton.setText(themeTitle);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 already shows the saved theme, so a click there saves nothing and leaves
                // the activity open.
                if(index != 0) {
                    System.out.println("Click data: ");

                    // The tags hold the Integer ids or the String color set by applyTheme;
                    // toString and parseInt turn them back into ids.
                    int idBackground = Integer.parseInt(imageBackgroundLayout.getTag().toString());
                    int idImageBackground = Integer.parseInt(virginBackgroundLayout.getTag().toString());
                    int idCounterImage = Integer.parseInt(bg1Image.getTag().toString());
                    // The header color comes from the arguments rather than a tag, since
                    // applyTheme tags only the button color.
                    String colorHeader = ThemeFragment.this.headerColor;
                    String colorButton = nextImage.getTag().toString();

                    saveTheme(idBackground, idImageBackground, idCounterImage, colorHeader, colorButton);

                    // The cast that follows requires the view's context to be an Activity;
                    // finishing it closes the picker after the toast.
                    Toast.makeText(rootView.getContext(), rootView.getResources().getString(R.string.theme_selected), Toast.LENGTH_SHORT).show();
                    ((Activity)rootView.getContext()).finish();
                }
            }
        });

        return rootView;
    }
}
