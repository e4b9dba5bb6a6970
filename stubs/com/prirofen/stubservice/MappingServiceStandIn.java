package com.prirofen.stubservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the privileged mapping ("inject") service that root or the PC activation tool
 * starts on the phone. It listens on 127.0.0.1 port 39460 (the port EventInjectUtil uses) and
 * speaks the same framing: an int count of strings, each an int byte length and UTF-8 bytes;
 * it answers every command with one string, its version for HELLO and "OK" otherwise.
 * It keeps what it is sent (last arguments of each command, and every command in order) so a
 * run can read them, and like the real service it broadcasts
 * com.prirofen.eventmonitor.action.TOP_PACKAGE with extras serverVersion and TOP_PACKAGE when it
 * starts, restarts or starts a game.
 * Its version comes from the system property "mappingservice.version" (default 21), read on
 * every answer, so both sides of the app's version gate can be tried.
 */
public class MappingServiceStandIn {
	public static final int PORT = 39460;
	public static final String VERSION_PROPERTY = "mappingservice.version";
	public static final String ACTION_TOP_PACKAGE = "com.prirofen.eventmonitor.action.TOP_PACKAGE";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static MappingServiceStandIn running;

	private Context context;
	private final ServerSocket serverSocket;
	private final Map<String, List<String>> last = new HashMap<String, List<String>>();
	private final List<String> received = new ArrayList<String>();
	private String topPackage = "";

	private MappingServiceStandIn(Context context) throws IOException {
		this.context = context.getApplicationContext();
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "mapping-service-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Starts the service (as root or the PC tool would); broadcasts go through the given context.
	 * Starting it again while it runs starts a fresh session: what it kept is forgotten.
	 */
	public static synchronized MappingServiceStandIn start(Context context) throws IOException {
		if (running == null) {
			running = new MappingServiceStandIn(context);
		} else {
			running.context = context.getApplicationContext();
			running.forget();
		}
		running.broadcastTopPackage();
		return running;
	}

	private synchronized void forget() {
		last.clear();
		received.clear();
		topPackage = "";
	}

	/**
	 * Stops the service, as when the phone reboots.
	 */
	public static synchronized void stop() {
		if (running != null) {
			try {
				running.serverSocket.close();
			} catch (IOException e) {
			}
			running = null;
		}
	}

	public static int version() {
		return Integer.parseInt(System.getProperty(VERSION_PROPERTY, "21"));
	}

	/**
	 * @return the arguments of the last command of that name, or null if none came
	 */
	public synchronized List<String> last(String command) {
		return last.get(command);
	}

	/**
	 * Waits up to timeoutMs for a command of that name (commands arrive from a background thread).
	 */
	public synchronized List<String> await(String command, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!last.containsKey(command) && System.currentTimeMillis() < end) {
			wait(50);
		}
		return last.get(command);
	}

	/**
	 * @return the names of all commands received, in order
	 */
	public synchronized List<String> received() {
		return Collections.unmodifiableList(new ArrayList<String>(received));
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			try {
				handle(socket);
			} catch (IOException e) {
				// a client that went away; keep serving
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void handle(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int count = in.readInt();
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			parts.add(new String(bytes, UTF8));
		}
		if (parts.isEmpty()) {
			return;
		}
		String command = parts.get(0);
		String answer = "OK";
		if ("HELLO".equals(command)) {
			answer = String.valueOf(version());
		} else {
			synchronized (this) {
				last.put(command, parts.subList(1, parts.size()));
				received.add(command);
				notifyAll();
			}
			if ("START_GAME".equals(command) && parts.size() > 1) {
				topPackage = parts.get(1);
				broadcastTopPackage();
			} else if ("RESTART".equals(command)) {
				broadcastTopPackage();
			}
		}
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		byte[] bytes = answer.getBytes(UTF8);
		out.writeInt(1);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	private void broadcastTopPackage() {
		final Intent intent = new Intent(ACTION_TOP_PACKAGE);
		intent.putExtra("serverVersion", version());
		intent.putExtra("TOP_PACKAGE", topPackage);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
