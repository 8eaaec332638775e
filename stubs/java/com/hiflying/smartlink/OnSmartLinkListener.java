// Stand-in for the HiFlying SmartLink SDK, which no registry serves: onLinked for each module that
// answers; when the time is up, onCompleted if any answered, else onTimeOut. Called on the
// linker's own thread.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
