/*
 * Sets up process-wide state at startup: onCreate keeps the application context in a static field,
 * fills Global with the device ID, package name and version name, then clears downloaded manifests
 * and the src and res folders from the Cocos2dx writable path when the installed version differs
 * from the one last saved in preferences. After that it starts the QYUtil, ZXingUtil, NIMClient
 * and AdsManager helpers.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.multidex.MultiDexApplication;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.utils.QYUtil;
import com.obdedex.catfocus.utils.ZXingUtil;
import com.bridatec.sdk.AdsManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ThisApplication extends MultiDexApplication {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    /**
     * 项目初始化
     */
    @SuppressLint("HardwareIds")
    private void init(){
        try {
            // Reads the static context, so it needs onCreate to have assigned it first.
            Global.udid= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            Global.packageName=packageInfo.packageName;
            Global.versionName=packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, Global.packageName and Global.versionName keep their
            // previous values.
            e.printStackTrace();
        }
    }

    /**
     * 清除旧包资源
     */
    private void cleanProject(){
        SharedPreferences preferences = context.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
        String lastNativeVersion = preferences.getString("last_native_version", "");

        // Cleanup runs once per version change, for example stored "1.0.2" and current "1.0.3"
        // deletes the files and then stores "1.0.3".
        if(lastNativeVersion == null || lastNativeVersion.equals(Global.versionName)){
            return;
        }
        String writePath=Cocos2dxHelper.getCocos2dxWritablePath()+ File.separator;

        delete(writePath+"project.manifest");
        delete(writePath+"project.manifest.tmp");
        delete(writePath+"version.manifest");
        delete(writePath+"version.manifest.tmp");
        delete(writePath+"src"+File.separator);
        delete(writePath+"res"+File.separator);

        SharedPreferences.Editor editor = preferences.edit();
        // Saved after the delete calls whatever their result, so failed deletions are not retried
        // on the next launch.
        editor.putString("last_native_version", Global.versionName);
        editor.apply();
    }

    /**
     * Chooses file or recursive removal by what exists at the path and does nothing if the path is
     * missing.
     */
    private void delete(String path){
        File file = new File(path);
        if(file.exists()) {
            if (file.isFile()) {
                deleteSingleFile(path);
            } else {
                deleteDirectory(path);
            }
        }
    }

    private boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    private boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)){
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean isSuccess = true;
        File[] files = dirFile.listFiles();
        // Works depth first, removing contents before the folder itself. The first failure stops
        // the walk and returns false, which leaves the remaining entries and the folder in place.
        for (File file : files) {
            if (file.isFile()) {
                isSuccess = deleteSingleFile(file.getAbsolutePath());
                if (!isSuccess) {
                    break;
                }
            } else if (file.isDirectory()) {
                isSuccess = deleteDirectory(file.getAbsolutePath());
                if (!isSuccess) {
                    break;
                }
            }
        }
        if (!isSuccess) {
            return false;
        }
        return dirFile.delete();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before init and cleanProject, since both read the static context.
        context = getApplicationContext();
        init();
        // Runs after init so that Global.versionName is already set for the comparison.
        cleanProject();
        //初始化七鱼
        QYUtil.getInstance().initQY();
        ZXingUtil.initZXing();

        SDKOptions options = new SDKOptions();

        options.sdkStorageRootPath = Cocos2dxHelper.getCocos2dxWritablePath();

        NIMClient.init(getAppContext(), null, options);
        AdsManager.initAd();
    }
}
