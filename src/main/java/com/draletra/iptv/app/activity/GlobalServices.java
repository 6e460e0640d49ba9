/*
 * Interface fields are static, so every implementing screen shares this one ChannelService.
 */
package com.draletra.iptv.app.activity;

/**
 * What the screens of the app share: the channels of the signed-in user's playlist.
 */
public interface GlobalServices {
    ChannelService channelService = new ChannelService();
}
