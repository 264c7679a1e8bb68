package activity.utility.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Every getter here builds its path under app-specific external storage, except getDBPath and
 * getDBBackupPath.
 */
public class lib_dir_utils {
	private static final String TAG = "TAG_DirUtils";
	public static final String PATH_MUSIC_DIR = Environment.DIRECTORY_MUSIC;
	public static final String PATH_DDAY_APP_DIR = "Moms_DDay";
	public static final String PATH_TEMP_DIR = "temp";
	public static final String PATH_VACCINE_APP_DIR = "Moms_Vaccine";
	/**
	 * get app-specific external Music directory path
	 * 
	 * @return
	 */
	public static String getStorageDirPath(Context context) {

		// getExternalFilesDir returns null when shared storage is unavailable, and these getters
		// throw in that case.
		String dirPath = String.format("%s", context.getExternalFilesDir(PATH_MUSIC_DIR).getAbsolutePath());
		mkDirs(dirPath);

		return dirPath;

	}

	/**
	 * Database Directory Path
	 *
	 * @param context
	 * @return
	 */
	public static String getDBDirPath(Context context) {

		String dirPath = String.format("%s", context.getExternalFilesDir("db").getAbsolutePath());
		mkDirs(dirPath);

		return dirPath;
	}
	/**
	 * Pictures Directory Path
	 *
	 * @param context
	 * @return
	 */
	public static String getPicturesDirPath(Context context) {

		String dirPath = String.format("%s", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
		mkDirs(dirPath);

		return dirPath;
	}

	/**
	 * Pictures File Path
	 * @param context
	 * @param filename
	 * @return
	 */
	public static String getPicturesFilePath(Context context , String filename) {
		// mkDirs
		getPicturesDirPath(context);
		// The directory call above only ensures the folder exists; its return value is not used.
		return String.format("%s/%s",context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), filename);
	}

	/**
	 * Downloads Directory Path
	 *
	 * @param context
	 * @return
	 */
	public static String getDownloadsDirPath(Context context) {

		String dirPath = String.format("%s", context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
		mkDirs(dirPath);

		return dirPath;
	}

	/**
	 * Downloads File Path
	 * @param context
	 * @param filename
	 * @return
	 */
	public static String getDownloadsFilePath(Context context , String filename) {
		// mkDirs
		getDownloadsDirPath(context);
		return String.format("%s/%s",context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), filename);
	}

	/**
	 * get Music Directory Path
	 * 
	 * @param context
	 * @return
	 */
	public static String getMusicDirPath(Context context) {
		// This is the same path as getStorageDirPath, which has already created it.
		String dirPath = String.format("%s", getStorageDirPath(context));
		mkDirs(dirPath);

		return dirPath;
	}

	/**
	 * get Music File dataSource Path
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getMusicDataPath(Context context, String fileName) {
		return String.format("%s/%s", getMusicDirPath(context), fileName);
	}


	/**
	 * get DB Path
	 * @param context
	 * @param dbname
	 * @return
	 */
	public static File getDBPath(Context context , String dbname){
		// This is the framework's internal database location, and no directory is created here.
		return  context.getDatabasePath(dbname);
	}

	/**
	 * get DB Backup Path
	 * @param context
	 * @return
	 */
	public static String getDBBackupPath(Context context) {
		// The path sits in top-level external storage, outside the app folder, as
		// <external>/moms/<package name>.
		String dirPath = String.format("%s/%s/%s", Environment.getExternalStorageDirectory(), "moms" , lib_device_utils.getPackageName(context));
		mkDirs(dirPath);
		return dirPath;
	}

	/**
	 * get DB Backup File Path
	 * @param context
	 * @param filename
	 * @return
	 */
	public static String getDBBackupFilePath(Context context, String filename) {
		return String.format("%s/%s", getDBBackupPath(context), filename);
	}

	/**
	 * Make Directory
	 *
	 * @param dirName
	 */
	private static void mkDirs(String dirName) {
		File dir = new File(dirName);
		// The mkdirs result is ignored, so a failure only shows up when the caller writes.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	
	public static String getTempNoise(Context context) {
		// Concatenating the File uses its toString, so a null directory yields a path starting
		// with "null".
		return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/recorded_tmp2.mp4";
	}

	public static String getRecodeNoise(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/recorded_save.mp4";
	}


	/**
	 * AUDIO 녹음 임시파일 삭제
	 * @param context
	 * @param str
	 */
	public static void delTempNoiseFile(Context context, String str) {
		try {
			File tempFile = new File(str);
			// Only regular files are deleted; missing paths and directories are left alone.
			// context is not used.
			if (tempFile.isFile() && tempFile.exists()) {
				tempFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
