/*
 * Checks whether notifications can be shown on a given channel and registers notification channels
 * with the system. Both methods only use the channel API on Android O or later; before that the
 * check falls back to the app-wide setting and channel creation does nothing.
 */
package com.telravik.reactnative.pushnotification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;

import com.telravik.reactnative.pushnotification.attributes.ChannelAttributes;
import com.telravik.reactnative.pushnotification.util.SystemServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {

    private final Context context;

    public ChannelManager(@NonNull Context context) {
        this.context = context;
    }

    public boolean isChannelEnabled(@Nullable String channelId) {
        boolean isChannelEnabled = NotificationManagerCompat.from(context)
                .areNotificationsEnabled();

        // If notifications are blocked app-wide the result stays false; a null id or a pre-O
        // device keeps the app-wide result, while a missing channel or one set to IMPORTANCE_NONE
        // counts as disabled.
        if (isChannelEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
            final NotificationChannel channel = SystemServiceUtil.getNotificationManager(context)
                    .getNotificationChannel(channelId);

            isChannelEnabled = channel != null &&
                    channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }

        return isChannelEnabled;
    }

    public void createChannels(@NonNull List<ChannelAttributes> channelAttributes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final List<NotificationChannel> channels = new ArrayList<>();

            for (final ChannelAttributes channel : channelAttributes) {
                channels.add(channel.toChannel(context));
            }

            // Every attribute set is converted first, then all channels are submitted in a single
            // call.
            SystemServiceUtil.getNotificationManager(context).createNotificationChannels(channels);
        }
    }
}
