/*
 * Wraps an Apache MultipartEntityBuilder in browser-compatible mode as an HTTP entity. Parts are
 * added first. The real entity is built on first use and cached, and the content type, length,
 * content and repeatability all come from it. While writeTo sends the body, every write goes
 * through a counting stream that reports the running byte count and the total length to the
 * callback, if there is one.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * multipart/form-data request entity built part by part; reports the bytes written to the
 * progress callback while it is sent.
 */
public class MultipartBuilder extends AbstractHttpEntity {

    /** Told how many of the entity's bytes have been written so far. */
    public interface ProgressCallback {
        void onProgress(long written, long total);
    }

    private final ProgressCallback callback;
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    private HttpEntity built;

    public MultipartBuilder(ProgressCallback callback) {
        this.callback = callback;
    }

    public void addPart(String name, ContentBody body) {
        builder.addPart(name, body);
        // Drops the cached entity so that the next call rebuilds it with this part included.
        built = null;
    }

    private HttpEntity entity() {
        if (built == null) {
            built = builder.build();
        }
        return built;
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The total is read once before writing and passed to the callback unchanged; it is -1 if
        // the built entity cannot tell its length.
        final long total = getContentLength();
        entity().writeTo(new FilterOutputStream(out) {
            private long written;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                // Progress is reported after the bytes are written; for example, writing 4096
                // bytes of a 10000-byte body reports (4096, 10000).
                report(len);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                report(1);
            }

            private void report(int count) {
                written += count;
                if (callback != null) {
                    callback.onProgress(written, total);
                }
            }
        });
    }
}
