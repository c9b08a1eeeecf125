package storeserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the resource store's server, which can't be had: serves the pathways and mappings
 * of a folder over HTTP on this machine, in the protocol that RemoteStore speaks.
 * <p>
 * The folder holds pathways/[path/]name.(png|jpg|gif|bmp|svg) each with its name.xml annotation,
 * and mappings/[species/]name.(xml|xls|txt|m01|m02). Resources are numbered from 1 in the order of
 * their paths; each has version 1 and the date of its file.
 * <p>
 * Start: java storeserver.StoreServer &lt;folder&gt; [port], 8765 by default, 0 for a free one.
 */
public class StoreServer implements HttpHandler {

	private static final String[] IMAGE_TYPES = { "png", "jpg", "gif", "bmp", "svg" };

	private static final String[] MAPPING_TYPES = { "xml", "xls", "txt", "m01", "m02" };

	private final HttpServer server;

	private final Vector<String[]> ressources = new Vector<String[]>();

	private final Vector<File> files = new Vector<File>();

	public StoreServer(File folder, int port) throws IOException {
		add(new File(folder, "pathways"), "", "Pathway", IMAGE_TYPES);
		add(new File(folder, "mappings"), "", "Mapping", MAPPING_TYPES);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Adds the files of the folder and its sub folders that have one of the types. */
	private void add(File folder, String path, String kind, String[] types) {
		File[] children = folder.listFiles();
		if (children == null)
			return;
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				add(child, path.length() == 0 ? child.getName() : path + "/" + child.getName(), kind, types);
				continue;
			}
			int dot = child.getName().lastIndexOf('.');
			String type = dot < 0 ? "" : child.getName().substring(dot + 1).toLowerCase();
			String name = dot < 0 ? child.getName() : child.getName().substring(0, dot);
			if (!Arrays.asList(types).contains(type)
					|| (kind.equals("Pathway") && !new File(folder, name + ".xml").isFile()))
				continue;
			ressources.add(new String[] { String.valueOf(ressources.size() + 1), kind, name, "1",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date(child.lastModified())), type, path });
			files.add(child);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		byte[] body = null;
		if (path.endsWith("/list")) {
			StringBuilder list = new StringBuilder();
			for (String[] ressource : ressources)
				list.append(String.join("\t", ressource)).append('\n');
			body = list.toString().getBytes("UTF-8");
		} else if (query != null && query.startsWith("id=") && (path.endsWith("/data") || path.endsWith("/annotation"))) {
			try {
				int index = Integer.parseInt(query.substring(3)) - 1;
				File file = files.get(index);
				if (path.endsWith("/annotation"))
					file = new File(file.getParentFile(), ressources.get(index)[2] + ".xml");
				body = Files.readAllBytes(file.toPath());
			} catch (RuntimeException ex) {
				body = null;
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (body != null)
			out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("StoreServer <folder> [port]");
			return;
		}
		StoreServer server = new StoreServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
		System.out.println("store of " + args[0] + " at http://localhost:" + server.getPort() + "/");
	}
}
