package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for an SNTP "true time" library: init asks one SNTP server ("host" or "host:port")
 * for the time and caches it with the device uptime of the answer.
 */
public final class TrueTimeClock {
    public static final TrueTimeCache cache = new TrueTimeCache();
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    private TrueTimeClock() {
    }

    public static boolean isInitialized() {
        return cache.hasCache.get();
    }

    public static void init(Context context, String server) {
        String[] hostPort = server.split(":");
        int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 123;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(3000);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(hostPort[0]), port));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long uptime = SystemClock.elapsedRealtime();
            long seconds = read32(buffer, 40) - NTP_EPOCH_OFFSET;
            long fraction = read32(buffer, 44);
            cache.put(seconds * 1000L + fraction * 1000L / 0x100000000L, uptime);
        } catch (Exception e) {
            // No answer: the clock stays uninitialised.
        }
    }

    private static long read32(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xFF);
        }
        return value;
    }
}
