/*
 * Maps the device-list reply. Each entry has a device ID, an online flag and the device's
 * channels, and each channel has its own ID and name. The row adapter shows the first channel's
 * name and treats any nonzero online value as online.
 */
package com.example.dell.zfjk.Bean;

import java.util.List;

public class HangTask1ListBean extends MsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String deviceId;
        private int online;//0 离线
        private List<ChannelsBean> channels;

        public String getDeviceId() {
            return deviceId;
        }

        public int getOnline() {
            return online;
        }

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public static class ChannelsBean {
            private String channelId;
            private String name;

            public String getChannelId() {
                return channelId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
