/*
 * Pairs a drawable resource id, which SimpleThemeAdapter shows, with a title; the empty
 * constructor leaves id 0 and title null.
 */
package app.lanveren.org.rosarioapp.model.preferences;

public class ThemeOption {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ThemeOption()
    {

    }

    public ThemeOption(int id, String title)
    {
        this.id = id;
        this.title = title;
    }
}
