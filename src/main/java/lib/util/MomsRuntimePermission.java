/*
 * Holds the permission request codes passed to ActivityCompat.requestPermissions and matched in
 * permission results, plus checks of whether groups of permissions are granted. The check methods
 * combine several checkSelfPermission results, some with OR and some with AND. The storage check
 * and the storage request change with the platform version: from API 33, the external storage
 * permissions are neither checked nor requested here.
 */
package lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MomsRuntimePermission {
    // 전화 관련된 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_PHONE = 0x1200;
    // 음성 녹음 관련 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO = 0x1201;
    // 외부 저장소 읽기 관련 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 0x1202;
    // 위치 관련 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 0x1203;
    // 카메라 관련 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 0x1205;
    // 전화 관련된 권한 요청 코드 - 아이프랜드 단말번호 가져오기 목적
    public static final int PERMISSION_REQUEST_CODE_PHONE_AF_GET_TEL_NO = 0x1204;
    // 전화 관련된 권한 요청 코드 - 아이프랜드 로그인 페이지 요청
    public static final int PERMISSION_REQUEST_CODE_PHONE_NUMBER_FOR_AF = 0x1206;
    /**
     * Codes are distinct ints so that a result handler can tell requests apart. The series runs
     * from 0x1200 to 0x1208, with 0x1300 and 0x1301 set apart.
     */
    public static final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 0x1207;
    // 모든 음성 녹음 관련 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO_ALL = 0x1208;
    // 일기장 작성일이 처음인 사용자에게 부여되는 최초 권한 요청 코드
    public static final int PERMISSION_REQUEST_CODE_FIRST_DIARY_WRITER = 0x1300;
    public static final int PERMISSION_REQUEST_CODE_POST_NOTIFICATIONS = 0x1301;

    public static boolean isGrantedOfLocationPermission(Context context) {
        int result1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int result2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        // Either coarse or fine location is enough to return true.
        return result1 == PackageManager.PERMISSION_GRANTED || result2 == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGrantedOfTelephonePermission(Context context) {
        int result1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int result2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS);
        // Both phone state and phone numbers must be granted.
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGrantedOfExternalStorage(Context context) {
        // From API 33 this returns true without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU 이상에서는 외부 저장소 권한을 검사하지 않는다.
            return true;
        } else {
            int result1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Read and write must both be granted.
            return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Unlike isGrantedOfExternalStorage, this has no version check, so it reports the raw
     * WRITE_EXTERNAL_STORAGE state on every API level.
     */
    public static boolean isGrantedOfWritingExternalStorage(Context context) {
        int result1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result1 == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGrantedOfCamera(Context context) {
        int result1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return result1 == PackageManager.PERMISSION_GRANTED;
    }

    public static void requiresPermissionReadExternalStorage(Activity activity) {
        // Passes null, so only the storage pair is requested, and on API 33 and above the list is
        // empty.
        requiresPermissionReadExternalStorage(activity, null);
    }

    /**
     * Builds the request list from the storage pair below API 33, then any extra permissions from
     * the caller. Every request goes out under PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE, so
     * the result handler sees that code even for the extra entries. Duplicates are not removed.
     */
    public static void requiresPermissionReadExternalStorage(Activity activity, ArrayList<String> permission) {
        List<String> permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.addAll(Arrays.asList(new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }));
        }

        if (permission != null) {
            permissions.addAll(permission);
        }

        ActivityCompat.requestPermissions(
                activity,
                permissions.toArray(new String[0]),
                PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE);
    }
}
