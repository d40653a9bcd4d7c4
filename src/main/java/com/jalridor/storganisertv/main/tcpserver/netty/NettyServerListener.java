/*
 * Callbacks of the TCP server, typed by message: each received line with its channel's short id,
 * plus start, stop, connect and disconnect.
 */
package com.jalridor.storganisertv.main.tcpserver.netty;

import io.netty.channel.Channel;

/**
 * Events of NettyTcpServer. They come on Netty threads, not on the main thread.
 */
public interface NettyServerListener<T> {

    void onMessageResponseServer(T msg, String channelId);

    void onStartServer();

    void onStopServer();

    void onChannelConnect(Channel channel);

    void onChannelDisConnect(Channel channel);
}
