/*
 * Pager adapter that shows one zoomable PhotoView per URL. Each image is loaded through the shared
 * Universal Image Loader instance with memory and disc caching. Page views are recycled through a
 * ViewHolder kept in the view's tag, and the progress bar is visible only while a load is running.
 * A tap on the photo or on the page background goes to one optional listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belnevio.tatacommunity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewAdapter extends RecyclingPagerAdapter {

    /**
     * The constructor replaces this default with its argument, so that array must be non-null for
     * getCount to work.
     */
    private String[] urls = new String[0];
    private OnPreviewClickListener clickListener;
    private DisplayImageOptions displayOptions;

    public interface OnPreviewClickListener {
        public void onPreviewClick();
    }

    public ImagePreviewAdapter(String[] urls, OnPreviewClickListener clickListener) {
        this.clickListener = clickListener;
        this.urls = urls;
        // The post-processor returns the bitmap unchanged, and memory and disc caching let a page
        // reuse its loaded image when the user swipes back.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        return bmp;
                    }
                })
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        View currentView;
        // A new page is inflated with a null parent and gets a fresh holder; a recycled page
        // reuses the holder in its tag instead of finding its children again.
        if (convertView == null) {
            currentView = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.image_preview_item, null);
            holder = new ViewHolder(currentView);
            currentView.setTag(holder);
        } else {
            currentView = convertView;
            holder = (ViewHolder)currentView.getTag();
        }
        final ProgressBar progressBar = holder.progressBar;
        // Hidden first because a recycled page may still show the spinner from its earlier
        // position; the listener shows it again only once loading starts, and hides it on
        // completion or failure.
        progressBar.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(urls[position], holder.photoView, displayOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap b) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
        // Listeners are set again on every bind, and the photo and its page share one listener, so
        // a tap anywhere on the page counts; a null listener ignores taps.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPreviewClick();
                }
            }
        });
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (clickListener != null) {
                    clickListener.onPreviewClick();
                }
            }
        });
        return currentView;
    }

    /**
     * Holds the two child views of image_preview_item so a recycled page does not search its
     * layout again.
     */
    static class ViewHolder {
        PhotoView photoView;
        ProgressBar progressBar;

        ViewHolder(View v) {
            photoView = (PhotoView)v.findViewById(R.id.photoview);
            progressBar = (ProgressBar)v.findViewById(R.id.progress);
        }
    }
}
