package com.dradalia.util;

import java.io.File;
import java.io.IOException;

/**
 * Folder helpers for the app's files on external storage.
 */
public class FileManager {

    /**
     * Creates the folder and any missing parents; an existing folder is left as it is.
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Runs chmod with the given mode (e.g. "777") on the path. Failures are only printed.
     */
    public static void changeMod(String mode, String path) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
