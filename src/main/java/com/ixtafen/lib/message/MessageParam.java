/*
 * Key strings for the parameters of ad messages. A MessageData built with these keys is reported
 * by IxtafenMessage.sendAdMsg, with the same names as event parameters.
 */
package com.ixtafen.lib.message;

/**
 * Parameter names of SDK messages.
 */
public class MessageParam {

    public static class Ad {
        public static final String SCENE_ID = "scene_id";
        public static final String AD_ID = "ad_id";
        public static final String AD_TYPE = "ad_type";
        public static final String HAS_AD = "has_ad";
        public static final String AD_PROVIDER = "ad_provider";
        public static final String AD_UNIT = "ad_unit";
        public static final String AD_MEDIATION = "ad_mediation";
        public static final String REVENUE = "revenue";
    }
}
