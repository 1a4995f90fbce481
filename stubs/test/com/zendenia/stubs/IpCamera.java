/*
 * Stand-in for the room's IP cameras (a device), as ../shared/protocol.md part 3 says: after a
 * Basic challenge it streams MJPEG (multipart/x-mixed-replace, one image/jpeg part with
 * Content-Length per frame) at /control/faststream.jpg?stream=full, the camera screen's path, and
 * at /MJPEG.CGI, the older door screen's path. User admin; each path has its own password. The
 * frames are a few small JPEG pictures that it draws itself: a coloured field with a white square
 * that moves from frame to frame.
 */
package com.zendenia.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public class IpCamera extends NanoHTTPD {

    /** The cameras' HTTP port: both screens build their URLs from a bare host. */
    public static final int PORT = 80;
    public static final String USER = "admin";
    public static final String FAST_STREAM = "/control/faststream.jpg";
    public static final String MJPEG_CGI = "/MJPEG.CGI";
    public static final int WIDTH = 160, HEIGHT = 120, FRAMES = 4;
    private static final String BOUNDARY = "frame";
    private static final int[] COLOURS = {0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A};

    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final List<byte[]> frames = new ArrayList<>();
    /** Requests that carried credentials which were refused. */
    public volatile int refused;

    /** The passwords that the app's two callers send: the camera screen's and the door screen's. */
    public IpCamera() {
        this(PORT, "CAMERA_PASSWORD", "");
    }

    public IpCamera(int port, String fastStreamPassword, String mjpegCgiPassword) {
        super("127.0.0.1", port);
        passwords.put(FAST_STREAM, fastStreamPassword);
        passwords.put(MJPEG_CGI, mjpegCgiPassword);
        for (int i = 0; i < FRAMES; i++) {
            frames.add(frame(i));
        }
    }

    public IpCamera begin() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return this;
    }

    /** Frame i: a field of the i-th colour with a white square one step further right. */
    private static byte[] frame(int i) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        int left = 10 + i * (WIDTH - 60) / (FRAMES - 1);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean square = x >= left && x < left + 40 && y >= 40 && y < 80;
                image.setRGB(x, y, square ? 0xFFFFFF : COLOURS[i % COLOURS.length]);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String password = passwords.get(session.getUri());
        if (password == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        String authorization = session.getHeaders().get("authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
        if (!expected.equals(authorization)) {
            if (authorization != null) {
                refused++;
            }
            Response challenge = newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "Unauthorized");
            challenge.addHeader("WWW-Authenticate", "Basic realm=\"IP Camera\"");
            return challenge;
        }
        return newChunkedResponse(Response.Status.OK, "multipart/x-mixed-replace; boundary=" + BOUNDARY, new Stream());
    }

    /** The endless multipart body: the frames in turn, one every 100 ms. */
    private class Stream extends InputStream {
        private byte[] part = new byte[0];
        private int at;
        private int next;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (at == part.length) {
                if (next > 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                part = part(frames.get(next++ % frames.size()));
                at = 0;
            }
            int n = Math.min(length, part.length - at);
            System.arraycopy(part, at, buffer, offset, n);
            at += n;
            return n;
        }

        private byte[] part(byte[] jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] head = ("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1);
            out.write(head, 0, head.length);
            out.write(jpeg, 0, jpeg.length);
            out.write('\r');
            out.write('\n');
            return out.toByteArray();
        }
    }
}
