/* Stand-in for the EZVIZ SDK's PTZ controller com.videogo.main.EZPTZController (not served by any registry); the app only holds a reference. */
package com.videogo.main;

public class EZPTZController {
}
