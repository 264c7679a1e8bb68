package activity.utility.common;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import lib.util.MomsFile;

/**
 * Streams a URL into either a path or a file descriptor; each constructor sets only one of them.
 * With a listener set, progress is reported after every chunk read.
 */
public class NetHttpUrlDownload
{
    /**
     * 다운로드 Byte 단위 버퍼 (2KByte)
     */
    public static final int SIZE_OF_BYTE_BUFFER = 1024 * 2;
    /**
     * 다운로드 Stream 버퍼 (8KByte)
     */
    public static final int SIZE_OF_INPUT_STREAM_BUFFER = 1024 * 8;
    
    private String mUrl        = null;
    private FileDescriptor mFd = null;
    private String mAbsolutePath = null;
    
    public NetHttpUrlDownload(String requestedUrl, FileDescriptor fd)
    {
    	mAbsolutePath = null;
    	mUrl = requestedUrl;
    	mFd = fd;
    }
    
    public NetHttpUrlDownload(String requestedUrl, String absolutePath)
    {
    	mFd = null;
        mAbsolutePath = absolutePath;
        mUrl = requestedUrl;
    }
    
    /**
     * 해당 URL 로 부터 파일 이름을 추출한다.
     * 
     * @param url
     *            파일 이름을 추출하고자 하는 URL
     * @return 추출된 파일 이름
     */
    public static final String getFileName(String url)
    {
        // Returns the text after the last '/', or the whole string if there is none. "a/b/c.db"
        // gives "c.db". A query string is kept.
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }// end getFileName()
    
    /**
     * 해당 URL 로 부터 파일 이름을 추출한다.
     * 
     * @param url
     *            파일 이름을 추출하고자 하는 URL
     * @return 추출된 확장자를 제외한 파일 이름
     */
    public static final String getFileNameWithoutExtension(String url)
    {
        String fileName = getFileName(url);
        // "c.db" gives "c". The name must contain a '.'.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }// end getFileNameWithoutExtension()
    
    
    IDownloadListener downloadListener = null;
    
    /**
     * @return the downloadListener
     */
    public IDownloadListener getDownloadListener()
    {
        return downloadListener;
    }
    
    /**
     * IDownLoadListener 를 설정한다.
     * 
     * @param downloadListener
     *            다운로드 리스너
     */
    public void setDownloadListener(IDownloadListener downloadListener)
    {
        this.downloadListener = downloadListener;
    }// end setDownloadListener()
    
    /**
     * 다운로드 리스너 인터페이스
     * 
     */
    public static interface IDownloadListener
    {
        /**
         * 다운로드 진행률을 갱신하기 위한 함수
         * 
         * @param percent
         *            진행률 (0 ~ 100) %, 실패시 -1
         */
        public void updateProgress(int percent);
    }
    
    /**
     * 해당 URL 로 부터 데이터를 다운로드 한다.
     * 
     * @return 항상 -1
     */
    public int download()
    {
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fos = null;
        try
        {
            URL url = new URL(this.mUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            
            // The connection is used only for this length. The data comes from a separate
            // url.openStream() below.
            int fileLength = urlConnection.getContentLength();
            
            // 1. Connection & Stream ----------------------------
            bufferedInputStream = new BufferedInputStream(url.openStream(), SIZE_OF_INPUT_STREAM_BUFFER );
            
            if( mAbsolutePath != null )
            {
            	// 1_1. FileOutputStream ----------------------------
                String strPath = mAbsolutePath;
                // Drops a "?..." suffix so the file on disk has a plain name, matching the check
                // in isInsideDir.
                int index = strPath.indexOf("?");
                if(index != -1) strPath = strPath.substring(0, index);
                fos = new FileOutputStream(strPath);
            }
            else
            if( mFd != null )
            {	
            	fos = new FileOutputStream(mFd);
            }
            
            // 2. 크기 설정 -------------------------------------------
            byte buffer[] = new byte[SIZE_OF_BYTE_BUFFER];
            
            // 3. 반복문을 돌면서 -1이 나올 때까지... ---------------------
            int readCount = -1; // 전송량
            int totalReadCount = 0;
            int percent = 0; // 퍼센트
            while ((readCount = bufferedInputStream.read(buffer)) != -1) // 다 다운로드 받을때까지
            {
                // 파일 다운로드
            	if( downloadListener != null )
            	{
            		totalReadCount += readCount; // 총 몇건이나 받았는지
                    // Example: 2048 of 8192 bytes gives 25. Integer division rounds down, so 100
                    // appears only once every byte has arrived.
                    percent = fileLength > 0 ? (int) ((totalReadCount * 100L) / fileLength) : 0; // 퍼센트 구하기
            		downloadListener.updateProgress( percent );
            	}
            	fos.write(buffer, 0, readCount);
            }
            
            // 4. 다했으면 stream를 close!!
            fos.flush();
            fos.close();
            bufferedInputStream.close();
            if( downloadListener != null && fileLength <= 0 ) downloadListener.updateProgress( 100 );
            
            // Always -1, on success or failure. The outcome reaches the caller only through the
            // listener: 100 at the end, or -1 on error.
            return -1;
            
        }
        catch (MalformedURLException e)
        {
            if( downloadListener != null )
            {
            	downloadListener.updateProgress( -1 );
            }
        	e.printStackTrace();
        }
        catch (IOException e)
        {
        	if( downloadListener != null )
            {
            	downloadListener.updateProgress( -1 );
            }
        	e.printStackTrace();
        }
        finally
        {
            MomsFile.closeQuietly( fos );
            MomsFile.closeQuietly( bufferedInputStream );
        }
        
        return -1;
        
    }// end download()
}
