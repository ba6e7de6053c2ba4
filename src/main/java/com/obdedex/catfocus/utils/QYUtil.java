/*
 * Lazily creates one shared instance whose initQY starts the Qiyu customer-service SDK with the
 * app context and Global.QY_APP_ID, but only when Global.QIYU_SDK is set.
 */
package com.obdedex.catfocus.utils;

import com.obdedex.catfocus.Global;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import org.cocos2dx.javascript.ThisApplication;

/**
 * Customer service: starts the Qiyu SDK once, when it is enabled.
 */
public class QYUtil {
    private static QYUtil instance;

    public static QYUtil getInstance() {
        if (instance == null) {
            instance = new QYUtil();
        }
        return instance;
    }

    public void initQY() {
        if (Global.QIYU_SDK) {
            Unicorn.init(ThisApplication.getAppContext(), Global.QY_APP_ID, new YSFOptions());
        }
    }
}
