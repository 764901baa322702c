// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.common.api;

public final class Status {
    private final String mensaje;

    public Status(String mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public String toString() {
        return "Status{" + mensaje + "}";
    }
}
