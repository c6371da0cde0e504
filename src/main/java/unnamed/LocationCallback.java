/*
 * Callback that receives the chosen point as latitude and longitude together with its address
 * text.
 */
package unnamed;

public interface LocationCallback {
    void onLocationSelected(double latitude, double longitude, String address);
}
