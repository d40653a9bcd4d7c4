/*
 * Immutable record of one connected client, pairing its Netty channel with the address and short
 * id given at creation; toString joins short id and address with a space.
 */
package com.jalridor.storganisertv.main.tcpserver.bean;

import io.netty.channel.Channel;

/**
 * A connected LAN client: its address, its channel and the channel's short id.
 */
public class ClientChanel {
    private final String remoteAddress;
    private final Channel channel;
    private final String shortId;

    public ClientChanel(String remoteAddress, Channel channel, String shortId) {
        this.remoteAddress = remoteAddress;
        this.channel = channel;
        this.shortId = shortId;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getShortId() {
        return shortId;
    }

    @Override
    public String toString() {
        return shortId + " " + remoteAddress;
    }
}
