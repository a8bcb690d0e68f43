/*
 * Checks ImageSave.imageNetDownLoad through its listener. An image served by a local HttpServer
 * must give "begin" and then "success:" with a non-empty file that was passed to the media
 * scanner. A port with nothing behind it must give exactly "begin" and then "error:bitmap is
 * null". download records each callback as text and blocks until a success or an error arrives.
 * ShadowMediaImages is installed through @Config so the save can reach MediaStore.
 */
package com.torvolio.ad.util.imagesave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.torvolio.ad.ShadowMediaImages;
import com.xuexiang.xutil.XUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaImages.class)
public class ImageSaveTest {

    /** Runs imageNetDownLoad and returns the events in order ("begin", "success:path" or "error:msg"). */
    private List<String> download(Context context, String url) throws Exception {
        // Callbacks may run on another thread, so the list uses copy-on-write and never needs a
        // lock while the test reads it.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        new ImageSave().imageNetDownLoad(context, url, new ImageSave.OnImageLoadListener() {
            @Override
            public void onBegin() {
                events.add("begin");
            }

            @Override
            public void onSuccess(String path) {
                events.add("success:" + path);
                // Only onSuccess and onError release the latch; onBegin alone does not end the
                // wait.
                done.countDown();
            }

            @Override
            public void onError(String msg) {
                events.add("error:" + msg);
                done.countDown();
            }
        });
        // Fails the test if neither a success nor an error arrives within 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return events;
    }

    @Test
    public void servedImageIsSavedAndScanned() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back from the server address when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            // Sending the exact length tells the client where the body ends, so it gets the whole
            // PNG.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        XUtil.init(context);
        try {
            List<String> events = download(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png");
            assertEquals("begin", events.get(0));
            // The text after "success:" is the saved path, and it is the same string the media
            // scanner recorded.
            String path = events.get(1).substring("success:".length());
            assertTrue(new File(path).length() > 0);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableUrlReportsNullBitmap() throws Exception {
        // Nothing normally listens on loopback port 1, so the connection fails and the listener
        // reports a null bitmap, with no "success" event.
        List<String> events = download(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/img.png");
        assertEquals(List.of("begin", "error:bitmap is null"), events);
    }
}
