package net.fendanex.imagepicker.model;

/**
 * One device photo of an album. Two entries with the same path are the same photo, so a pick made
 * on one album load can be found again (and removed) on a later load of the same album.
 */
public class ImageEntry {
    /**
     * MediaStore _ID of the photo.
     */
    public final long imageId;
    /**
     * Absolute file path, as Glide and the viewers load it.
     */
    public final String path;
    /**
     * Set while the photo is in PickerActivity.sCheckedImages.
     */
    public boolean isPicked = false;

    public ImageEntry(long imageId, String path) {
        this.imageId = imageId;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageEntry)) return false;
        ImageEntry other = (ImageEntry) o;
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ImageEntry{path='" + path + "', isPicked=" + isPicked + "}";
    }
}
