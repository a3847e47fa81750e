/*
 * Starts the local SocialLinkServer on a port it reports back and points the app at it through the
 * sociallink.base_url system property. It then launches IntroActivity under Robolectric with
 * native graphics, saves a PNG of the whole window and prints every visible, non-empty text in it.
 */
package com.norrivik.client.sociallink;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.SocialLinkServer;

import com.norrivik.client.sociallink.AppIntro.IntroActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine: the stand-in server runs with stubs/server/sample-data.tsv, the
 * launcher activity starts under Robolectric, its screen is written to target/start.png and the
 * texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SocialLinkServer server = SocialLinkServer.start(Paths.get("stubs/server/sample-data.tsv"), 0);
        // The base URL is set before the activity is created, so anything the launch reads from
        // this property already sees the local server's port.
        System.setProperty("sociallink.base_url", "http://127.0.0.1:" + server.port() + "/");
        Activity activity = Robolectric.setupActivity(IntroActivity.class);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes its size from the decor view, which setupActivity has already measured
        // and laid out, so drawing the root captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
        server.stop();
    }

    private static void printTexts(View view) {
        // A text is printed only if it is shown, covers some area on screen and is not empty.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited in index order after their parent, so texts print depth first,
        // outermost view first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
