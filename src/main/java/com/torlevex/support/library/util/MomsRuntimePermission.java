/*
 * Checks whether runtime permissions are currently held, and defines integer request codes for
 * permission requests. Each check calls ActivityCompat.checkSelfPermission once per permission and
 * combines the results: location needs either coarse or fine, while the telephone, recording and
 * storage checks need every listed permission. On API 33 (TIRAMISU) and above, the external
 * storage permissions count as granted without asking the system. There, the storage check is
 * simply true and the recording check depends on the audio permission alone. None of these methods
 * request anything; they only read the current grant state.
 */
package com.torlevex.support.library.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class MomsRuntimePermission {

    /**
     * 휴대폰 정보습득에 필요한 권한
     * READ_PHONE_STATE
     * READ_PHONE_NUMBERS
     */
    public static final int PERMISSION_REQUEST_CODE_PHONE = 0x1200;           //0x1200 : 4608
    /**
     * 녹음 권한
     */
    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO = 0x1201;//0x1201 : 4609

    /**
     * Like the two codes above, each code here has a distinct value, grouped as 0x12xx and 0x13xx,
     * so a result handler can tell requests apart by code.
     */
    public static final int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 0x1202;//0x1202 : 4610

    public static final int PERMISSION_REQUEST_CODE_LOCATION = 0x1203;//0x1203 : 4611

    public static final int PERMISSION_REQUEST_CODE_PHONE_AF_GET_TEL_NO = 0x1204;//0x1204 : 4612

    public static final int PERMISSION_REQUEST_CODE_CAMERA = 0x1205;//0x1205 : 4613

    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO_ALL = 0x1206;//0x1206 : 4614

    public static final int PERMISSION_REQUEST_CODE_FIRST_DIARY_WRITER = 0x1300;//0x1300 : 4864

    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 0x1301;//0x1301 : 4865



    /**
     * True when at least one of coarse or fine location is granted, so a device that grants only
     * approximate location still passes.
     */
    public static boolean isGrantedOfLocationPermission(Context context){
        int accessCoareLocationCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int accessFineLocationCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        boolean bLocationPermission = false;

        if( accessCoareLocationCheck == PackageManager.PERMISSION_GRANTED
                || accessFineLocationCheck == PackageManager.PERMISSION_GRANTED ){
            bLocationPermission = true;
        }else{
            bLocationPermission =false;
        }

        return bLocationPermission;
    }

    /**
     * Both READ_PHONE_STATE and READ_PHONE_NUMBERS must be granted; if either is denied the result
     * is false.
     */
    public static boolean isGrantedOfTelephonePermission(Context context){
        int readPhoneStateCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int readPhoneNumberCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS);

        boolean bTelephonePermission = false;
        if(readPhoneStateCheck == PackageManager.PERMISSION_GRANTED
                && readPhoneNumberCheck == PackageManager.PERMISSION_GRANTED){
            bTelephonePermission = true;
        }else{
            bTelephonePermission = false;
        }

        return bTelephonePermission;
    }

    /**
     * Checks RECORD_AUDIO alone; unlike isGrantedOfRecordRelatedPerm, it ignores the storage
     * permissions.
     */
    public static boolean isGrantedOfRecordPerm(Context context){
        int recordVoiceCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

        boolean bRecordVoicePermission = false;
        if(recordVoiceCheck == PackageManager.PERMISSION_GRANTED){
            bRecordVoicePermission = true;
        }else{
            bRecordVoicePermission = false;
        }
        return bRecordVoicePermission;
    }


    /**
     * Needs RECORD_AUDIO plus both storage permissions. For example, on API 32 with audio granted
     * but WRITE_EXTERNAL_STORAGE denied the result is false, while on API 33 the same grants give
     * true.
     */
    public static boolean isGrantedOfRecordRelatedPerm(Context context){
        int recordVoiceCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        int readExternalStorageCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? PackageManager.PERMISSION_GRANTED
                : ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorageCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? PackageManager.PERMISSION_GRANTED
                : ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean bRecordPermission = false;
        if(recordVoiceCheck == PackageManager.PERMISSION_GRANTED
                && readExternalStorageCheck == PackageManager.PERMISSION_GRANTED
                && writeExternalStorageCheck == PackageManager.PERMISSION_GRANTED){
            bRecordPermission = true;
        }else{
            bRecordPermission = false;
        }
        return bRecordPermission;
    }

    /**
     * Below API 33, both read and write storage must be granted; from API 33 on it returns true.
     */
    public static boolean isGrantedOfExternalStorage(Context context){


        int readExternalStorageCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? PackageManager.PERMISSION_GRANTED
                : ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorageCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? PackageManager.PERMISSION_GRANTED
                : ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean bStoragePermission = false;
        if(readExternalStorageCheck == PackageManager.PERMISSION_GRANTED
                && writeExternalStorageCheck == PackageManager.PERMISSION_GRANTED){
            bStoragePermission = true;
        }else{
            bStoragePermission = false;
        }
        return bStoragePermission;
    }


    public static boolean isGrantedOfCamera(Context context){

        int cameraCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        boolean bCamera = false;
        if(
                cameraCheck == PackageManager.PERMISSION_GRANTED){
            bCamera = true;
        }else{
            bCamera = false;
        }
        return bCamera;
    }
}
