/*
 * Base activity whose subclasses close themselves when a local broadcast with the action
 * finish_activity is sent. onCreate registers a FinishReceiver that points back at the activity,
 * and onDestroy unregisters it, so one broadcast finishes every open subclass. It also prepares an
 * empty long Toast and offers getActivity for use inside anonymous classes.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

public class BaseActivity extends Activity {
    Toast toast;
    FinishReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        receiver = new FinishReceiver();
        // Set before registering, since onReceive calls finish on this reference.
        receiver.baseActivity = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a subclass that overrides either method must
        // call super.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    class FinishReceiver extends BroadcastReceiver {
        BaseActivity baseActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("finish_activity"))
                    baseActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public Activity getActivity() {
        return this;
    }

}
