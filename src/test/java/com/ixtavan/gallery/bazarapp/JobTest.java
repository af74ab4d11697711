package com.ixtavan.gallery.bazarapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stub.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BackendServer server;
    private HttpServer failing;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("bazar.server", server.url());
        FirebaseDatabase.reset();
        // The support FileProvider keeps the folders it found in a static cache; each test has its own.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopBackend() {
        server.stop();
        if (failing != null) failing.stop(0);
    }

    /** Points the app at a server that answers every request with this HTTP status and an empty body. */
    protected void serverAnswers(int status) throws IOException {
        if (failing != null) failing.stop(0);
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("bazar.server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** One table of the stand-in's live data, for a test to change what the server answers. */
    protected JsonArray table(String name) throws ReflectiveOperationException {
        Field f = BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        return ((JsonObject) f.get(server)).getAsJsonArray(name);
    }

    /** Points the app back at the backend stand-in. */
    protected void serverWorks() {
        System.setProperty("bazar.server", server.url());
    }

    /** Lets time pass on the main looper (delayed tasks run). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (server answers arrive from other threads). */
    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Draws the activity's window into a PNG file (with @GraphicsMode(NATIVE)). */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
