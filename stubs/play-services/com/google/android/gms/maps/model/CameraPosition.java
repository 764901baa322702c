// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom, tilt, bearing;

    private CameraPosition(Builder b) {
        target = b.target;
        zoom = b.zoom;
        tilt = b.tilt;
        bearing = b.bearing;
    }

    public static final class Builder {
        /**
         * Defaults to (0, 0), so build() needs no target; Play services rejects a missing one.
         */
        private LatLng target = new LatLng(0, 0);
        private float zoom, tilt, bearing;

        public Builder target(LatLng target) { this.target = target; return this; }
        public Builder zoom(float zoom) { this.zoom = zoom; return this; }
        public Builder tilt(float tilt) { this.tilt = tilt; return this; }
        public Builder bearing(float bearing) { this.bearing = bearing; return this; }
        public CameraPosition build() { return new CameraPosition(this); }
    }
}
