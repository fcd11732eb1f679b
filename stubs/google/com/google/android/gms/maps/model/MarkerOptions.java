// Stand-in for Google Maps' MarkerOptions: the description of a map marker. The code only caches
// them, so it has no members.
package com.google.android.gms.maps.model;

public class MarkerOptions {
}
