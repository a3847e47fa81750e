package com.norrivik.client.sociallink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.SocialLinkServer;

import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server with data the test writes, points the app at it, and waits for replies. */
public class TestServer {
    public static final String USER = "user\tuser_id=7\tmobile=9000000007\tpassword=pw7\tapiToken=tok7\tgroup=G1\tfirst_name=Ann"
            + "\tlast_name=Lee\temail=ann@example.org\taddress=1 Main St\tcity=Oslo\tlocation=Centre\tpin_code=0150\tprofile="
            + "\tsetting_distance=2.0\tsetting_notification=on\tbluetooth_id=AA:00\treferral=REF7";

    public static SocialLinkServer start(String... lines) throws Exception {
        Path file = Files.createTempFile("sociallink", ".tsv");
        Files.write(file, Arrays.asList(lines));
        SocialLinkServer server = SocialLinkServer.start(file, 0);
        System.setProperty("sociallink.base_url", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    public static final String FAILED = "Something went wrong, please try again";

    /** Points the app at a path the server doesn't serve: every reply is an error status with no body. */
    public static void notFound(SocialLinkServer server) {
        System.setProperty("sociallink.base_url", "http://127.0.0.1:" + server.port() + "/none/");
    }

    /** Stores the fields that a login of USER stores. */
    public static void logIn(Context context, String token) {
        for (String pair : USER.substring(5).split("\t")) {
            String[] kv = pair.split("=", 2);
            UtilitySharedPreferences.setPrefs(context, kv[0], kv[1]);
        }
        UtilitySharedPreferences.setPrefs(context, "apiToken", token);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
