package app.model;

/**
 * A folder of videos; two items with the same path are the same folder.
 */
public class FolderItem {
    public String name;
    public String path;
    public int videoCount;
    public long size;

    public void incrementCount() {
        videoCount++;
    }

    public void addSize(long bytes) {
        size += bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FolderItem && path.equals(((FolderItem) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
