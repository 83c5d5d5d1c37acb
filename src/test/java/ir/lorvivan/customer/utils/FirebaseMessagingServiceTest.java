/*
 * Robolectric tests that feed data-only messages to FirebaseMessagingService.onMessageReceived and
 * read back what it posts through the shadow NotificationManager. They check the channel, the
 * title and text, the per-notification number, and the tap intent that opens SplashActivity with
 * the message's type and link. They also check that a loaded picture is shown big, that a failed
 * picture still posts, and that untitled messages post nothing. JUnit makes a new test instance
 * per test, so each test gets its own service and manager fields.
 */
package ir.lorvivan.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import ir.lorvivan.customer.R;
import ir.lorvivan.customer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    private final FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
    private final NotificationManager manager =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException when
     * reading pairs[i + 1]. The bundle becomes the message's data map.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /**
     * Lists the notifications currently posted to the shadowed manager; cancelAll empties it.
     */
    private List<Notification> posted() {
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aMessageBecomesANotificationThatOpensTheNotificationSplash() {
        service.onMessageReceived(message("title", "New offer", "body", "Two offers wait", "type", "offer",
                "link", "https://www.service.example/offers/7"));

        // The single message should produce exactly one entry, and it is read at index 0.
        Notification notification = posted().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_channel_id), notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("New offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two offers wait", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, notification.number);
        // The shadow exposes the Intent wrapped by the PendingIntent, so its target and extras can
        // be checked.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("offer", tap.getStringExtra("type"));
        assertEquals("https://www.service.example/offers/7", tap.getStringExtra("link"));

    }

    @Test
    public void eachNotificationKeepsItsOwnMessageAndCountsUp() throws Exception {
        service.onMessageReceived(message("title", "First", "type", "offer", "link", "https://www.service.example/1"));
        Thread.sleep(5);
        service.onMessageReceived(message("title", "Second", "type", "news"));

        assertEquals(2, posted().size());
        for (Notification notification : posted()) {
            // Each notification is matched by its title rather than by list position, so the test
            // does not depend on posting order.
            boolean first = notification.extras.getString(Notification.EXTRA_TITLE).equals("First");
            assertEquals(first ? 1 : 2, notification.number);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(first ? "offer" : "news", tap.getStringExtra("type"));
            // The second message carried no link, so its intent extra must be absent rather than
            // carried over from the first.
            assertEquals(first ? "https://www.service.example/1" : null, tap.getStringExtra("link"));
        }
    }

    @Test
    public void aPictureThatLoadsIsShownBig() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compresses an 8x8 bitmap into PNG bytes for the local server to serve.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offer.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            // The picture must be fetched before onMessageReceived returns, because the finally
            // block stops the server before the assertions run.
            service.onMessageReceived(message("title", "Offer", "body", "See it", "picture",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/offer.png"));
        } finally {
            server.stop(0);
        }

        Notification notification = posted().get(0);
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // With the big picture shown, the body is expected as the summary text.
        assertEquals("See it", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void aPictureThatFailsStillShowsTheNotification() {
        // Covers two failure modes: an unparsable URL, and a local port where nothing is expected
        // to be listening.
        for (String picture : new String[] {"not a url", "http://127.0.0.1:1/offer.png"}) {
            // Clears earlier posts so each pass counts only its own notification.
            manager.cancelAll();
            service.onMessageReceived(message("title", "Offer", "picture", picture));

            assertEquals(1, posted().size());
            assertNull(posted().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        }
    }

    @Test
    public void messagesWithoutATitleAreDropped() {
        // Both an empty message and one with only a body must post nothing.
        service.onMessageReceived(message());
        service.onMessageReceived(message("body", "No title"));

        assertTrue(posted().isEmpty());
    }
}
