/*
 * Handles Firebase Cloud Messaging pushes and token changes for the SIP client. Each incoming
 * message's data map is turned into a JSON string and posted as a local notification, and a job is
 * scheduled when the data payload is non-empty. When the service and manager are ready with no
 * calls, network reachability is toggled off and on through the UI thread; then the launcher
 * activity is started if the app is in the background, or registrations are refreshed if not. A
 * new token is stored in preferences and registrations are refreshed on the UI thread.
 */
package org.linphone.fcmservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;
import org.linphone.LinphoneLauncherActivity;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.R;
import org.linphone.UIThreadDispatcher;
import org.linphone.compatibility.Compatibility;
import org.linphone.mediastream.Version;
import org.linphone.utils.AppMethods;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    private LocalBroadcastManager broadcastManager;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Declared outside the try so the data block below can read it; if getData throws, dq
        // stays null and the catch there absorbs the failure.
        Map<String, String> dq = null;
        try {
            Log.e(TAG, "onMessageReceived:123 " + remoteMessage.getMessageId());
            dq = remoteMessage.getData();
            // JSONObject(Map) copies the string pairs, e.g. data {body: hi} becomes {"body":"hi"};
            // any exception here or in sendNotification is logged and the rest of the method still
            // runs.
            JSONObject json_object = new JSONObject(dq);

            Log.e("JSON_OBJECT", json_object.toString());
            sendNotification(json_object.toString());
        } catch (Exception e) {
            Log.e(TAG, "onMessageReceived:123 " + e);
        }



        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // Parses the body value as JSON before logging it raw; the parsed object is not
                // kept, and a missing or non-JSON body lands in the catch.
                JSONObject json = new JSONObject(dq.get("body").toString());
                Log.e(TAG, "onMessageReceived: "+dq.get("body").toString() );
            }catch (Exception e){
                e.printStackTrace();
            }

            // Scheduled for any non-empty data payload, even when the body parse above failed.
            scheduleJob();

        }

        // The core is touched only when the service is ready, and the call count is checked again
        // on the UI thread because a call may start in between.
        if(LinphoneService.isReady() && LinphoneManager.isInstanciated()) {
            if (LinphoneManager.getLc().getCallsNb() == 0) {
                UIThreadDispatcher.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        if (LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCallsNb() == 0) {
                            // Marks the network unreachable and then reachable again, so the core
                            // goes through its network-regained handling.
                            LinphoneManager.getLc().setNetworkReachable(false);
                            LinphoneManager.getLc().setNetworkReachable(true);
                        }
                    }
                });
            }
        }


        // In the background the launcher activity is started; FLAG_ACTIVITY_NEW_TASK is required
        // to start an activity from a service context.
        if (AppMethods.isAppIsInBackground(getApplicationContext())) {
            try {
                Intent i = new Intent(getApplicationContext(), LinphoneLauncherActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "onMessageReceived()  app not in background");
            try {
                // In the foreground only the registrations are refreshed; any failure, including a
                // missing core, is caught and printed.
                LinphoneManager.getLc().refreshRegisters();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts notification id 0, whose tap opens the launcher activity once (FLAG_ONE_SHOT,
     * CLEAR_TOP); because the id is fixed, each push replaces the previous notification instead of
     * stacking.
     */
    private void sendNotification(String msg) {
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent(this, LinphoneLauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The app name doubles as channel id; on Android O and later the channel is created before
        // notify, since notifications on an unknown channel are not shown there.
        String CHANNEL_ID = getString(R.string.app_name);// The id of the channel.
        CharSequence name = "push";

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(name)
                .setSmallIcon(R.drawable.linphone_notification_icon)
                .setContentTitle("Incoming call")
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Decoding failures are swallowed, leaving bitmap null for the call below.
        Bitmap bitmap = null;

        try {
            bitmap =
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        } catch (Exception e) {
        }

        notificationManager.notify(0, Compatibility.createNotification(this,"tes", "push", R.drawable.linphone_notification_icon,  R.mipmap.ic_launcher, bitmap, pendingIntent, true, notifcationsPriority));
    }


    /**
     * PRIORITY_HIGH is used only on Jelly Bean and later.
     */
    public static int notifcationsPriority = Version.sdkAboveOrEqual(Build.VERSION_CODES.JELLY_BEAN) ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT;

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "onNewToken");
        sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // The job targets MyJobService under a fixed tag.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        com.firebase.jobdispatcher.Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the new push token in the preferences and refreshes the SIP registrations.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        Log.e(TAG, "sendRegistrationToServer");
        // The preference write and register refresh are posted to the UI thread instead of running
        // on this service callback's thread.
        UIThreadDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                LinphonePreferences.instance().setPushNotificationRegistrationID(token);
                LinphoneManager.getLc().refreshRegisters();
            }
        });
        // Requests the instance id asynchronously; the success callback only logs.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Log.e(TAG, "onSuccess");


                    }
                });
    }
}
