/*
 * Loads a chain of native libraries when the class is first initialised, then exposes static
 * native calls that open, read and close remote playback sessions. Each try block catches
 * UnsatisfiedLinkError and only prints it, so a missing library does not stop class
 * initialisation.
 */
package com.daltavia.nvr.sdk;

import unnamed.PlaybackBuffer;

public class FosNVRJNI {
    static {
		try {
			System.loadLibrary("faac");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		
        try {
            System.loadLibrary("mp4v2");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            System.loadLibrary("openal");
			// Because both calls share one try, a failure loading openal skips openal_aec; the
			// ssl/p2pJni and IOTCAPIs/RDTAPIs pairs behave the same way.
			System.loadLibrary("openal_aec");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            System.loadLibrary("crypto");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            System.loadLibrary("ssl");
  			System.loadLibrary("p2pJni");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            System.loadLibrary("IOTCAPIs");
  			System.loadLibrary("RDTAPIs");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            System.loadLibrary("cooee");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
        	System.out.println("System.loadLibrary('FosSdkJni nvr') in");
            System.loadLibrary("FosSdkJni");
            // The "out" message prints only if FosSdkJni loaded without error.
            System.out.println("System.loadLibrary('FosNVRJni nvr') out");
  		} catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    // remote playback
    public static native int OpenPlayBack(int session, int idx, long starttime, long duration, long jpeg, int value, int value2);
	public static native int ClosePlayback(int session, int idx);
	public static native int GetPBVideoData(int session, int idx, PlaybackBuffer data, int len2);
}
