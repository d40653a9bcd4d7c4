/*
 * Runs one LAN TCP server as a lazily created singleton. start binds asynchronously with one
 * accepting thread and one worker thread; each client gets a pipeline that splits lines, decodes
 * and encodes UTF-8 and hands lines to ClientHandler. isServerStart guards start and disconnect
 * under the object lock, and serverChannel lets a late bind failure tell whether it still belongs
 * to the current run. Outgoing writes go only to the client chosen with selectorChannel.
 */
package com.jalridor.storganisertv.main.tcpserver.netty;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

/**
 * The LAN remote control: a TCP server on PORT (the port reported to the server). Both ways one
 * message is one line of UTF-8 text ending with "\n" (or "\r\n"), holding one JSON object.
 * Each received line goes to the listener; sendMsgToServer writes one line to the selected client.
 */
public class NettyTcpServer {
    public static final int PORT = 10880;
    /**
     * Longest accepted line, 1 MiB; a longer one is discarded with a decode error instead of
     * growing the buffer.
     */
    private static final int MAX_LINE = 1024 * 1024;
    private static final String TAG = "NettyTcpServer";
    private static NettyTcpServer instance;

    private NettyServerListener<String> listener;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;
    /**
     * Volatile because Netty threads and callers read and write it without the lock.
     */
    private volatile Channel selectedChannel;
    private volatile boolean isServerStart;

    public static synchronized NettyTcpServer getInstance() {
        if (instance == null) {
            instance = new NettyTcpServer();
        }
        return instance;
    }

    public boolean isServerStart() {
        return isServerStart;
    }

    public void setListener(NettyServerListener<String> listener) {
        this.listener = listener;
    }

    /**
     * Binds the port in the background; the listener hears onStartServer, or onStopServer if the
     * port can't be opened. The events of this run go to the listener set now.
     */
    public synchronized void start() {
        if (isServerStart) {
            return;
        }
        // Set before binding, so a second start during the bind returns at once.
        isServerStart = true;
        // Snapshot of the listener; a later setListener affects only the next start.
        final NettyServerListener<String> l = listener;
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(1);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Incoming data is split on line ends first and then decoded to String;
                        // the encoder handles outgoing Strings.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(MAX_LINE),
                                new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8),
                                new ClientHandler(l));
                    }
                });
        final ChannelFuture bind = bootstrap.bind(PORT);
        // Stored before the bind finishes so stopIfCurrent can match it.
        serverChannel = bind.channel();
        bind.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    if (l != null) l.onStartServer();
                } else {
                    Log.e(TAG, "bind " + PORT + " failed", future.cause());
                    // The failure stops the run only if no disconnect or new start has replaced
                    // it.
                    stopIfCurrent(future.channel(), l);
                }
            }
        });
    }

    private synchronized void stopIfCurrent(Channel channel, NettyServerListener<String> l) {
        // A stale callback from an earlier run finds a different serverChannel and does nothing.
        if (isServerStart && serverChannel == channel) {
            shutdown();
            if (l != null) l.onStopServer();
        }
    }

    /**
     * Closes the port and every client connection; the port is free again on return.
     */
    public void disconnect() {
        Channel channel;
        synchronized (this) {
            if (!isServerStart) {
                return;
            }
            channel = serverChannel;
            // The shutdown happens under the lock, but the wait below is outside it so event loop
            // callbacks that need the lock are not blocked by this thread.
            shutdown();
        }
        // On an event loop thread the wait would wait on itself, so it is skipped there.
        if (!channel.eventLoop().inEventLoop()) {
            channel.closeFuture().awaitUninterruptibly();
        }
        // Uses the current listener, which may differ from the one captured by start.
        if (listener != null) listener.onStopServer();
    }

    private void shutdown() {
        isServerStart = false;
        selectedChannel = null;
        serverChannel.close();
        // No quiet period and at most 2 seconds before each group stops; the client channels close
        // with the worker group.
        bossGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS);
        workerGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS);
    }

    /**
     * Picks the client that sendMsgToServer writes to.
     */
    public void selectorChannel(Channel channel) {
        selectedChannel = channel;
    }

    /**
     * Writes msg as one line to the selected client; listener hears whether the write succeeded.
     */
    public void sendMsgToServer(String msg, ChannelFutureListener listener) {
        // Read once so a concurrent disconnect cannot null it between the check and the write.
        Channel channel = selectedChannel;
        if (channel == null || !channel.isActive()) {
            Log.w(TAG, "no client selected");
            // Without an active client the message is dropped and the listener is never called.
            return;
        }
        // The newline ends the frame for the client, so a msg containing its own newline arrives
        // as two lines.
        ChannelFuture future = channel.writeAndFlush(msg + "\n");
        if (listener != null) {
            future.addListener(listener);
        }
    }

    /**
     * Static, so it holds the listener captured at start rather than the server's current one.
     */
    private static class ClientHandler extends SimpleChannelInboundHandler<String> {
        private final NettyServerListener<String> listener;

        ClientHandler(NettyServerListener<String> listener) {
            this.listener = listener;
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            if (listener != null) listener.onChannelConnect(ctx.channel());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (listener != null) listener.onChannelDisConnect(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            // Trimming removes stray spaces or a leftover carriage return; blank lines are
            // dropped.
            String msg = line.trim();
            if (!msg.isEmpty() && listener != null) {
                listener.onMessageResponseServer(msg, ctx.channel().id().asShortText());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.w(TAG, "client " + ctx.channel().remoteAddress(), cause);
            // Only I/O errors close the connection; others, such as an over-long line, are logged
            // and the client stays connected.
            if (cause instanceof IOException) {
                ctx.close();
            }
        }
    }
}
