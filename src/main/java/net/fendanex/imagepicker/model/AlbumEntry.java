package net.fendanex.imagepicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaStore bucket (folder) with its photos, newest first.
 */
public class AlbumEntry {
    /**
     * MediaStore BUCKET_ID of the folder.
     */
    public final long id;
    /**
     * BUCKET_DISPLAY_NAME, which MomsViewPaperActivity matches against its "album_name" extra.
     */
    public final String name;
    public final List<ImageEntry> imageList = new ArrayList<>();

    public AlbumEntry(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addPhoto(ImageEntry imageEntry) {
        imageList.add(imageEntry);
    }
}
