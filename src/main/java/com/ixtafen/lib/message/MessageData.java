package com.ixtafen.lib.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one SDK message, in the order they were put.
 */
public class MessageData {

    private final Map<String, Object> data = new LinkedHashMap<>();

    public Map<String, Object> getData() {
        return data;
    }

    public static class Builder {
        private final MessageData messageData = new MessageData();

        /**
         * A null value is left out.
         */
        public Builder put(String key, Object value) {
            if (value != null) {
                messageData.data.put(key, value);
            }
            return this;
        }

        public MessageData build() {
            return messageData;
        }
    }
}
