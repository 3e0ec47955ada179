/*
 * Stand-in server: the HTTP file server the app uploads attachments to (POST /api/uploadFile(s),
 * multipart/form-data with a "file-type" field: IMAGE, VIDEO, AUDIO, DOCUMENT or ETC) and downloads
 * them from (GET /<id>/<name> or /<id>). Files are kept in memory; an upload answers the app's
 * BaseResponse: {"baseUrl": ..., "files": [{"fileId", "fileName", "filePath", "fileSize", "fileType",
 * "fileCode"}]}, where fileType is the index of the file-type above.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileService {
	static final List<String> TYPES = Arrays.asList("IMAGE", "VIDEO", "AUDIO", "DOCUMENT", "ETC");

	public static final class StoredFile {
		public int fileId;
		public String fileName;
		public long fileSize;
		public int type;
		byte[] data;
		/** Its converted pages (DocumentConverter), -1 before the first conversion. */
		int pages = -1;
	}

	/** The app's BaseResponse. */
	static final class Response {
		String baseUrl;
		final List<Map<String, Object>> files = new ArrayList<>();
	}

	private final HttpServer http;
	private final Map<Integer, StoredFile> files = new HashMap<>();
	/** Files served under their own name at the root, such as the app package the version check names. */
	private final Map<String, byte[]> published = new HashMap<>();
	private int nextId = 9001;

	private FileService(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(StubServer.HOST, port), 0);
		http.createContext("/api/", this::upload);
		http.createContext("/", this::download);
		http.start();
	}

	/** Listens on HOST:port (0: a free port). */
	static FileService start(int port) throws IOException {
		return new FileService(port);
	}

	static FileService of(StubServer server) {
		return server.files();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	void stop() {
		http.stop(0);
	}

	public synchronized StoredFile file(Integer id) {
		return id == null ? null : files.get(id);
	}

	/** The stored file at a download address (url), null if there is none. */
	StoredFile fileAt(String url) {
		String path = url.startsWith(baseUrl()) ? url.substring(baseUrl().length()) : "";
		try {
			return file(Integer.valueOf(path.substring(0, path.indexOf('/'))));
		} catch (RuntimeException e) {
			return null;
		}
	}

	String url(StoredFile file) {
		return baseUrl() + path(file);
	}

	String baseUrl() {
		return "http://" + StubServer.HOST + ":" + port() + "/";
	}

	private static String path(StoredFile file) {
		return file.fileId + "/" + file.fileName;
	}

	/** The upload answer for the given files. */
	synchronized Response response(List<Integer> ids) {
		Response response = new Response();
		response.baseUrl = baseUrl();
		for (Integer id : ids) {
			StoredFile file = files.get(id);
			if (file == null) {
				continue;
			}
			Map<String, Object> item = new HashMap<>();
			item.put("fileId", file.fileId);
			item.put("fileName", file.fileName);
			item.put("filePath", path(file));
			item.put("fileSize", file.fileSize);
			item.put("fileType", file.type);
			item.put("fileCode", file.fileId);
			response.files.add(item);
		}
		return response;
	}

	private void upload(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (!"POST".equals(exchange.getRequestMethod()) || contentType == null || !contentType.contains("boundary=")) {
			send(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		byte[] body = readAll(exchange.getRequestBody());
		String type = "ETC";
		List<String> names = new ArrayList<>();
		List<byte[]> datas = new ArrayList<>();
		// Parts are "--boundary\r\n<headers>\r\n\r\n<data>\r\n"; the body ends with "--boundary--".
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = between(headers, "name=\"", "\"");
			String fileName = between(headers, "filename=\"", "\"");
			if (fileName != null) {
				names.add(fileName);
				datas.add(data);
			} else if ("file-type".equals(name)) {
				type = new String(data, StandardCharsets.UTF_8);
			}
			start = next;
		}
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < names.size(); i++) {
			ids.add(store(names.get(i), type, datas.get(i)).fileId);
		}
		send(exchange, 200, "application/json", new Gson().toJson(response(ids)).getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps a file as its upload under the file-type does. */
	synchronized StoredFile store(String name, String type, byte[] data) {
		StoredFile file = new StoredFile();
		file.fileId = nextId++;
		file.fileName = name;
		file.data = data;
		file.fileSize = data.length;
		file.type = TYPES.contains(type) ? TYPES.indexOf(type) : TYPES.indexOf("ETC");
		files.put(file.fileId, file);
		return file;
	}

	/** A file published under its name, null when there is none. */
	public synchronized byte[] published(String name) {
		return published.get(name);
	}

	/** Serves data at http://HOST:port/name. */
	public synchronized void publish(String name, byte[] data) {
		published.put(name, data);
	}

	private void download(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		StoredFile file;
		try {
			file = file(Integer.parseInt(path[0]));
		} catch (NumberFormatException e) {
			file = null;
		}
		byte[] data;
		synchronized (this) {
			data = file != null ? file.data : published.get(exchange.getRequestURI().getPath().substring(1));
		}
		if (data == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/octet-stream", data);
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String between(String text, String start, String end) {
		int from = text.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		return text.substring(from, text.indexOf(end, from));
	}
}
