// What Gradle's Android plug-in would generate: the app's version code, sent as a request header.
package com.quavinex.investpartners;

public final class BuildConfig {
    public static final int VERSION_CODE = 167;
}
