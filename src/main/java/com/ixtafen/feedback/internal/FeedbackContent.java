/*
 * Holds one feedback submission and turns it into a multipart form request. The constructor fixes
 * the app id, version, device model, type, locale country and language, and package name. The
 * fluent setters fill in type id, contact, description and extra params later, and images() hands
 * out the live image list, which is the only way that list gets filled. createBody packs locale,
 * package, identifier, OS release, type and params into a JSON "details" field. It then adds the
 * fixed form fields, and adds description, contact and image files only in custom input mode.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback request content.
 */
final class FeedbackContent {
    private final String appId;
    private final String version;
    private final String device; //Android model
    private final String type;

    private String typeId;
    private String contact;
    private String description;

    private boolean customInputMode;
    private final List<ImageFile> images = new ArrayList<>();
    private Map<String, Object> params;

    private final String country;
    private final String language;
    private final String packageName;

    /**
     * appId and version must be non-null or construction throws; type may be null and is then left
     * out of the details JSON.
     */
    FeedbackContent(Context context, String appId, String version, String type) {
        this.appId = Objects.requireNonNull(appId);
        this.version = Objects.requireNonNull(version);
        this.device = Build.MODEL;
        this.type = type;
        Configuration config = context.getResources().getConfiguration();
        Locale locale = null;
        // On API 24 and above the first entry of the LocaleList wins; below that, or when the list
        // is empty, the deprecated single config.locale is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = config.getLocales();
            if (!locales.isEmpty()) {
                locale = locales.get(0);
            }
        }
        if (locale == null) {
            //noinspection deprecation
            locale = config.locale;
        }
        country = locale.getCountry();
        language = locale.getLanguage();
        packageName = context.getPackageName();
    }

    /**
     * The custom flag is stored with the id, and createBody ORs it with its own custom argument,
     * so either one enables the optional parts.
     */
    FeedbackContent typeId(String id, boolean custom) {
        this.typeId = id;
        customInputMode = custom;
        return this;
    }

    FeedbackContent contact(String contact) {
        this.contact = contact;
        return this;
    }

    FeedbackContent description(String description) {
        this.description = description;
        return this;
    }

    FeedbackContent params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    static final class ImageFile {
        final String name;
        final File file;

        public ImageFile(String name, File file) {
            this.name = Objects.requireNonNull(name);
            this.file = Objects.requireNonNull(file);
        }
    }

    public List<ImageFile> images() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public String getAppId() {
        return appId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    public boolean customInputMode() {
        return customInputMode;
    }

    /**
     * typeId must have been set through typeId() first, otherwise requireNonNull throws while the
     * form is built.
     */
    RequestBody createBody(boolean custom, String identifier) {
        String details = null;
        try {
            JSONObject json = new JSONObject();
            json.put("language", language);
            json.put("package_id", packageName);
            json.put("identifier", identifier);
            json.put("system_version", "Android " + Build.VERSION.RELEASE);

            if (getType() != null) {
                json.put("type", getType());
            }
            if (params != null && !params.isEmpty()) {
                // Params are put after the fixed keys, so a param with the same key replaces it;
                // for example, a param "language" → "x" sends "x" instead of the locale language.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            details = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The hand-built fallback carries only the four base keys; type and params are dropped
        // when JSON building failed.
        if (details == null) {
            details = "{\"language\": \"" + language + "\", \"package_id\": \"" + packageName
                    + "\", \"identifier\": \"" + identifier + "\", \"system_version\": \"Android "
                    + Build.VERSION.RELEASE + "\"}";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("app_id", appId)
                .addFormDataPart("app_version", version)
                .addFormDataPart("feedback_type_id", Objects.requireNonNull(typeId))
                .addFormDataPart("device", device)
                .addFormDataPart("country",country)
                .addFormDataPart("details", details);

        if (customInputMode || custom) {
            addIfNonNull(builder, "feedback_desc", description);
            addIfNonNull(builder, "contact", contact);
            for (ImageFile image : images) {
                builder.addFormDataPart("files", image.name, RequestBody.create(MediaType.parse("image/*"), image.file));
            }
        }
        return builder.build();
    }

    private static void addIfNonNull(MultipartBody.Builder body, String key, String value) {
        if (value == null)
            return;
        body.addFormDataPart(key, value);
    }
}
