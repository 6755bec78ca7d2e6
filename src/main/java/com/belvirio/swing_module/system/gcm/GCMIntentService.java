/*
 * Handles incoming push-message intents and turns each one into a system notification, either
 * plain text or with a downloaded big picture, that opens the main or splash activity. Callers
 * must go through runIntentInService first: it stores the context in a static field, acquires a
 * shared partial wake lock and starts the service. onHandleIntent then releases that lock in its
 * finally block. onHandleIntent reads the extras and the nested JSON meta, reports receipt to the
 * server and checks the "push" preference. It then calls generateNotification directly, or
 * generateBigPictureNotification once the picture has loaded. Both generators only post when the
 * category parses to 0, and both always use notification id 0.
 */
package com.belvirio.swing_module.system.gcm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * GCM IntentService Class
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class GCMIntentService extends IntentService {

    /**
     * Log tag
     */
    private String TAG = "CGM_SERVICE";
    /**
     * Set by runIntentInService and read later in onHandleIntent for the preferences name, the
     * receipt call and notification building. It is static so that the value reaches the service
     * instance the system creates afterwards.
     */
    private static Context curContext;
    /**
     * Category handled as a notification
     */
    private static final int COMMENT_OF_IMAGE = 0;
    /**
     * Message
     */
    private String message;
    /**
     * Taken from the meta JSON. It is sent back as the receipt id and passed on as the "notify_id"
     * extra.
     */
    private String receiveId;
    /**
     * Class-level monitor that guards the one-time creation of the shared wake lock.
     */
    private static final Object LOCK = GCMIntentService.class;
    /**
     * Created once and shared by all intents. Each runIntentInService call acquires it and each
     * onHandleIntent run releases it, keeping the device awake between delivery and handling.
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * Raw "data" extra. The generators parse it as an int and only post when it equals
     * COMMENT_OF_IMAGE.
     */
    private String category;
    /**
     * "IMG" when a picture extra is present, otherwise "MSG". It selects which generator runs.
     */
    private String displayType;
    /**
     * "LINK" when messageMeta has a linkUrl key, otherwise "MSG". It is forwarded as the
     * "notify_type" extra.
     */
    private String notifyType;
    private String pictureUrl;
    private String linkUrl;
    private String target;

    /**
     * Constructor
     */

    public GCMIntentService() {
        // Call extended super-class constructor
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * On Handle Intent Method
     *
     * @param intent : Intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Any failure in this block is logged and nothing is posted. This covers a missing meta
        // extra, malformed JSON, a missing receiveId or messageMeta key, or a non-numeric
        // category.
        try {
            Log.d("onFailure","onMessage");
            message = intent.getStringExtra("message");

            String meta = intent.getStringExtra("meta");
            // The meta extra must hold a JSON object string. If it does not, handling jumps
            // straight to the catch block.
            JSONObject metaInfo = new JSONObject(meta);

            category = intent.getStringExtra("data");
            target = intent.getStringExtra("target");
            // Both types are reset to "MSG" on every intent. Only a non-null picture extra
            // upgrades displayType to "IMG".
            displayType ="MSG";
            notifyType ="MSG";
            if(intent.getStringExtra("picture") != null){
                pictureUrl = intent.getStringExtra("picture");
                displayType ="IMG";
            }

            // Receipt is reported before the push preference is read, so the server is told the
            // message arrived even when the user has turned notifications off.
            receiveId = metaInfo.getString("receiveId");
            NotificationClient.updateNotifyReceiveSuccessOperation(receiveId, curContext, new CommonClientResponseHandler());
            String messageMeta = metaInfo.getString("messageMeta");

            // messageMeta is itself a JSON string nested inside meta, so it is parsed a second
            // time. Only the presence of the linkUrl key is checked; the URL value comes from the
            // intent extra.
            JSONObject messageMetaObject = new JSONObject(messageMeta);
            if(messageMetaObject.has("linkUrl")){
                linkUrl = intent.getStringExtra("linkUrl");
                notifyType ="LINK";
            }

            // Message Extra Data

            message = intent.getStringExtra("message");

            Log.e("getmessage","getmessage:"+ category);
            // Get Push Send Settings
            SharedPreferences pref = getSharedPreferences(curContext.getPackageName(), Context.MODE_PRIVATE);
            // A missing "push" key counts as enabled, so notifications show until the preference
            // is explicitly set to false.
            Boolean isPush = pref.getBoolean("push", true);

            if(isPush){
                if(displayType.equals("IMG")){



                    // The loader is configured with the application context before the download,
                    // because the image path depends on it.
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                            .build();

                    ImageLoader.getInstance().init(config);

                    // The download is asynchronous. onHandleIntent returns and its finally block
                    // runs without waiting for the picture. Only onLoadingComplete is overridden,
                    // so a failed or cancelled load posts nothing.
                    ImageLoader.getInstance().loadImage(pictureUrl, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            generateBigPictureNotification(curContext, category, notifyType, message, bitmap, linkUrl, receiveId);
                        }
                    });

                }else if(displayType.equals("MSG")){
                    // The text path runs synchronously, while the wake lock is still held.
                    generateNotification(curContext, notifyType, category, message, linkUrl, receiveId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onHandleIntent", e);
        } finally {
            // Matches the acquire in runIntentInService, one release per handled intent.
            sWakeLock.release();
        }
    }

    /**
     * Run Intent In Service
     *
     * @param context : Context
     * @param intent  : Intent
     */
    public static void runIntentInService(Context context, Intent intent) {
        // Stored outside the lock; every call overwrites it with the latest caller's context.
        curContext = context;
        // Synchronizing on LOCK ensures concurrent callers create only one wake lock instance.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }

        // Wake locks are reference-counted by default, so each acquire here needs exactly one
        // release in onHandleIntent.
        sWakeLock.acquire();
        // Start the service
        intent.setClassName(context, GCMIntentService.class.getName());
        // IntentService queues the intents and handles them one at a time on its worker thread.
        context.startService(intent);
    }

    /**
     * Generate Notification Const Method
     *
     * @param context  : Context
     * @param category : Category
     * @param message  : Message
     */
    @SuppressWarnings("deprecation")
    private void generateNotification(Context context, String notifyType, String category, String message, String linkUrl, String notifyId) {
        // DEFAULT_ALL enables the default sound, vibration and lights together.
        int defaultSetting = Notification.DEFAULT_ALL;
        String title;
        NotificationManager notificationManager;
        Notification notification;
        int icon;
        Intent notificationIntent;
        // generateBigPictureNotification uses the same channel id, so on Android O and later both
        // kinds of notification share one channel.
        String notificationChannelId ="com.swing2app.push.ANDROID";

        // category must be numeric. For example, "0" goes on to post, "3" only logs the else
        // branch, and "abc" throws NumberFormatException into onHandleIntent's catch.
        int CommentCategory =Integer.parseInt(category);

        Log.d("Push_Test","generateNotification branch");
        if (CommentCategory == COMMENT_OF_IMAGE) {

            Log.d("Push_Test","generateNotification branch if start");

            // Once a web server URL is known, the notification opens the main activity directly,
            // choosing the CK variant when IS_CKWEBVIEW is set. Otherwise it goes through the
            // splash screen.
            if(SwingSingleton.getInstance().getWebServerUrl() != null){
                if(SwingVariable.IS_CKWEBVIEW){
                    notificationIntent = new Intent(context, MainCkActivity.class);
                    notificationIntent.setAction(Intent.ACTION_MAIN);
                }else{
                    notificationIntent = new Intent(context, MainActivity.class);
                    notificationIntent.setAction(Intent.ACTION_MAIN);
                }


            }else{
                notificationIntent = new Intent(context, SplashActivity.class);
            }
            // These extras carry the push details to whichever activity the notification opens.
            notificationIntent.putExtra("notify_type",notifyType);
            notificationIntent.putExtra("message", message);
            notificationIntent.putExtra("link_url", linkUrl);
            notificationIntent.putExtra("notify_id", notifyId);




            // Title, Icon, When Setting
            icon = R.drawable.swing_icon_48_48;

            // Only the oldest-API branch below uses this timestamp.
            long when = System.currentTimeMillis();

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification is built one of three ways by API level. O and later require a
            // channel. M through N use the builder without one. Older versions use the deprecated
            // constructor.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                title = context.getString(R.string.app_name);

                Notification.Builder builder = new Notification.Builder(context,notificationChannelId)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.swing_icon_48_48)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker(title);

                notification = builder.build();
                notification.defaults |= defaultSetting;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Creating a channel whose id already exists is allowed, so this runs on every
                // push. The app name becomes the channel's visible name.
                notificationManager.createNotificationChannel(new NotificationChannel(notificationChannelId, title, NotificationManager.IMPORTANCE_DEFAULT));
                // The fixed id 0 means each new push replaces the previous one, including a
                // big-picture notification, which also uses id 0.
                notificationManager.notify(0, notification);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                title = context.getString(R.string.app_name);

                Notification.Builder builder = new Notification.Builder(context)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.swing_icon_48_48)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker(title);

                notification = builder.build();
                notification.defaults |= defaultSetting;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, notification);
            }else{
                // Create Notification Object
                notification = new Notification(icon, message, when);

                // Sound, Flash On
                notification.defaults |= defaultSetting;

                // Set Title, Message
                title = context.getString(R.string.app_name);


                // Only this oldest branch sets SINGLE_TOP and CLEAR_TOP in this method. The newer
                // branches launch the intent with no flags.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP	| Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity( context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // setLatestEventInfo is removed from newer SDKs, so it is called by reflection
                Class<? extends Notification> nClass = notification.getClass();
                try {
                    // Any reflection failure is only printed. The notification is still posted
                    // below, just without the title and intent this call would have set.
                    Method aMethod = nClass.getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                    aMethod.invoke(notification, context, title, message, pendingIntent);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Notify Service
                notificationManager.notify(0, notification);
            }


            Log.d("Push_Test","generateNotification branch if finish");


        } else {
            Log.d("Push_Test","generateNotification branch else");
        }
    }

    /**
     * Activity Running
     * @param cls
     * @return Boolean
     */
    protected Boolean isActivityRunning(Class cls) {
        // Looks up running tasks to see whether the given activity is the root of one. On newer
        // Android versions this list covers only this app's own tasks.
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        Boolean isActivityFound = false;

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Matches the canonical class name against each task's base activity, ignoring case.
            // The loop does not stop at a match.
            if (cls.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
            {
                isActivityFound = true;



            }
        }

        return isActivityFound;
    }


    /**
     * Image Notification Task
     */
    private void generateBigPictureNotification(Context context, String category, String notifyType, String message, Bitmap myBitmap, String linkUrl, String notifyId){
        Intent notificationIntent;
        String notificationChannelId ="com.swing2app.push.ANDROID";
        // Same numeric category gate as generateNotification: a non-numeric value throws and ends
        // up in onHandleIntent's catch.
        int CommentCategory =Integer.parseInt(category);

        Log.d("Push_Test","generateBigPictureNotification branch");
        if (CommentCategory == COMMENT_OF_IMAGE) {
            Log.d("Push_Test","generateNotification branch if start");

            if(SwingSingleton.getInstance().getWebServerUrl() != null){


                // Unlike generateNotification, the main activity is chosen only when it is already
                // the base of a running task. Otherwise the splash screen is opened, even when a
                // server URL is set.
                if(isActivityRunning(SwingVariable.IS_CKWEBVIEW ? MainCkActivity.class : MainActivity.class)){

                    if(SwingVariable.IS_CKWEBVIEW){
                        notificationIntent = new Intent(context, MainCkActivity.class);
                        notificationIntent.setAction(Intent.ACTION_MAIN);
                    }else{
                        notificationIntent = new Intent(context, MainActivity.class);
                        notificationIntent.setAction(Intent.ACTION_MAIN);
                    }





                }else{
                    notificationIntent = new Intent(context, SplashActivity.class);
                }
            }else{
                notificationIntent = new Intent(context, SplashActivity.class);
            }

            // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and
            // clears the activities above it, rather than stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP	| Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("notify_type", notifyType);
            notificationIntent.putExtra("message", message);
            notificationIntent.putExtra("link_url", linkUrl);
            notificationIntent.putExtra("notify_id", notifyId);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so only the latest push's data is delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = R.drawable.swing_icon_48_48;


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){


                // The message serves as ticker, title and text. The app name is not shown in this
                // notification.
                Notification.Builder builder = new Notification.Builder(context,notificationChannelId)
                        .setSmallIcon(icon)
                        .setTicker(message)
                        .setContentTitle(message)
                        .setContentText(message)
                        .setAutoCancel(true);

                Notification.BigPictureStyle bpStyle = new Notification.BigPictureStyle();
                bpStyle.setBigContentTitle(message);
                bpStyle.setSummaryText(message);

                // The same bitmap is used for the expanded picture and, on this branch only, as
                // the large icon.
                bpStyle.bigPicture(myBitmap);
                builder.setLargeIcon(myBitmap);
                builder.setContentIntent(pendingIntent);
                builder.setStyle(bpStyle);
                // Sets default vibration only, then adds the default notification sound
                // explicitly.
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created or updated with the same id and name as in
                // generateNotification.
                notificationManager.createNotificationChannel(new NotificationChannel(notificationChannelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                notificationManager.notify(0, builder.build());


            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){



                // On M through N, NotificationCompat is used without a channel. PRIORITY_MAX makes
                // the notification rank as high as possible.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setTicker(message)
                        .setContentTitle(message)
                        .setContentText(message)
                        .setAutoCancel(true);

                NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();
                bpStyle.setBigContentTitle(message);
                bpStyle.setSummaryText(message);

                bpStyle.bigPicture(myBitmap);
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setStyle(bpStyle);
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());

            }else{


                // The pre-M branch builds exactly the same notification as the M branch.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setTicker(message)
                        .setContentTitle(message)
                        .setContentText(message)
                        .setAutoCancel(true);




                NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();
                bpStyle.setBigContentTitle(message);
                bpStyle.setSummaryText(message);

                bpStyle.bigPicture(myBitmap);
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setStyle(bpStyle);
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());
            }
            // Logged once whichever API branch posted the notification.
            Log.d("Push_Test","generateBigPictureNotification branch if finish");




        } else {
            Log.d("Push_Test","generateBigPictureNotification branch else");
        }



    }




}
