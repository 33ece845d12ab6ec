/* Stand-in for the Firebase client (the served one gives tokens and messages only through Google Play services and the FCM server): only the members this module calls. */
package com.google.firebase;

/**
 * Immutable options filled in by the nested Builder. build() here accepts any values, unlike
 * Firebase, which rejects a missing or blank application id.
 */
public final class FirebaseOptions {
    private final String applicationId;
    private final String gcmSenderId;
    private final String apiKey;
    private final String gaTrackingId;

    private FirebaseOptions(Builder builder) {
        applicationId = builder.applicationId;
        gcmSenderId = builder.gcmSenderId;
        apiKey = builder.apiKey;
        gaTrackingId = builder.gaTrackingId;
    }

    public String getApplicationId() { return applicationId; }
    public String getGcmSenderId() { return gcmSenderId; }
    public String getApiKey() { return apiKey; }
    public String getGaTrackingId() { return gaTrackingId; }

    public static final class Builder {
        private String applicationId;
        private String gcmSenderId;
        private String apiKey;
        private String gaTrackingId;

        public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }
        public Builder setGcmSenderId(String gcmSenderId) { this.gcmSenderId = gcmSenderId; return this; }
        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }
        public Builder setGaTrackingId(String gaTrackingId) { this.gaTrackingId = gaTrackingId; return this; }

        public FirebaseOptions build() { return new FirebaseOptions(this); }
    }
}
