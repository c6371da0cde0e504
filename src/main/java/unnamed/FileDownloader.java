/*
 * Downloads one HTTP resource with several threads, each fetching one byte range, and resumes
 * using per-thread progress saved through DownloadDao. startDownload starts a ProbeThread that
 * reads the content length, preallocates the local file, reports the length to the handler and
 * then starts one RangeDownloadThread per block. Each range thread adds its saved progress to the
 * shared totalDone, writes incoming bytes at its own offset, saves progress after every chunk and
 * reports the running total. pause and resume coordinate with the workers through the volatile
 * paused flag and the dao object's monitor. Handler messages use what 0 for the file length, 1 for
 * progress and 3 for an error.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
  * 多线程断点续传下载文件(显示状态)
  */

public class FileDownloader {

    // 数据库操作类
    private DownloadDao dao;

    // 是否已暂停
    private volatile boolean paused;

    // 总完成量
    private int totalDone;

    // 总长度
    private int totalLength;

    private Handler progressHandler;

    public FileDownloader(Context context, Handler progressHandler) {
        dao = new DownloadDao(context);
        this.progressHandler = progressHandler;
    }

    /**
     * 启动下载任务
     *
     * @param path
     *            路径
     * @param threadNumber
     *            线程数量
     */
    public void startDownload(String path, int threadNumber) {
        Log.e("path:::", path);
        // 启动探测线程
        new ProbeThread(path, threadNumber).start();
    }

    /**
     * 探测线程，探测下载任务信息
     */
    class ProbeThread extends Thread {

        String path;
        int threadNumber;

        ProbeThread(String path, int threadNumber) {
            this.path = path;
            this.threadNumber = threadNumber;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();

                // Only response 200 starts the download. Any other code throws
                // IOException, which the catch below handles.
                if (conn.getResponseCode() == 200) {
                    // 获取资源大小
                    totalLength = conn.getContentLength();
                    // A length is stored only when the dao has none for this path (it returns -1),
                    // so the first recorded length is kept on later runs.
                    if (dao.getFileLength(path) == -1) {
                        dao.saveFileLength(path, (long) totalLength);
                    }

                    // The name is the text after the last "=" plus ".dragon": a path ending in
                    // id=abc gives abc.dragon, and with no "=" the whole path is used.
                    String fileName = path.substring(path.lastIndexOf("=") + 1) + ".dragon";

                    File dir = new File(Environment.getExternalStorageDirectory() + AppUtils.storageFolder);

                    if(!dir.exists()){
                        dir.mkdirs();
                    }

                    File file = new File(Environment.getExternalStorageDirectory() + AppUtils.storageFolder, fileName);
                    // Rejects a name that resolves outside the folder, such as one holding "../";
                    // the IOException is caught below, so no message is sent and no thread starts.
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    if (!file.exists())
                        file.createNewFile();
                    // Setting the length up front lets every thread seek to and write its own
                    // range in any order.
                    RandomAccessFile raf = new RandomAccessFile(file, "rws");
                    // 设置本地文件长度
                    raf.setLength(totalLength);
                    raf.close();
                    // 通过消息发送文件长度

                    Message msg = new Message();
                    msg.what = 0;
                    msg.getData().putInt("fileLen", totalLength);
                    progressHandler.sendMessage(msg);

                    // Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the ranges
                    // are 0-3, 4-7 and 8-11, the last one running past the 10-byte file.
                    int block = (totalLength + threadNumber - 1) / threadNumber;

                    for (int threadId = 0; threadId < threadNumber; threadId++) {
                        new RangeDownloadThread(url, file, block, threadId).start();
                    }
                    return;

                } else {
                    // 请求错误
                    throw new IOException("404 path: " + path);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 定义下载线程
     */
    final class RangeDownloadThread extends Thread {

        // 具体下载
        private URL url;
        private File file;
        private int blockSize;
        private int threadId;

        public RangeDownloadThread(URL url, File file, int blockSize,
                                   int threadId) {
            this.url = url;
            this.file = file;
            this.blockSize = blockSize;
            this.threadId = threadId;
        }

        public void run() {

            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream is = null;
            // Saved progress means a resumed thread starts after the bytes it already wrote, and
            // its count is added to totalDone so reported progress does not restart at zero.
            DownloadInfo downloadInfo = dao.getDownloadInfo(url.toString(), threadId);
            if (downloadInfo != null) {
                synchronized (FileDownloader.this) {
                    totalDone += downloadInfo.getDone();
                }

            } else {
                downloadInfo = new DownloadInfo(url.toString(), threadId, 0);
                dao.insertDownloadInfo(downloadInfo);
            }
            Log.e("szc", "我是id" + threadId);

            // 下载的开始点
            int startPosition = threadId * blockSize + downloadInfo.getDone();

            // 下载的结束点
            int endPosition = (threadId + 1) * blockSize - 1;

            Log.e("szc", startPosition + "===" + endPosition);

            try {
                conn = (HttpURLConnection) url.openConnection();

                // 设置段资源开始和结束位置
                conn.setRequestProperty("Range", "bytes=" + startPosition + "-"
                        + endPosition);
                raf = new RandomAccessFile(file, "rws");
                int offset = startPosition;

                // 跳转到开始位置
                raf.seek(offset);

                is = conn.getInputStream();

                byte[] b = new byte[1024 * 4];
                int len;

                // 从网络中读取流
                while ((len = is.read(b)) != -1) {

                    // 判断是否暂停下载
                    if (paused) {
                        // The worker parks on the dao's monitor until resume clears the flag and
                        // calls notifyAll; the while loop waits again after any wakeup that still
                        // finds paused set. The chunk already read is written after waking.
                        synchronized (dao) {
                            while (paused) {
                                try {
                                    dao.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // 写入本地
                    raf.write(b, 0, len);

                    // 进行相应的计数处理
                    int doneNow;
                    // totalDone is shared by all range threads, so the add and the read of the new
                    // total happen under the outer instance's lock, giving the message a
                    // consistent value.
                    synchronized (FileDownloader.this) {
                        totalDone += len;
                        doneNow = totalDone;
                    }
                    downloadInfo.setDone(downloadInfo.getDone() + len);
                    // Progress is saved after every chunk of up to 4096 bytes, which is what lets
                    // a later run resume from this point.
                    dao.updateDownloadInfo(downloadInfo);

                    Log.e("szc" + threadId, downloadInfo.getDone() + "");//获取下载进度
                    // 发送消息
                    Message msg = new Message();
                    msg.what = 1;
                    msg.getData().putInt("done", doneNow);
                    progressHandler.sendMessage(msg);

                }
                Log.e("szc", threadId + "id关闭!");

                // 关闭
                is.close();
                raf.close();

                dao.finishDownload(downloadInfo.getPath(), totalLength);

            } catch (IOException e) {
                e.printStackTrace();
                // Any IO failure in this range is reported as what 3; the progress saved so far
                // stays in the dao.
                progressHandler.sendEmptyMessage(3);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }

    /**
     * 暂停下载
     */
    public void pause() {
        paused = true;
    }

    /**
     * 重新开始下载
     */
    public void resume() {
        paused = false;
        // notifyAll must be called while holding the dao's monitor, the same one the paused
        // workers wait on.
        synchronized (dao) {
            dao.notifyAll();
        }
    }

}
