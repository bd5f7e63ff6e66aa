package au.com.dalsara.bottlerphoneapp.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import au.com.dalsara.bottlerphoneapp.LauncherActivity;
import au.com.dalsara.bottlerphoneapp.R;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver})
 * holds a partial wake lock for this service while the service does its work.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GcmIntentService extends IntentService {
	
    /**
     * Both sendNotification variants post under this single ID, so each new notification replaces
     * the one shown before.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;


    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Messages with no extras are ignored, but the wake lock below is still released.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
            * Filter messages based on message type; any message types not
            * handled here are ignored.
            * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i=0; i<5; i++) {
                    Log.i(StaticVariables.AppName, "Working... " + (i+1) + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(StaticVariables.AppName, "Completed work @ " + SystemClock.elapsedRealtime());
                
                // Post notification of received message.
                sendNotification(extras);
                Log.i(StaticVariables.AppName, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * The application label must be a string resource; labelRes is 0 for a plain-text label.
     */
    public String getApplicationName(Context context){
    	int stringId = context.getApplicationInfo().labelRes;
    	return context.getString(stringId);
    }
    
    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        this.getApplicationName(this);
        
        // Request code 0 and no flags reuse any existing PendingIntent that matches
        // LauncherActivity. Extras are not part of that match.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
        		new Intent(this, LauncherActivity.class), 0);

        NotificationCompat.Builder mBuilder =
        		new NotificationCompat.Builder(this)
        		.setSmallIcon(R.drawable.icon_logo_058)
        		.setContentTitle("Bottler")
        		.setStyle(new NotificationCompat.BigTextStyle()
        		.bigText(msg))
        		.setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
    
    
    private void sendNotification(Bundle extras) {

    	// Either value is null when its key is absent. The "type" value becomes the
    	// DefaultFragment passed on to LauncherActivity.
    	String msg = extras.getString("payload");
    	String type = extras.getString("type");

        notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Intent resultIntent = new Intent(this, LauncherActivity.class);
        
        // Create bundle to pass in intent.
        Bundle mBundle = new Bundle();
        mBundle.putString("DefaultFragment", type);
        
        resultIntent.putExtras(mBundle);
        
        // FLAG_CANCEL_CURRENT replaces the earlier PendingIntent with the same request code, so a
        // tap delivers this message's DefaultFragment rather than the old one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.icon_logo_058)
        .setContentTitle("Bottler")
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    	
    }
    
    
    /**
     * The resource must resolve to a BitmapDrawable, otherwise the cast throws ClassCastException.
     */
    public Bitmap getBitmapFromDrawable(int drawableResourceId){
        Drawable drawableVersion = getResources().getDrawable(drawableResourceId);
        BitmapDrawable bitmapDrawableVersion = (BitmapDrawable) drawableVersion;
        Bitmap bitmapVersion = bitmapDrawableVersion.getBitmap();
        return bitmapVersion;
    }
    
}
