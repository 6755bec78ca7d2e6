/* Stand-in for Google Cloud Messaging: gives this install one registration token, kept in its own prefs file. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The registration token of this install: made on the first call, the same afterwards. */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = mContext.getSharedPreferences("gcm", Context.MODE_PRIVATE);
            String token = prefs.getString("registration_id", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                if (!prefs.edit().putString("registration_id", token).commit()) {
                    throw new IOException("registration token not stored");
                }
            }
            return token;
        }
    }
}
