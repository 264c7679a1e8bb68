/*
 * Downloads the resource at a URL into either a filesystem path or an already open file
 * descriptor, depending on which constructor was used, streaming it through a buffered input in
 * fixed-size chunks. download() opens the connection, picks the output target, copies the bytes
 * and reports progress percentages to an optional listener, sending -1 when a malformed URL or an
 * I/O error ends the copy. Two static helpers cut a file name, with or without its extension, out
 * of a URL string.
 */
package com.torlevex.support.library.net;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import lib.util.MomsFile;

public class NetHttpUrlDownload {

    /**
     * Bytes read from the connection per loop pass; each pass also triggers one progress callback
     * when a listener is set.
     */
    public static final int SIZE_OF_BYTE_BUFFER = 2048; // 8*8*8*4=2048
    /**
     * Size of the internal buffer of the BufferedInputStream wrapped around the connection stream,
     * four times the chunk size.
     */
    public static final int SIZE_OF_INPUT_STREAM_BUFFER = 8192; // 8*8*8*16=8192
    private FileDescriptor mFd = null;
    private String mUrl = null;
    /**
     * The constructors set either mFd or mAbsolutePath, never both; download() checks the path
     * first.
     */
    private String mAbsolutePath = null;

    IDownloadListener downloadListener = null;

    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }


    public NetHttpUrlDownload(String url, FileDescriptor fd) {
        mUrl = url;
        mFd = fd;
    }

    public NetHttpUrlDownload(String url, String fullPath) {
        mAbsolutePath = fullPath;
        mUrl = url;
    }

    /**
     * Returns 1 once the copy finishes and both streams are closed, or -1 after a
     * MalformedURLException or IOException; the finally block closes whatever was opened in either
     * case.
     */
    public int download() {

        int ret = -1;

        BufferedInputStream stream = null;
        FileOutputStream fos = null;
        try {
            URL u = new URL(mUrl);
            URLConnection conn = u.openConnection();

            int contentLength = conn.getContentLength();

            stream = new BufferedInputStream(conn.getInputStream(), SIZE_OF_INPUT_STREAM_BUFFER);

            byte buffer[] = new byte[SIZE_OF_BYTE_BUFFER];
            int downloadedLength = 0; // total size downloaded
            int count = 0;

            // The path branch is tested first, so a path takes precedence over a descriptor.
            if (null != mAbsolutePath) {

                // strip any query part from the target path
                int idx = mAbsolutePath.indexOf("?");
                String sFilePath = mAbsolutePath;
                // Example: "/sdcard/a.png?v=2" becomes "/sdcard/a.png"; a path with no '?' is used
                // unchanged.
                if (-1 != idx) {
                    sFilePath = mAbsolutePath.substring(0, idx);
                }

                fos = new FileOutputStream(sFilePath);

            } else if (null != mFd) {
                fos = new FileOutputStream(mFd);
            }

            while ((count = stream.read(buffer)) != -1) {
                if (null != downloadListener) {
                    downloadedLength += count;
                    // Integer percent of the advertised length: after 1024 of 4096 bytes this
                    // gives 102400 / 4096 = 25.
                    int percent = (downloadedLength * 100) / contentLength;
                    downloadListener.updateProgress(percent);
                }
                fos.write(buffer, 0, count);
            }

            fos.flush();
            fos.close();
            stream.close();
            ret = 1;
        } catch (MalformedURLException e) {
            if (null != downloadListener) {
                downloadListener.updateProgress(-1);
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (null != downloadListener) {
                downloadListener.updateProgress(-1);
            }
            e.printStackTrace();
        } finally {
            // Closing again after the explicit close in the try covers the error paths where the
            // copy stopped partway.
            MomsFile.closeQuietly(fos);
            MomsFile.closeQuietly(stream);
        }

        return ret;
    }


    /**
     * Extract file name. ex) http://host.example/img/logo.png -> logo.png
     */
    public static final String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }


    /**
     * Extract file name. ex) http://host.example/img/logo.png -> logo
     */
    public static final String getFileNameWithoutExtension(String url) {

        String fileName = getFileName(url);
        // Cuts at the last dot of the name: "logo.png" gives "logo", and "a.b.png" gives "a.b".
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    public interface IDownloadListener {
        void updateProgress(int progress); // percentage
    }
}
