/*
 * Parses one notification action from JSON into an immutable value and turns it into an Android
 * notification action. from reads whichever keys are present into a Builder, whose build hands
 * itself to the private constructor, and toBuilder goes the other way so a copy can be changed
 * field by field. toNotificationAction needs a Context and a PendingIntent from the caller, and it
 * adds a text input only when the type is the text-edit one.
 */
package com.telravik.reactnative.pushnotification.attributes;

import android.app.PendingIntent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.telravik.reactnative.pushnotification.NotificationIntent;
import com.telravik.reactnative.pushnotification.exception.PushNotificationException;
import com.telravik.reactnative.pushnotification.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionAttributes {
    /**
     * JSON keys read by from; only the id is required, and every other key is optional.
     */
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String ICON = "icon";
    private static final String SHOW_APP = "showApp";
    private static final String PLACEHOLDER_TEXT = "placeholderText";
    private static final String DEEP_LINK = "deepLink";

    /**
     * Type value that makes toNotificationAction attach a free-text remote input to the action.
     */
    private static final String INPUT_TEXT_EDIT = "textEdit";

    public final String id;
    public final String type;
    public final String title;
    public final String icon;
    public final Boolean showApp;
    public final String placeholderText;
    public final String deepLink;

    /**
     * A missing id, or a value of the wrong type, makes getString or getBoolean throw
     * JSONException, which is rethrown as PushNotificationException, so callers see one exception
     * type for any malformed action.
     */
    @NonNull
    public static ActionAttributes from(@NonNull JSONObject json) {
        try {
            Builder builder = new Builder(json.getString(ID));

            if (json.has(TYPE)) {
                builder.type(json.getString(TYPE));
            }
            if (json.has(TITLE)) {
                builder.title(json.getString(TITLE));
            }
            if (json.has(ICON)) {
                builder.icon(json.getString(ICON));
            }
            if (json.has(SHOW_APP)) {
                builder.showApp(json.getBoolean(SHOW_APP));
            }
            if (json.has(PLACEHOLDER_TEXT)) {
                builder.placeholderText(json.getString(PLACEHOLDER_TEXT));
            }
            if (json.has(DEEP_LINK)) {
                builder.deepLink(json.getString(DEEP_LINK));
            }

            return builder.build();
        } catch (JSONException e) {
            throw new PushNotificationException("Error parsing notification action", e);
        }
    }

    private ActionAttributes(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.title = builder.title;
        this.icon = builder.icon;
        // An absent showApp becomes false, so this field is never null after construction, and a
        // Builder made by toBuilder always carries an explicit value.
        this.showApp = builder.showApp != null ? builder.showApp : false;
        this.placeholderText = builder.placeholderText;
        this.deepLink = builder.deepLink;
    }

    @NonNull
    public NotificationCompat.Action toNotificationAction(
            @NonNull Context context,
            @NonNull PendingIntent intent) {
        // The icon name is resolved to a resource id through ResourceUtil, and the label falls
        // back to the id when no title was given, so an action {"id":"reply"} is labelled "reply".
        NotificationCompat.Action action = new NotificationCompat.Action(
                        ResourceUtil.getIconResourceId(context, this.icon),
                        this.title != null ? this.title : this.id,
                        intent);

        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(action);

        // The constant is compared first so that a null type simply adds no input; placeholderText
        // may be null here and is passed on as it is.
        if (INPUT_TEXT_EDIT.equals(this.type)) {
            actionBuilder.addRemoteInput(NotificationIntent.buildTextRemoteInput(this.placeholderText));
        }

        return actionBuilder.build();
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this.id)
                .type(type)
                .title(title)
                .icon(icon)
                .showApp(showApp)
                .placeholderText(placeholderText)
                .deepLink(deepLink);
    }

    @Override
    public String toString() {
        return "ActionAttributes{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", showApp=" + showApp +
                ", placeholderText='" + placeholderText + '\'' +
                ", deepLink='" + deepLink + '\'' +
                '}';
    }

    /**
     * All fields start null except the id given to the constructor; build does no checking, so
     * unset values reach ActionAttributes as null.
     */
    public static class Builder {
        private String id;
        private String type;
        private String title;
        private String icon;
        private Boolean showApp;
        private String placeholderText;
        private String deepLink;

        public Builder(String id) {
            this.id = id;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder showApp(Boolean showApp) {
            this.showApp = showApp;
            return this;
        }

        public Builder placeholderText(String placeholderText) {
            this.placeholderText = placeholderText;
            return this;
        }

        public Builder deepLink(String deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public ActionAttributes build() {
            return new ActionAttributes(this);
        }
    }
}
