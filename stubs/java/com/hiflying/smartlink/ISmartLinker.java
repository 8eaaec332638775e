// Stand-in for the HiFlying SmartLink SDK, which no registry serves: hands the Wi-Fi name and
// password to modules waiting to be paired, and reports the modules that answer.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;
}
