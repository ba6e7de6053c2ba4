// Stand-in for the one-click phone auth SDK's listener for clicks on the login page's controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}
