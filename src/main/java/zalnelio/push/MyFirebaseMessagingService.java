package zalnelio.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.d;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

    @Override
    public void b(String s) {
        super.b(s);
        Log.e("NEW_TOKEN",s);
    }

    @Override
    public void a(d remoteMessage) {
        super.a(remoteMessage);
    }
}
