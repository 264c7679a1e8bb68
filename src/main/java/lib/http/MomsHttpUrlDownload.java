package lib.http;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import lib.util.MomsFile;

public class MomsHttpUrlDownload {
	public static final int SIZE_OF_INPUT_STREAM_BUFFER = 8192;
	public static final int SIZE_OF_BYTE_BUFFER = 1024;

	private String mAbsolutePath;
	private String mUrl;

	public MomsHttpUrlDownload(String url, String filePath) {
		mAbsolutePath = filePath;
		mUrl = url;
	}

	/**
	 * Streams the URL body into the file at mAbsolutePath, overwriting any existing file, in
	 * chunks of up to 1024 bytes. Returns 0 when the whole body is saved, -1 when it fails.
	 */
	public int download() {
		BufferedInputStream input = null;
		FileOutputStream output = null;
		try {
			// 파일 다운로드를 하기 위한 URL 객체 생성
			URL url = new URL(mUrl);
			{
				// 콘텐츠를 다운로드 하기 위해 URL에 접근해서 스트림을 연다
				url.openConnection().connect();
			}
			// 지정된 URL에서 데이터를 읽어올 입력 스트림과 읽은 데이터를 저장할 FileOutputStream을 생성한다.
			input = new BufferedInputStream(url.openStream(), SIZE_OF_INPUT_STREAM_BUFFER);
			output = new FileOutputStream(mAbsolutePath);
			final byte data[] = new byte[SIZE_OF_BYTE_BUFFER];
			int count = -1;
			// URL에서 데이터를 읽어 파일에 저장한다.
			while ((count = input.read(data)) != -1) {
				// Only the first count bytes are valid. The final read usually fills less than the
				// whole buffer.
				output.write(data, 0, count);
			}
			// 데이터 저장이 끝났으면 각 스트림을 닫는다.
			output.flush();
			output.close();
			input.close();

			return 0;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			MomsFile.closeQuietly(output);
			MomsFile.closeQuietly(input);
		}
		return -1;
	}

	/**
	 * URL 주소에서 파일 이름만 추출
	 * 
	 * @param filePath
	 *            파일 이름까지 포함한 URL 경로
	 * @return 파일 이름
	 */
	public static String getFileName(String filePath) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned.
		int startIndex = filePath.lastIndexOf('/') + 1;
		int endIndex = filePath.length();
		return filePath.substring(startIndex, endIndex);
	}

	/**
	 * 파일 이름에서 확장자를 제외한 이름만 추출
	 * 
	 * @param filePath
	 *            확장자가 포함된 파일 이름
	 * @return 확장자를 제외한 순수 파일 이름
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String fileName = getFileName(filePath);
		int startIndex = 0;
		// The name must contain a '.'. With none, the index is -1 and substring throws. For
		// "a/b.tar.gz" the result is "b.tar".
		int endIndex = fileName.lastIndexOf('.');
		return fileName.substring(startIndex, endIndex);
	}

}
