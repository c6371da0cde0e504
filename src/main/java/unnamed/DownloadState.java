package unnamed;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum DownloadState {
	LODING_APK,	//正在下载
	OPEN_APL,	//打开软件
	INSTALL_APK,//安装版本
	CONTINUE_APK,	//继续下载
	DOWNLOAD_APK	//下载最新版本
}
