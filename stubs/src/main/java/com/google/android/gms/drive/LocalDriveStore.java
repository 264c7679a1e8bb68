// Part of the Google Drive stand-in: the local storage behind it (getFilesDir()/drive/<id>.data and <id>.meta).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

final class LocalDriveStore {
    static final String ROOT_ID = "root";

    private LocalDriveStore() {
    }

    /** Results are delivered on the client's looper, after the call that asked for them has returned. */
    static <R extends Result> PendingResult<R> deliver(R result, GoogleApiClient client) {
        // Every call does its storage work at once, on the calling thread, before the pending
        // result is returned; the library runs that work in the Play services process.
        return PendingResults.immediatePendingResult(result, client);
    }

    static synchronized String create(GoogleApiClient client, String parentId, MetadataChangeSet changes,
                                      boolean folder, byte[] content) throws IOException {
        String id = UUID.randomUUID().toString();
        Properties meta = new Properties();
        meta.setProperty("parent", parentId);
        meta.setProperty("folder", String.valueOf(folder));
        meta.setProperty("title", changes != null && changes.title != null ? changes.title : "Untitled");
        if (changes != null && changes.mimeType != null) meta.setProperty("mimeType", changes.mimeType);
        if (!folder) write(file(client, id, ".data"), content != null ? content : new byte[0]);
        writeMeta(client, id, meta);
        return id;
    }

    static synchronized byte[] read(GoogleApiClient client, String id) throws IOException {
        File f = file(client, id, ".data");
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
        }
        return data;
    }

    static synchronized void commit(GoogleApiClient client, String id, byte[] content, MetadataChangeSet changes)
            throws IOException {
        Properties meta = readMeta(client, id);
        if (meta == null) throw new IOException("no such file: " + id);
        if (content != null) write(file(client, id, ".data"), content);
        if (changes != null) {
            if (changes.title != null) meta.setProperty("title", changes.title);
            if (changes.mimeType != null) meta.setProperty("mimeType", changes.mimeType);
            writeMeta(client, id, meta);
        }
    }

    static synchronized boolean isFile(GoogleApiClient client, String id) {
        Properties meta = readMeta(client, id);
        return meta != null && !Boolean.parseBoolean(meta.getProperty("folder"));
    }

    static synchronized List<Metadata> children(GoogleApiClient client, String parentId) {
        List<Metadata> out = new ArrayList<>();
        File[] files = dir(client).listFiles();
        if (files == null) return out;
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith(".meta")) continue;
            String id = name.substring(0, name.length() - 5);
            Properties meta = readMeta(client, id);
            if (meta != null && parentId.equals(meta.getProperty("parent"))) {
                out.add(new Metadata(new DriveId(id), meta.getProperty("title", "")));
            }
        }
        return out;
    }

    private static Properties readMeta(GoogleApiClient client, String id) {
        File f = file(client, id, ".meta");
        if (!f.isFile()) return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeMeta(GoogleApiClient client, String id, Properties meta) throws IOException {
        File tmp = file(client, id, ".meta.tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            meta.store(out, null);
        }
        if (!tmp.renameTo(file(client, id, ".meta"))) throw new IOException("cannot store metadata of " + id);
    }

    private static void write(File target, byte[] content) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(content);
        }
        if (!tmp.renameTo(target)) throw new IOException("cannot write " + target);
    }

    private static File dir(GoogleApiClient client) {
        File d = new File(client.getContext().getFilesDir(), "drive");
        d.mkdirs();
        return d;
    }

    private static File file(GoogleApiClient client, String id, String suffix) {
        if (!id.matches("[A-Za-z0-9-]+")) throw new IllegalArgumentException("bad drive id: " + id);
        return new File(dir(client), id + suffix);
    }
}
