/* Stand-in for the Baidu navigation SDK's location client (not served by any registry); the app only declares a field of this type. */
package com.baidu.navi.location;

public class LocationClient {
}
