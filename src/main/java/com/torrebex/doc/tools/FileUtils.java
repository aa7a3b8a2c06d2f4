/*
 * Copies streams into files and hashes text. copyAsset and saveStream both create the target's
 * parent directories and hand the work to copy. Both print and swallow IOException, and saveStream
 * reports the outcome as true or false.
 */
package com.torrebex.doc.tools;

import android.content.Context;

import com.torrebex.doc.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Copies an asset into the given directory under its own name.
     */
    public static void copyAsset(String assetName, String destDir) {
        File dest = new File(destDir, assetName);
        // An asset name with folders, such as "a/b.txt", needs those folders under destDir before
        // the file can be opened.
        dest.getParentFile().mkdirs();
        try (InputStream in = BaseApplication.getAppContext().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String s) {
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, a subclass of
            // IOException, so IOException is caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatting a Byte with %x treats it as unsigned, so -1 becomes "ff". The 16
                // digest bytes give 32 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the stream to the app's root directory under the given file name.
     */
    public static Boolean saveStream(InputStream in, String fileName, Context context) {
        File dest = new File(BaseApplication.rootDir + fileName);
        dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The caller's stream is closed here whether the copy succeeded or not.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream. n can be smaller than the buffer, so only
        // the first n bytes are written.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
