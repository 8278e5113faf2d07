// Stand-in for the purifier and its Wi-Fi module: answers the app's module scan, Wi-Fi setup and TCP command frames on one loopback address from state it keeps.
package stubs.purifier;

import com.hf.a11.net.UdpBroadcast;
import com.hf.a11.utils.Utils;
import com.renletra.waterpurifier.smartlinklib.SmartLinkManipulator;
import com.renletra.waterpurifier.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One purifier on one address (e.g. 127.0.0.1; a second one may take 127.0.0.2):
 * - UDP UdpBroadcast.PORT: a datagram starting with Utils.SCAN_COMMAND gets
 *   "WPMODULE,host,mac,id".
 * - UDP SmartLinkManipulator.SETUP_PORT: "WPSETUP\nssid\npassword" is kept and answered with
 *   "WPSETUP-OK\nmac".
 * - TCP 47666 (fixed by the app): frames F0F1F2F303200200 + id (12 bytes) + command + F4F5F6F7
 *   are answered with F0F1F2F303210100 + id + class byte + flag + payload + F4F5F6F7 (the class
 *   byte and the flag repeat the command's first two bytes). Commands: 0101 id (any id),
 *   020300 status, 020302 filters, 0202xx master switch, 0204xx flush, 02050N reset filter N.
 *   Other commands, and frames for another id, get no answer.
 * State: master, control and flush switches, inlet open, bucket full, water volume (0.1 L),
 * inlet/outlet conductivity (uS/cm), each filter's used time (minutes). The control switch (the
 * purifier making water) follows the master switch while the inlet is open and the bucket not
 * full. It starts switched on and idle (bucket full), 12.5 L made, inlet 300 and outlet 20 uS/cm
 * (150 and 10 ppm), filters used 3000, 2000, 5000 and 1000 hours; its id and MAC end in the
 * address's last two bytes. Run: java -cp target/classes stubs.purifier.PurifierStandIn [address]
 */
public class PurifierStandIn {

	/** The app's TCP port (ATCommandActivity.connectDev). */
	public static final int TCP_PORT = 47666;
	private static final String REQUEST_HEADER = "F0F1F2F303200200";
	private static final String REPLY_HEADER = "F0F1F2F303210100";
	private static final String TRAILER = "F4F5F6F7";

	private final String host;
	private final String id;
	private final String mac;
	private boolean master = true;
	private boolean control;
	private boolean flush;
	private boolean inletOpen = true;
	private boolean bucketFull = true;
	private long waterVolume = 125;
	private int inletConductivity = 300;
	private int outletConductivity = 20;
	private final long[] filterMinutes = { 180000, 120000, 300000, 60000 };
	private String ssid;
	private String password;
	private final List<String> commands = new ArrayList<String>();
	/** Set by main(): each command and the state it leaves are printed. */
	private boolean log;

	private ServerSocket server;
	private DatagramSocket scan;
	private DatagramSocket setup;
	private final List<Socket> links = new ArrayList<Socket>();
	private Thread acceptThread;

	private PurifierStandIn(String host) {
		this.host = host;
		byte[] a = addressBytes(host);
		long n = ((a[2] & 0xFFL) << 8) | (a[3] & 0xFFL);
		id = String.format("57500000000000000000%04X", n);
		mac = String.format("02575000%04X", n);
	}

	/** Serves until the process is ended. */
	public static void main(String[] args) throws IOException, InterruptedException {
		PurifierStandIn p = start(args.length > 0 ? args[0] : "127.0.0.1");
		p.log = true;
		System.out.println("purifier stand-in on " + p.host + ": id " + p.id + ", mac " + p.mac
				+ ", TCP " + TCP_PORT + ", scan UDP " + UdpBroadcast.PORT + ", setup UDP "
				+ SmartLinkManipulator.SETUP_PORT);
		p.acceptThread.join();
	}

	/** Binds the three ports on host and serves them on daemon threads until stop(). */
	public static PurifierStandIn start(String host) throws IOException {
		PurifierStandIn p = new PurifierStandIn(host);
		InetAddress address = InetAddress.getByName(host);
		p.server = new ServerSocket();
		p.server.setReuseAddress(true);
		p.server.bind(new InetSocketAddress(address, TCP_PORT));
		p.scan = udp(address, UdpBroadcast.PORT);
		p.setup = udp(address, SmartLinkManipulator.SETUP_PORT);
		p.acceptThread = p.thread("accept", p::accept);
		p.thread("scan", () -> p.serveUdp(p.scan));
		p.thread("setup", () -> p.serveUdp(p.setup));
		return p;
	}

	/** Closes the ports and every open link. */
	public void stop() {
		close(server);
		scan.close();
		setup.close();
		synchronized (links) {
			for (Socket link : links) {
				close(link);
			}
		}
	}

	// --- state, for the README's runs and the tests ---

	public String getHost() {
		return host;
	}

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public synchronized boolean isMasterOn() {
		return master;
	}

	public synchronized boolean isFlushOn() {
		return flush;
	}

	public synchronized long getFilterMinutes(int filter) {
		return filterMinutes[filter - 1];
	}

	public synchronized void setFilterMinutes(int filter, long minutes) {
		filterMinutes[filter - 1] = minutes;
	}

	public synchronized void setInletOpen(boolean open) {
		inletOpen = open;
		control = master && inletOpen && !bucketFull;
	}

	public synchronized void setOutletConductivity(int uSPerCm) {
		outletConductivity = uSPerCm;
	}

	public synchronized String getSsid() {
		return ssid;
	}

	public synchronized String getPassword() {
		return password;
	}

	/** The commands answered or ignored so far, in order, e.g. "0101", "020300". */
	public synchronized List<String> getCommands() {
		return new ArrayList<String>(commands);
	}

	// --- TCP ---

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket link = server.accept();
				synchronized (links) {
					links.add(link);
				}
				thread("link", () -> serve(link));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket link) {
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			link.setTcpNoDelay(true);
			InputStream in = link.getInputStream();
			OutputStream out = link.getOutputStream();
			int n;
			while ((n = in.read(buffer)) != -1) {
				pending.write(buffer, 0, n);
				String hex = HexUtil.byte2String(pending.toByteArray());
				int start;
				int end;
				// Whole frames only; hex positions are even so that no match straddles a byte.
				while ((start = evenIndexOf(hex, REQUEST_HEADER, 0)) >= 0
						&& (end = evenIndexOf(hex, TRAILER, start + REQUEST_HEADER.length())) >= 0) {
					String reply = answer(hex.substring(start + REQUEST_HEADER.length(), end));
					if (log) {
						synchronized (this) {
							System.out.println("command " + commands.get(commands.size() - 1) + ": master "
									+ master + ", flush " + flush + ", filter minutes "
									+ java.util.Arrays.toString(filterMinutes));
						}
					}
					if (reply != null) {
						out.write(HexUtil.HexString2Bytes(reply));
						out.flush();
					}
					hex = hex.substring(end + TRAILER.length());
				}
				pending.reset();
				pending.write(HexUtil.HexString2Bytes(hex));
			}
		} catch (IOException e) {
			// link closed
		} finally {
			close(link);
			synchronized (links) {
				links.remove(link);
			}
		}
	}

	/** The reply frame to one request's body (id + command), or null for none. */
	synchronized String answer(String body) {
		String frameId = body.length() >= 24 ? body.substring(0, 24) : "";
		String command = body.substring(frameId.length());
		commands.add(command);
		if ("0101".equals(command)) {
			return reply("0101", "");
		}
		if (!id.equals(frameId) || command.length() != 6) {
			return null;
		}
		String code = command.substring(0, 4);
		String arg = command.substring(4);
		if ("0203".equals(code) && "00".equals(arg)) {
			return reply(code, "00" + onOff(master) + onOff(control) + onOff(flush)
					+ (inletOpen ? "0" : "1") + (bucketFull ? "0" : "1")
					+ String.format("%08X%04X%04X", waterVolume, inletConductivity, outletConductivity));
		}
		if ("0203".equals(code) && "02".equals(arg)) {
			StringBuilder filters = new StringBuilder("02");
			for (long minutes : filterMinutes) {
				filters.append("01").append(String.format("%08X", minutes));
			}
			// The frame has room for a fifth filter; this purifier has four.
			return reply(code, filters.append("0000000000").toString());
		}
		if ("0202".equals(code)) {
			master = "01".equals(arg);
			control = master && inletOpen && !bucketFull;
			flush = flush && master;
			return reply(code, onOff(master));
		}
		if ("0204".equals(code)) {
			flush = master && "01".equals(arg);
			return reply(code, onOff(flush));
		}
		if ("0205".equals(code) && arg.compareTo("01") >= 0 && arg.compareTo("04") <= 0) {
			filterMinutes[Integer.parseInt(arg) - 1] = 0;
			return reply(code, arg);
		}
		return null;
	}

	private String reply(String code, String payload) {
		return REPLY_HEADER + id + code + payload + TRAILER;
	}

	private static String onOff(boolean on) {
		return on ? "01" : "00";
	}

	// --- UDP: scan and Wi-Fi setup ---

	private static DatagramSocket udp(InetAddress address, int port) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, port));
		return socket;
	}

	private void serveUdp(DatagramSocket socket) {
		byte[] buffer = new byte[1024];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				String answer = null;
				if (text.startsWith(Utils.SCAN_COMMAND)) {
					answer = Utils.MODULE_REPLY + "," + host + "," + mac + "," + id;
				} else if (text.startsWith(SmartLinkManipulator.SETUP_COMMAND + "\n")) {
					String[] parts = text.split("\n", -1);
					if (parts.length == 3) {
						synchronized (this) {
							ssid = parts[1];
							password = parts[2];
						}
						if (log) {
							System.out.println("Wi-Fi setup for network " + parts[1]);
						}
						answer = SmartLinkManipulator.SETUP_REPLY + "\n" + mac;
					}
				}
				if (answer != null) {
					byte[] data = answer.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	// --- helpers ---

	private Thread thread(String name, Runnable body) {
		Thread t = new Thread(body, "purifier-" + host + "-" + name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static byte[] addressBytes(String host) {
		try {
			return InetAddress.getByName(host).getAddress();
		} catch (IOException e) {
			throw new IllegalArgumentException(host, e);
		}
	}

	private static int evenIndexOf(String hex, String what, int from) {
		int i = hex.indexOf(what, from);
		while (i >= 0 && i % 2 != 0) {
			i = hex.indexOf(what, i + 1);
		}
		return i;
	}


}
