/*
 * Turns incoming Firebase data messages into system notifications that open the splash screen when
 * tapped. onMessageReceived drops messages without a data payload or a "title" entry and hands the
 * rest to showNotification. showNotification builds the notification from the "title", "body" and
 * optional "picture" entries. createContentIntent packs "type" and any "link" into the tap intent,
 * which is keyed by the same id the notification is posted under. A per-instance counter supplies
 * the badge number.
 */
package ir.lorvivan.customer.utils;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;

import ir.lorvivan.customer.R;
import ir.lorvivan.customer.activity.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public final class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Counts the notifications shown by this service instance and is never reset here, so the
     * badge number grows with each message handled.
     */
    private int notificationCount;

    private final PendingIntent createContentIntent(Map<String, String> data, int requestCode) {
        Intent intent = new Intent(this, SplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", data.get("type"));

        // "link" is added only when present, so the splash screen gets no "link" extra at all for
        // messages that lack it.
        if (data.get("link") != null) {

            bundle.putString("link", data.get("link"));
        }

        intent.putExtras(bundle);

        // The request code is the notification's id, so each notification keeps its own message's
        // extras instead of sharing one PendingIntent.
        return PendingIntent.getActivity(
                this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private final void showNotification(Map<String, String> data) {
        // The millisecond clock cut to an int gives messages arriving at different milliseconds
        // different ids, so each stays a separate notification instead of replacing the last.
        int id = (int) System.currentTimeMillis();
        PendingIntent contentIntent = createContentIntent(data, id);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));
        notificationBuilder.setContentTitle(data.get("title"));
        notificationBuilder.setContentText(data.get("body"));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo_512_web));

        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        notificationBuilder.setLights(Color.BLUE, 1000, 300);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setVibrate(new long[]{100, 200, 300, 400, 500});
        notificationBuilder.setShowWhen(true);
        // Pre-increment, so the first notification shows 1, the second 2.
        notificationBuilder.setNumber(++notificationCount);

        notificationBuilder.setSmallIcon(R.drawable.ic_logo_512_web);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);

        try {
            String currentPhoto = data.get("picture");

            // An absent or empty "picture" skips the download and keeps the plain text layout.
            if (currentPhoto != null && !"".equals(currentPhoto)) {
                URL url = new URL(currentPhoto);
                Bitmap picture;
                // Try-with-resources closes the connection's stream even when decoding throws.
                try (InputStream stream = url.openConnection().getInputStream()) {
                    picture = BitmapFactory.decodeStream(stream);
                }

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(picture);
                bigPictureStyle.setSummaryText(data.get("body"));
                notificationBuilder.setStyle(bigPictureStyle);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Android 8 and later post nothing on a channel that does not exist yet.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(
                getString(R.string.notification_channel_id), NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.app_name)).build());
        notificationManager.notify(id, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();


        // Messages without a data payload, or without a "title" below, post nothing.
        if (data.isEmpty()) {
            return;
        }

        if (!data.containsKey("title")) {
            return;
        }


        showNotification(data);
    }
}
