// Stand-in for Firebase Cloud Messaging's remote message, which no registry serves: the stand-in
// service never receives one, and the app reads nothing from it.
package com.google.firebase.messaging;

public class RemoteMessage {
}
