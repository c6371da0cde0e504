package unnamed;

/**
 * One recording of the camera player list; two items are the same when their paths are.
 */
public class MediaItem {
    private final String title;
    private final String path;

    public MediaItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && (path == null ? ((MediaItem) o).path == null : path.equals(((MediaItem) o).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
