// Stand-in for Firebase Cloud Messaging's messaging service, which no registry serves: a plain
// service that never receives a token or a message; subclasses override the callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** A new registration token was issued. */
    public void onNewToken(String token) {
    }

    /** A message was received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
