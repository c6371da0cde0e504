/*
 * Decodes an image file scaled to a given width and height in the background and shows it in a
 * PhotoView, toggling a progress bar around the load. Successful results are cached by file path;
 * a failed decode shows a bundled placeholder drawable instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belnevio.easemob.chat.R;
import com.belnevio.easemob.chat.widget.photoview.PhotoView;
import com.easemob.util.ImageUtils;

public class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private PhotoView photoView;
    private Context context;
    private ProgressBar progressBar;
    private String path;
    private int width, height;

    @Override
    protected Bitmap doInBackground(Void... params) {
        return this.decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        this.showBitmap(bitmap);
    }

    public PhotoLoadTask(Context context, String path, PhotoView photoView, ProgressBar progressBar, int width, int height) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress bar is only shown when the picture has a nonzero rotation in its metadata;
        // otherwise the view stays visible while decoding.
        if (ImageUtils.readPictureDegree(path) != 0) {
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    protected Bitmap decodeBitmap(Void... voids) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    protected void showBitmap(Bitmap bitmap) {
        // Whatever the result, the progress bar is hidden and the view shown again, undoing
        // onPreExecute.
        super.onPostExecute(bitmap);
        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            ImageCache.getInstance().put(path, bitmap);
        } else {
            // The placeholder is not cached, so a later load of the same path decodes again.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
    }
}
