// Stand-in for the LiaoBei launch SDK: install check and requests to the LiaoBei app.
// Request: startActivity of Intent(ACTION_REQUEST), package "com.yunzhan.liaobei", FLAG_ACTIVITY_NEW_TASK, extras
//   "lb_app_id", "lb_caller" (caller package), "lb_type" ("authorize" | "share"); share: "lb_text", "lb_desc",
//   "lb_title", "lb_url", byte[] "lb_thumb" (PNG), Uri "lb_image" (null when not set).
package com.launch.topcmm.liaobeilaunch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class LiaoBeiEngine {
    public static final String LB_PACKAGE = "com.yunzhan.liaobei";
    public static final String ACTION_REQUEST = "com.launch.topcmm.liaobeilaunch.REQUEST";

    public enum LiaoBeiStatus { SUPPORT, NOT_INSTALLED }

    private final Context context;
    private final String appId;

    LiaoBeiEngine(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public LiaoBeiStatus checkInstallChaoXinStatus() {
        try {
            context.getPackageManager().getPackageInfo(LB_PACKAGE, 0);
            return LiaoBeiStatus.SUPPORT;
        } catch (PackageManager.NameNotFoundException e) {
            return LiaoBeiStatus.NOT_INSTALLED;
        }
    }

    public boolean authorize() {
        return send(request("authorize"));
    }

    public boolean share(LbEntity.LiaoBeiForwardEntity entity) {
        return send(request("share").putExtra("lb_text", entity.text).putExtra("lb_desc", entity.desc)
                .putExtra("lb_title", entity.title).putExtra("lb_url", entity.url).putExtra("lb_thumb", entity.thumb)
                .putExtra("lb_image", entity.image));
    }

    private Intent request(String type) {
        return new Intent(ACTION_REQUEST).setPackage(LB_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("lb_app_id", appId).putExtra("lb_caller", context.getPackageName()).putExtra("lb_type", type);
    }

    private boolean send(Intent intent) {
        if (checkInstallChaoXinStatus() != LiaoBeiStatus.SUPPORT) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
