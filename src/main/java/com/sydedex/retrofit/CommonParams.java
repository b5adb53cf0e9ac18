/*
 * The Builder collects entries into one map, and build hands over that same map, so a later add on
 * the Builder changes what getMap returns, and adding a key a second time replaces its value.
 */
package com.sydedex.retrofit;

import java.util.HashMap;

/**
 * A request's parameters.
 */
public class CommonParams {

    private final HashMap<String, Object> map;

    private CommonParams(HashMap<String, Object> map) {
        this.map = map;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public static class Builder {

        private final HashMap<String, Object> map = new HashMap<>();

        public Builder add(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public CommonParams build() {
            return new CommonParams(map);
        }
    }
}
