/*
 * Holds string constants naming two permissions, one of them scoped to this app's own package.
 */
package com.branenex.ytjw.external;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.branenex.ytjw.external.permission.JPUSH_MESSAGE";
    }
}
