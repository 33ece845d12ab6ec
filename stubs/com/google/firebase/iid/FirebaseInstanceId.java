/* Stand-in for the Firebase client (the served one gives tokens and messages only through Google Play services and the FCM server): only the members this module calls. */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** No FCM server here: the token is derived from the app's sender and application ids. */
public class FirebaseInstanceId {
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app);
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String source = app.getOptions().getGcmSenderId() + ":" + app.getOptions().getApplicationId();
        final String token = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
