/*
 * Replacement for the MJPEG streaming library's MjpegInputStream, which no reachable registry
 * serves. Only the members that the app calls.
 */
package com.example.ipcamstreaming.MjpegView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class MjpegInputStream extends DataInputStream {

    public MjpegInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }
}
