/*
 * Static helpers that copy an image file into the shared gallery through MediaStore, and that
 * write or read plain text on the system clipboard.
 */
package com.shentu.commonlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtil {

    /**
     * Copies an image file into the system gallery; false when the file is missing or can't be
     * copied.
     */
    public static boolean saveImageToSystemMedia(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The MIME type is fixed at PNG for every file; only the display name comes from the file
        // itself.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert creates an empty gallery entry first; a null URI means the provider refused
        // it, and then nothing is written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        // Both streams close when the block ends, on failure as well, and any exception is logged
        // and turned into false.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Copies in 8 KB chunks and writes len bytes each round, since a read may return fewer
            // than the buffer holds; for example, a 20000-byte file goes out as 8192, 8192 and
            // 3616, and the next read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            return false;
        }
    }

    public static void setPasteboardText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with one plain-text item labelled text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The clipboard's first item as text, or "" when it holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a URI or an intent, into text; the null
        // check keeps the method from ever returning null.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
