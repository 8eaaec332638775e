// Stand-in for the camera vendor's open-API module, which no registry serves: the cloud's list of
// a user's cameras, each with its channels, as the app reads it.
package com.common.openapi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceDetailListData {

    public static class ResponseData implements Serializable {

        public static class DeviceListBean implements Serializable {
            public String id;
            public String deviceId;
            public String name;
            public String status;
            public String version;
            public String ability;
            public int deviceSource;
            public String deviceType;
            public String addressId;
            public int checkedChannel;
            public List<ChannelsBean> channels = new ArrayList<>();

            public String getId() {
                return id;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public String getName() {
                return name;
            }

            public String getStatus() {
                return status;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public String getAddressId() {
                return addressId;
            }

            public static class ChannelsBean implements Serializable {
                public String channelId;
                public String channelName;
                public String status;
            }
        }
    }
}
