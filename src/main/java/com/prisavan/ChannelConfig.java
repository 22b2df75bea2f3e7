package com.prisavan;

/** Channel switches read by the home page: which WeChat message dialog is pending. */
public class ChannelConfig {

    /** 1 = "查收消息" dialog pending, 0 = "确认授权", -1 = none. */
    public static int channelIndex = -1;
}
