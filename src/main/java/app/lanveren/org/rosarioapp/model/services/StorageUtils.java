package app.lanveren.org.rosarioapp.model.services;

import android.os.Environment;

public class StorageUtils {

    // La memoria externa admite escritura solo cuando esta montada
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
