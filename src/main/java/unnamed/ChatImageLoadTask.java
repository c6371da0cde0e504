/*
 * Loads a chat image preview off the main thread and then shows it, caches it and makes a tap open
 * a full-size viewer. execute must get seven arguments in a fixed order; decodeImage unpacks them
 * into fields that the click handler reads later. When no bitmap is produced for a message whose
 * status is FAIL, it asks the chat manager to fetch the message again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.belnevio.easemob.chat.ShowBigImage;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;

import java.io.File;

public class ChatImageLoadTask extends AsyncTask {

    private ImageView imageView = null;
    String filePath = null;
    String thumbPath = null;
    String remotePath = null;
    EMMessage.ChatType chatType;
    EMMessage message = null;
    Activity activity;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.decodeImage(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.showBitmap((Bitmap) o);
    }

    /**
     * Arguments in order: thumbnail path, local file path, remote path, chat type, image view,
     * activity, message. An existing thumbnail is preferred. Otherwise only a sent message decodes
     * its local file, both scaled to 160 by 160, and a received message without a thumbnail gives
     * null.
     */
    protected Bitmap decodeImage(Object... params) {
        thumbPath = (String) params[0];
        filePath = (String) params[1];
        remotePath = (String) params[2];
        chatType = (EMMessage.ChatType) params[3];
        imageView = (ImageView) params[4];
        activity = (Activity) params[5];
        message = (EMMessage) params[6];
        return (new File(thumbPath).exists()) ? ImageUtils.decodeScaleImage(thumbPath, 160, 160) : (message.direct == EMMessage.Direct.SEND) ? ImageUtils.decodeScaleImage(filePath, 160, 160) : null;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Cached under the thumbnail path, which is also the key stored as the view's tag.
            ImageCache.getInstance().put(thumbPath, bitmap);
            // 点击view时查看大图
            imageView.setClickable(true);
            imageView.setTag(thumbPath);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (thumbPath != null) {
                        Intent intent = new Intent(activity, ShowBigImage.class);
                        File file = new File(filePath);
                        // The viewer gets a local file URI when the full image is on disk, and
                        // otherwise the remote path to load it from.
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            intent.putExtra("uri", uri);
                        } else {
                            intent.putExtra("remotepath", remotePath);
                        }
                        if (message.getChatType() != EMMessage.ChatType.Chat){

                        }
                        // 加入读消息已阅回执
                        if (message != null
                                && message.direct == EMMessage.Direct.RECEIVE
                                && !message.isAcked) {
                            // The flag is set before the read receipt is sent, so the ack is tried
                            // at most once per message object, even if sending throws.
                            message.isAcked = true;
                            // userId是发送方，msgId是消息id
                            try {
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        activity.startActivity(intent);
                    }

                }
            });

        } else {
            if (message.status == EMMessage.Status.FAIL) {
                // The refetch runs on a separate thread and only when a network is available.
                if (AppUtils2.isNetworkAvailable(activity)) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // 重新获取消息
                            EMChatManager.getInstance().asyncFetchMessage(message);

                        }
                    }).start();
                }

            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
