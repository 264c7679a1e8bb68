package activity.picture.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/**
 * The device's photo library: MediaStore's "media" provider answering the image queries the app
 * makes (rows of real JPEG files; selection and order through SQLite) and opening a photo for its thumbnail.
 */
public class DevicePhotos extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers an empty library for the test. */
    public static DevicePhotos install() {
        return Robolectric.setupContentProvider(DevicePhotos.class, "media");
    }

    /** Adds a photo (an 800x600 JPEG of the given red in the bucket's folder, taken at the given time); returns its path. */
    public String add(String bucket, String name, int red, long taken) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(red, 90, 160));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("bucket_id", String.valueOf(bucket.hashCode()));
        v.put("bucket_display_name", bucket);
        v.put("datetaken", taken);
        v.put("date_added", taken / 1000);
        v.put("date_modified", taken / 1000);
        v.put("orientation", 0);
        db.insert("images", null, v);
        return f.getPath();
    }

    /** The red of the picture an ImageView shows (centre pixel), or -1 while it shows none. */
    public static int red(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return -1;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, orientation INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
