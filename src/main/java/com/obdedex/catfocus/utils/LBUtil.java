/*
 * Wraps a chat SDK engine behind static helpers so script code can check for the client app,
 * authorize, and share text, a link card or a picture. One lazily built instance holds the engine.
 * initLB must run before any static helper that reaches the engine, because the field stays null
 * until then. Picture sharing copies an image from the Cocos writable path to external storage and
 * shares that file's Uri. Failures on that path go back to JS on the "lb"/"share" channel with the
 * unknown error code.
 */
package com.obdedex.catfocus.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.R;
import com.launch.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;
import com.launch.topcmm.liaobeilaunch.LbUtil.LiaoBeiAPICreator;
import com.launch.topcmm.liaobeilaunch.LiaoBeiEngine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.javascript.ThisApplication;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LBUtil {

    private static LBUtil instance;
    /**
     * Only initLB assigns this field. Every static helper dereferences it, so calling one before
     * initLB throws NullPointerException.
     */
    private LiaoBeiEngine engine;

    public static LBUtil getInstance() {
        if (instance == null) {
            instance = new LBUtil();
        }
        return instance;
    }

    public static boolean isLiaobeiInstalled() {
        // True only when the engine reports SUPPORT; every other status counts as not installed.
        return getInstance().engine.checkInstallChaoXinStatus() == LiaoBeiEngine.LiaoBeiStatus.SUPPORT;
    }

    public static void loginLiaobei() {
        getInstance().engine.authorize();
    }

    public static String getAppId() {
        return getLoginAppId();
    }


    public static void shareText(String text) {
        LiaoBeiForwardEntity lbForwardEntity =
                LiaoBeiForwardEntity.newBuild().shareText(text).create();
        getInstance().engine.share(lbForwardEntity);
    }

    public static void shareUrl(String url, String desc, String title) {
        // The app icon resource is decoded again on each call and used as the link card's
        // thumbnail.
        Bitmap bitmap =
                BitmapFactory.decodeResource(ThisApplication.getAppContext().getResources(), R.drawable.icon);
        LiaoBeiForwardEntity lbForwardEntity =
                LiaoBeiForwardEntity.newBuild().shareMixLink(desc, title, url, bitmap).create();
        getInstance().engine.share(lbForwardEntity);
    }

    public static void sharePic(String imgName) {
        String cacheName = "lbsharepic";
        // Example: with external root /storage/emulated/0 and imgName a.png, the copy is written
        // to /storage/emulated/0/lbsharepic/a.png.
        String savePath =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + cacheName + File.separator;
        File saveTarget = new File(savePath);
        if (!saveTarget.exists()) {
            // If the subfolder can't be created, the copy goes to the external storage root
            // instead. The share fails only when that root is also missing and can't be created.
            if (!saveTarget.mkdir()) {
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator ;
                saveTarget = new File(savePath);
                if(!saveTarget.exists()){
                    if(!saveTarget.mkdir()){
                        Global.responseToJS("lb", "share", Global.ERROR_CODE_UNKNOWN, null);
                        return;
                    }
                }
            }
        }
        File file = new File(savePath + imgName);
        
        // An old file with the same name is removed first, so createNewFile starts from an empty
        // file. If the delete fails, the share ends with an error.
        if (file.exists()) {
            if (!file.delete()) {
                Global.responseToJS("lb", "share", Global.ERROR_CODE_UNKNOWN, null);
                return;
            }
        }
        BufferedOutputStream bos = null;
        try {
            if (!file.createNewFile()) {
                Global.responseToJS("lb", "share", Global.ERROR_CODE_UNKNOWN, null);
                return;
            }

            bos = new BufferedOutputStream(new FileOutputStream(file));
            // A null bitmap here, from a missing or undecodable file, makes compress throw, and
            // the catch below turns that into an error response.
            Bitmap tmpBitmap =
                    BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath() + File.separator + imgName);
            // The image is re-encoded as JPEG at quality 100, whatever extension imgName has.
            tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The stream is closed before sharing so the JPEG is fully written. Sharing
            // happens only once the copy was written.
            bos.close();
            Uri savePicUri = Uri.fromFile(file);
            LiaoBeiForwardEntity lbForwardEntity =
                    LiaoBeiForwardEntity
                            .newBuild()
                            .shareImage(savePicUri)
                            .create();
            getInstance().engine.share(lbForwardEntity);
        } catch (Exception e) {
            Global.responseToJS("lb", "share", Global.ERROR_CODE_UNKNOWN, null);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                Global.responseToJS("lb", "share", Global.ERROR_CODE_UNKNOWN, null);
            }
        }
    }

    public void initLB() {
        // Builds the engine from the application context and the login app id. The static helpers
        // need this to have run first.
        engine =
                LiaoBeiAPICreator.createLiaoBeiEngine(ThisApplication.getAppContext(),
                        getLoginAppId());
    }

    public static String getLoginAppId() {
        return "YOUR_LIAOBEI_APP_ID";
    }

    public static String getLoginAppSecret() {
        return "YOUR_LIAOBEI_APP_SECRET";
    }

    public static void openApp() {
        try {
            Context context = ThisApplication.getAppContext();
            // Any exception thrown while looking up or starting the launch intent is only printed;
            // nothing is sent back to JS.
            Intent intent = context.getPackageManager().
                    getLaunchIntentForPackage("com.yunzhan.liaobei");
            context.startActivity(intent);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

}
