/*
 * The start (not app code): the app's host here is Robolectric. It starts the stand-ins from
 * stubs/ on this machine, opens the launcher screen MainActivityAccesCodeQRCode, writes a PNG of
 * it to target/start.png and prints the texts it shows. Run it with the README's start command.
 */
package com.zendenia.start;

import android.app.Activity;

import com.zendenia.main.MainActivityAccesCodeQRCode;
import com.zendenia.stubs.HotelServices;
import com.zendenia.stubs.InformationServices;
import com.zendenia.stubs.IpCamera;
import com.zendenia.stubs.RoomController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        new RoomController().begin();
        new HotelServices().begin();
        new InformationServices().begin();
        new IpCamera().begin();
        System.out.println("Stand-ins: room controller 127.0.0.1:" + RoomController.PORT
                + ", hotel web services 127.0.0.1:" + HotelServices.PORT + ", information services 127.0.0.1:" + InformationServices.PORT + ", IP camera 127.0.0.1:80");
        Activity activity = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        ShadowLooper.idleMainLooper();
        File png = new File("target/start.png");
        Screen.save(activity, png);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
