// Stand-in for the camera vendor's device-add module, which no registry serves: the settings the
// engine is started with.
package com.mm.android.deviceaddmodule;

import android.app.Application;

public class CommonParam {
    private String envirment;
    private Application context;
    private String appId;
    private String appSecret;

    public String getEnvirment() {
        return envirment;
    }

    public void setEnvirment(String envirment) {
        this.envirment = envirment;
    }

    public Application getContext() {
        return context;
    }

    public void setContext(Application context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
