/*
 * Progress of one download thread; path and thid identify its row in DownloadDao and are fixed at
 * construction, while done changes through setDone.
 */
package unnamed;

/**
 * 多线程断点下载中一个线程的进度：下载地址、线程号、已完成字节数
 */
public class DownloadInfo {

	private String path;
	private int thid;
	private int done;

	public DownloadInfo(String path, int thid, int done) {
		this.path = path;
		this.thid = thid;
		this.done = done;
	}

	public String getPath() {
		return path;
	}

	public int getThid() {
		return thid;
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}
}
