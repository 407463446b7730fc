/*
 * Holds an ad event's name, ad type and flags, which are filled only through Builder.
 * IxtafenEvent.eventAd reports the event under its name, with the two optional fields as
 * parameters.
 */
package com.ixtafen.lib.event.info;

/**
 * An ad event of the SDK itself (e.g. "ad_call" refused by a cool-down, flags "cd").
 */
public class AdEventInfo {

    private String event;
    private String adType;
    private String flags;

    public String getEvent() {
        return event;
    }

    public String getAdType() {
        return adType;
    }

    public String getFlags() {
        return flags;
    }

    public static class Builder {
        private final AdEventInfo info = new AdEventInfo();

        public Builder(String event) {
            info.event = event;
        }

        public Builder setAdType(String adType) {
            info.adType = adType;
            return this;
        }

        public Builder setFlags(String flags) {
            info.flags = flags;
            return this;
        }

        /**
         * Returns the same instance every time, so a setter called after build still changes an
         * info that was already handed out.
         */
        public AdEventInfo build() {
            return info;
        }
    }
}
