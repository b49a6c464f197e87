package be.mirenia.swiftp;

import android.content.Context;

import java.io.File;

/**
 * What the FTP screens and the server service share: the application context, the folder that
 * is served and the last error of a start.
 */
public class Globals {

    private static Context context;

    private static File chrootDir;

    private static String lastError;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Globals.context = context;
    }

    public static File getChrootDir() {
        return chrootDir;
    }

    public static void setChrootDir(File chrootDir) {
        Globals.chrootDir = chrootDir;
    }

    public static String getLastError() {
        return lastError;
    }

    public static void setLastError(String lastError) {
        Globals.lastError = lastError;
    }
}
