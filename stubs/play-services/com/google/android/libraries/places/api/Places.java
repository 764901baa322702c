// Stand-in for the Places SDK (not served here): only what the app calls.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String clave;

    public static void initialize(Context context, String apiKey) {
        clave = apiKey;
    }

    public static boolean isInitialized() {
        return clave != null;
    }
}
