/*
 * Loads a typeface from the app's assets once and keeps it in a static field shared by every later
 * caller, falling back to the system default font when loading fails.
 */
package app.lanveren.org.rosarioapp.model.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    private static Typeface cachedTypeface;

    public static Typeface getTypeface(Context context){
        try{
            if(cachedTypeface == null)
                cachedTypeface = Typeface.createFromAsset(context.getAssets(), FontPath.FONT.toString());
            return cachedTypeface;
        }catch (Exception e){
            return Typeface.DEFAULT;
        }
    }

    public enum FontPath{
        FONT ("fonts/CandyScript.ttf");

        private String path;

        FontPath(final String path){
            this.path = path;
        }

        public String toString(){
            return this.path;
        }
    }
}
