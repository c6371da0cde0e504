/*
 * Runnable that reads and logs the device's current video stream parameters through the native
 * SDK, then applies one of three presets chosen by mode. Other modes only read and log. Each
 * preset uses stream type 1 and resolution 0.
 */
package unnamed;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.VideoStreamListParam;
import com.daltavia.sdk.VideoStreamParam;

public class VideoParamSetter implements Runnable {

	
	private int mode;
	public VideoParamSetter(int mode) {
		this.mode=mode;
	}
	@Override
	public void run() {
		VideoStreamListParam listparam = new VideoStreamListParam();
		FosSdkJNI.GetVideoStreamParam(AppState.errorCode, 1500, listparam);
		DebugLog.logVerbose("listparam", "listparam---bitRate-->" + listparam.bitRate.toString() + "\n---frameRate--->"
				+ listparam.frameRate.toString() + "\n---GOP--->" + listparam.GOP.toString() + "\n---isVBR--->"
				+ listparam.isVBR.toString() + "\n---resolution--->" + listparam.resolution.toString()
				+ "\n---streamType--->" + listparam.streamType.toString());

		// Mode 0 gives bitRate 524288, 15 frames and GOP 30. Mode 1 gives 20480, 10 frames and GOP
		// 30. Mode 2 gives 2097152, 15 frames and GOP 30.
		switch (mode) {
		case 0:
			VideoStreamParam setparam = new VideoStreamParam();
			setparam.streamType = 1;
			setparam.resolution = 0;
			setparam.bitRate = 512 * 1024;
			setparam.frameRate = 15;
			setparam.GOP = setparam.frameRate * 2;
			FosSdkJNI.SetVideoStreamParam(AppState.errorCode, setparam, 1500);

			break;
		case 1:
			setparam = new VideoStreamParam();
			setparam.streamType = 1;
			setparam.resolution = 0;
			setparam.bitRate = 20 * 1024;
			setparam.frameRate = 10;
			setparam.GOP = setparam.frameRate * 3;
			FosSdkJNI.SetVideoStreamParam(AppState.errorCode, setparam, 1500);
			break;
		case 2:
			setparam = new VideoStreamParam();
			setparam.streamType = 1;
			setparam.resolution = 0;
			setparam.bitRate = 2 * 1024 * 1024;
			setparam.frameRate = 15;
			setparam.GOP = setparam.frameRate * 2;
			FosSdkJNI.SetVideoStreamParam(AppState.errorCode, setparam, 1500);
			break;

		default:
			break;
		}
	}

}
