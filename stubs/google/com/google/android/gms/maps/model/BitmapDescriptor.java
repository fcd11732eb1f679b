// Stand-in for Google Maps' BitmapDescriptor: a marker icon. The code only caches them, so it has
// no members.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
