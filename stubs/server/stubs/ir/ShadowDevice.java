// Stand-in for the infrared code library's native part (HbgRemoteComm, Arc_Ide, Arc_proc), which
// is not here: a Robolectric shadow of com.ds.remote.Device, whose HBioctl, HBioctlGetArcGroupNum
// and get_RemoteRxData are native. src/test/resources/robolectric.properties registers it and
// instruments com.ds.remote and the air-conditioner screens, so their System.loadLibrary does
// nothing. Recognising an air conditioner's code group from a captured frame takes the library's
// code tables; this stand-in reads the groups from the frame itself (README):
//   byte 0          n, the number of code groups, 1 to 3
//   bytes 1 to 2n   each group, high byte first, below 0x8000
//   byte 2n+1       the sum of the bytes before it, modulo 256
// A frame of another length or with another last byte is unreadable: the next 100 ms tick
// reports LEN_ERROR. A frame comes whole (the push carries all of it), so the 500 ms tick never
// times out; the screen's own 30 s count ends a wait for a frame that does not come.
package stubs.ir;

import com.ds.remote.Device;
import com.ds.remote.tagSerialPortRx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Device.class)
public class ShadowDevice {

    /** An empty slot of HBioctlGetArcGroupNum. */
    private static final int NO_GROUP = 65535;

    /** The groups of the last frame, null if it was unreadable. */
    private static int[] groups = new int[0];
    /** What the next 100 ms tick reports. */
    private static int result = Device.LEN_NONE;

    @Implementation
    protected static synchronized int HBioctl(int operation, Object param) {
        switch (Device.OPERATION.values()[operation]) {
            case HB_IOCTL_INIT:
            case HB_IOCTL_ARC_IRRX:
                groups = new int[0];
                result = Device.LEN_NONE;
                return Device.LEN_NONE;
            case HB_IOCTL_RX_PRO:
                tagSerialPortRx rx = (tagSerialPortRx) param;
                groups = read(rx.RxBuf, Math.min(rx.wRxPos, rx.RxBuf.length));
                result = groups == null ? Device.LEN_ERROR : Device.LEN_OK;
                return result;
            case HB_IOCTL_TIMER100:
                int reported = result;
                result = Device.LEN_NONE;
                return reported;
            default:
                return Device.LEN_NONE;
        }
    }

    /** Fills the first three slots with the groups of the last frame, NO_GROUP past them. */
    @Implementation
    protected static synchronized int HBioctlGetArcGroupNum(int[] num) {
        int count = groups == null ? 0 : groups.length;
        for (int i = 0; i < Math.min(3, num.length); i++) {
            num[i] = i < count ? groups[i] : NO_GROUP;
        }
        return count;
    }

    /** A new, empty receive buffer for the next frame. */
    @Implementation
    protected static tagSerialPortRx get_RemoteRxData() {
        return new tagSerialPortRx();
    }

    /** The groups of a frame of len bytes, or null if it is unreadable. */
    private static int[] read(byte[] frame, int len) {
        int n = len > 0 ? frame[0] & 0xff : 0;
        if (n < 1 || n > 3 || len != 2 * n + 2) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < len - 1; i++) {
            sum += frame[i] & 0xff;
        }
        if ((sum & 0xff) != (frame[len - 1] & 0xff)) {
            return null;
        }
        int[] read = new int[n];
        for (int i = 0; i < n; i++) {
            read[i] = (frame[1 + 2 * i] & 0xff) << 8 | frame[2 + 2 * i] & 0xff;
            if (read[i] >= 0x8000) {
                return null;
            }
        }
        return read;
    }
}
