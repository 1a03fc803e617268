// Stands in for the mobile server (not to be had): one program serving messaging (MBS) and synchronization (RBS) on localhost.
package com.brivatec.mobileserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;

/**
 * Usage: MobileServer &lt;mbsPort&gt; &lt;rbsPort&gt; [seedFile]. In process: {@code start(mbsPort, rbsPort)}
 * (0 picks a free port), {@link #getData()}, {@link #stop()}.
 */
public final class MobileServer {

    private final ServerData data;
    private final MbsServer mbs;
    private final HttpServer rbs;

    private MobileServer(ServerData data, int mbsPort, int rbsPort) throws IOException {
        this.data = data;
        InetAddress local = InetAddress.getLoopbackAddress();
        mbs = new MbsServer(new InetSocketAddress(local, mbsPort));
        try {
            rbs = HttpServer.create(new InetSocketAddress(local, rbsPort), 0);
        } catch (IOException e) {
            mbs.stop();
            throw e;
        }
        rbs.createContext("/", new RbsSyncHandler(data));
        mbs.start(new MbsHandler(data, rbs.getAddress().getPort()));
        rbs.start();
    }

    public static MobileServer start(int mbsPort, int rbsPort) throws IOException {
        return new MobileServer(ServerData.loadDefault(), mbsPort, rbsPort);
    }

    public static MobileServer start(int mbsPort, int rbsPort, ServerData data) throws IOException {
        return new MobileServer(data, mbsPort, rbsPort);
    }

    public int getMbsPort() {
        return mbs.getPort();
    }

    public int getRbsPort() {
        return rbs.getAddress().getPort();
    }

    public ServerData getData() {
        return data;
    }

    public void stop() {
        mbs.stop();
        rbs.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: MobileServer <mbsPort> <rbsPort> [seedFile]");
            System.exit(2);
        }
        ServerData data = args.length > 2 ? ServerData.load(Paths.get(args[2])) : ServerData.loadDefault();
        MobileServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), data);
        System.out.println("mobile server stand-in on localhost: MBS port " + s.getMbsPort() + ", RBS port " + s.getRbsPort());
    }
}
