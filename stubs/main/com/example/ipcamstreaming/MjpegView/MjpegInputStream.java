/*
 * Replacement for the MJPEG streaming library's MjpegInputStream, which no reachable registry
 * serves. Only the members that the app calls, and the frame reader that MjpegView plays.
 */
package com.example.ipcamstreaming.MjpegView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A multipart/x-mixed-replace body, read one image/jpeg part (with Content-Length) at a time. */
public class MjpegInputStream extends DataInputStream {

    public MjpegInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    /**
     * Skips to the next part, reads its headers up to the empty line and decodes its
     * Content-Length bytes. Null at the end of the stream (or for bytes that are no image).
     */
    public synchronized Bitmap readMjpegFrame() throws IOException {
        int length = -1;
        String line;
        while ((line = readHeaderLine()) != null) {
            if (line.isEmpty()) {
                if (length >= 0) {
                    break;
                }
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        if (line == null) {
            return null;
        }
        byte[] jpeg = new byte[length];
        readFully(jpeg);
        return BitmapFactory.decodeByteArray(jpeg, 0, length);
    }

    /** One line without its CR LF, or null at the end of the stream. */
    private String readHeaderLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }
}
