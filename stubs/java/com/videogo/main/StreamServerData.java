/* Stand-in for the EZVIZ SDK's com.videogo.main.StreamServerData (not served by any registry); the app only passes it on. */
package com.videogo.main;

public class StreamServerData {
}
