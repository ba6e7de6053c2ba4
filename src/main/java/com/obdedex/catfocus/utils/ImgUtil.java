/*
 * Handles images for the JS layer. It copies a picture into a folder named after Global.APP_NAME
 * on external storage, registers it with the media store, and later removes those saved pictures
 * again. It also opens WeChat's scanner and runs a pick-then-crop flow: jschooseImage opens the
 * gallery, the gallery result in onImgUtilActivityResult calls startPhotoZoom, and the crop result
 * turns cropOutputUri into a file path for JS. Saved QR images always reuse one file name, other
 * saves are named by timestamp, and the cleanup methods match on exactly those names.
 */
package com.obdedex.catfocus.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.obdedex.catfocus.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ThisApplication;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ImgUtil {

    /**
     * Set by startPhotoZoom and read when the crop result arrives. It stays null until a crop has
     * been started, and each crop points it at the same small.jpg file.
     */
    private static Uri cropOutputUri;
    /**
     * The two request codes are what onImgUtilActivityResult switches on to tell the gallery
     * result from the crop result, so they must stay distinct.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 3;
    private static final int REQUEST_CODE_PICK_IMAGE_CAIJIAN = 4;
    /**
     * Lower bound for the timestamp file names that clearSavedImages treats as saved by this
     * class.
     */
    private static final long DATE_MARK = 1576662343000L;//20191218

    //保存图片到本地 可用于保存证件照和二维码
    @Deprecated
    public static boolean saveImageToGallery(String ignore,String path,boolean isQRImage){
        // The first argument is ignored, and the call goes straight to the two-argument version.
        return saveImageToGallery(path,isQRImage);
    }

    /**
     * Returns false when the source file is missing, the folder cannot be created or writing
     * fails. Otherwise it returns whether the JPEG encoding succeeded.
     */
    public static boolean saveImageToGallery(String path,boolean isQRImage) {

        File imgFile = new File(path);
        if(!imgFile.exists()){
            return false;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());

        // mkdir below creates only this last folder level, under the external storage root.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Global.APP_NAME;

        File file = new File(savePath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false;
            }
        }
        String imgName;
        // A QR image always overwrites qrimg.jpg, which deleteLastImage looks for. Every other
        // save is named by the current millisecond, the numeric pattern that clearSavedImages
        // recognises.
        if(isQRImage){
            imgName = "qrimg.jpg";
        }else{
            long currentTime = System.currentTimeMillis();
            imgName = currentTime + ".jpg";
        }
        File mFile = new File(file, imgName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mFile);
            // Encodes as JPEG at quality 60. The stream is closed before the media store reads the
            // file.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // Adds the written file to the media store with imgName as its title. A
            // FileNotFoundException here is an IOException, so it also ends in false.
            MediaStore.Images.Media.insertImage(ThisApplication.getAppContext().getContentResolver(), mFile.getAbsolutePath(), imgName, null);
            // 最后通知图库更新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断当前系统是4.4及以上还是4.4以下
                // On 4.4 and above only the new file is scanned. Older releases get a mount
                // broadcast for the whole external storage root.
                ThisApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
            } else {
                ThisApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            return false;
        }
    }


    //直接进入微信扫一扫
    public static void toWeChatScanDirect(){
        // Failures such as WeChat not being installed are caught and printed, and the caller gets
        // no result.
        try {
            //启动微信扫一扫
           Intent intent = new Intent();
           intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
           intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
           // NEW_TASK is needed because the activity is started from the application context
           // rather than an activity.
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
           intent.setAction(Intent.ACTION_VIEW);
           ThisApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
             System.out.println(e.toString());
        }
    }

    //选择图片
    public static void jschooseImage(String num,String type) {

        // Only "0" starts picking, and any other number does nothing. type is not used, and a
        // non-numeric num throws NumberFormatException to the caller.
        if(Integer.parseInt(num) == 0) {
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The result comes back under REQUEST_CODE_PICK_IMAGE, which onImgUtilActivityResult
            // handles by starting the crop.
            AppActivity.getAppActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }

    }

    //删除多余的二维码图片
    public static void deleteLastImage(){
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Global.APP_NAME;
        // Only the fixed QR file name is targeted; timestamped saves are left to clearSavedImages.
        File mFile = new File(savePath + File.separator + "qrimg.jpg");
        if(mFile.exists()) {
            ContentResolver mContentResolver = AppActivity.getAppActivity().getContentResolver();
            // Removes the media store row whose DATA column equals the file's absolute path, then
            // broadcasts a rescan the same way saveImageToGallery does.
            mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
                    new String[] { mFile.getAbsolutePath() });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断当前系统是4.4及以上还是4.4以下
                ThisApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
            } else {
                ThisApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    //清除所有之前保存的图片，用于保存二维码和证件照
    public static void clearSavedImages(){
        // Same folder that saveImageToGallery writes to.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Global.APP_NAME;

        File myFolderPath = new File(savePath);

        List<File> histList = new ArrayList<>();
        if(myFolderPath.isDirectory()) {
            // qrimg.jpg is always collected. Another .jpg is collected only if its name without
            // ".jpg" decodes to a number between DATE_MARK and now. For example, 1600000000000.jpg
            // is collected, while 1000.jpg is kept. A name like photo.jpg throws and is skipped
            // after printing.
            for (File file : myFolderPath.listFiles()) {
                String name = file.getName();
                if(name.equals("qrimg.jpg")){
                    histList.add(file);
                }else if(name.endsWith(".jpg")){
                    try {
                        // Long.decode also accepts hex ("0x") and leading-zero octal forms, so
                        // such names are compared by their decoded value.
                        long millis = Long.decode(name.substring(0,name.length() - 4));
                        if(millis > DATE_MARK && millis < System.currentTimeMillis()) {
                            histList.add(file);
                        }
                    }catch (Exception ex){
                        System.out.println(ex.toString());
                    }
                }
            }

        }
        // Each collected file is removed from the media store by its path, followed by one scan
        // broadcast. Before 4.4, that means one whole-storage mount broadcast per file.
        for (int i = histList.size() - 1; i >= 0; i--) {
            File file = histList.get(i);
            ContentResolver mContentResolver = AppActivity.getAppActivity().getContentResolver();
            mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
                    new String[] { file.getAbsolutePath() });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断当前系统是4.4及以上还是4.4以下
                ThisApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                ThisApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private static void startPhotoZoom(Uri uri) {
        // Sends the picked image to a crop activity. With return-data false, the cropped picture
        // is written to cropOutputUri instead of coming back in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        // A fixed path under the external storage root, overwritten by every crop.
        cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        // 图片格式
        intent.putExtra("output", cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The result comes back under REQUEST_CODE_PICK_IMAGE_CAIJIAN.
        AppActivity.getAppActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_CAIJIAN);
    }


    public static void onImgUtilActivityResult(final int requestCode, final int resultCode, final Intent data){
        // 在GL线程中处理回调结果
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Request codes other than the two handled here match no case and are ignored.
                switch (requestCode) {
                    // The pick result starts the crop; if that fails, JS gets -100 with null. A
                    // cancelled pick sends nothing to JS.
                    case REQUEST_CODE_PICK_IMAGE:

                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                // A null data intent or URI ends up in the catch below, which
                                // sends the error response.
                                Uri uri = data.getData();
                                ImgUtil.startPhotoZoom(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Global.responseToJS("image_pick", "pick", Global.ERROR_CODE_UNKNOWN, null);
                            }
                        }

                        break;
                    // The crop step reports to JS: 0 with the file path, or -100 with null.
                    case REQUEST_CODE_PICK_IMAGE_CAIJIAN:
                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                Context context = ThisApplication.getAppContext();
                                String filePath = getRealFilePath(context,cropOutputUri);
                                Global.responseToJS("image_pick", "pick", 0, filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Global.responseToJS("image_pick", "pick", Global.ERROR_CODE_UNKNOWN, null);
                            }
                        }else{
                            Global.responseToJS("image_pick", "pick", Global.ERROR_CODE_UNKNOWN, null);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns null for a null URI or an unrecognised scheme. A URI with no scheme or the file
     * scheme returns its path. A content URI returns its DATA column, or null when the query gives
     * no cursor, no row or no such column.
     */
    private static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // The cursor is closed whether or not a row or the column was found.
                cursor.close();
            }
        }
        return data;
    }

}
