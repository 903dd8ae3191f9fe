// Stand-in for com.facebook.stetho.Stetho (not served by any registry): a debugging bridge that
// is not rebuilt. Every call does nothing. Only App.stethoInit, which nothing calls, uses it.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static Object defaultDumperPluginsProvider(Context context) {
        return null;
    }

    public static Object defaultInspectorModulesProvider(Context context) {
        return null;
    }

    public static void initialize(InitializerBuilder initializer) {
    }

    public static final class InitializerBuilder {

        public InitializerBuilder enableDumpapp(Object plugins) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(Object modules) {
            return this;
        }

        public InitializerBuilder build() {
            return this;
        }
    }
}
