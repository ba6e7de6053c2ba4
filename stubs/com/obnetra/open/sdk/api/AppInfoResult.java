// Stand-in for the Mostone open SDK: the /appInfo answer.
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.model.BeanMDInfo;

public class AppInfoResult {
    public String appName;
    public String appIcon;
    public BeanMDInfo.IosBean iosBean;
    public BeanMDInfo.AndroidBean androidBean;
}
