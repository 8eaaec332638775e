/*
 * Checks under Robolectric that Settings stores the last remote and the group library, reads them
 * back field by field, and that delete_all_settings returns the library to its default.
 */
package com.ds.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void lastRemoteAndGroupLibraryOutliveTheCall() {
        Context context = RuntimeEnvironment.getApplication();

        Public.group_library = Public.GROUP_LIBRARY.america;
        // A first read, before anything is saved in this test, must already return a Remote whose
        // device is C_CTV_DEVICE.
        Remote first = Settings.get_last_device(context);
        assertEquals(Device.DEVICE_TYPE.C_CTV_DEVICE.ordinal(), first.device);

        Remote remote = new Remote();
        remote.favorite_id = 7;
        remote.device = Device.DEVICE_TYPE.C_ATV_DEVICE.ordinal();
        remote.group = 42;
        Settings.set_last_device(context, remote);
        Settings.set_group_library(context, Public.GROUP_LIBRARY.america);

        Remote read = Settings.get_last_device(context);
        assertEquals(7, read.favorite_id);
        assertEquals(Device.DEVICE_TYPE.C_ATV_DEVICE.ordinal(), read.device);
        assertEquals(42, read.group);
        assertEquals(Public.GROUP_LIBRARY.america, Settings.get_group_library(context));
        // Also checks that the app's string resources resolve in this test environment.
        assertFalse(context.getString(com.mivoria.z1.R.string.str_select_serial).isEmpty());

        Settings.delete_all_settings(context);
        // After deletion the library reads as asia, not the america stored above.
        assertEquals(Public.GROUP_LIBRARY.asia, Settings.get_group_library(context));
    }
}
