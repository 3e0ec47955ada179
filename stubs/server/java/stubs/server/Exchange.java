/*
 * Stand-in server: one request and the answer being built for it. The answer keeps the request's
 * platform header and header, and its body carries the caller's groupCoCd, userIdnfr, deviceIdnfr
 * and the status, as the app's requesters read them.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasRequest;

import io.netty.channel.Channel;

public final class Exchange {
	private final StubServer server;
	private final TasRequest request;
	private final Channel channel;
	private final TasBean reply = new TasBean();
	private int status;

	Exchange(StubServer server, TasRequest request, Channel channel) {
		this.server = server;
		this.request = request;
		this.channel = channel;
	}

	public StubServer server() {
		return server;
	}

	public Store store() {
		return server.store();
	}

	/** The connection the request came on. */
	public Channel channel() {
		return channel;
	}

	public TasRequest request() {
		return request;
	}

	/** A value of the request body. */
	public <T> T param(String key, Class<T> type) {
		return request.getBody().getValue(key, type);
	}

	/** The user the request's header names (userIdnfr), 0 before login. */
	public int userId() {
		Integer id = request.getHeaderValue("userIdnfr", Integer.class);
		return id == null ? 0 : id;
	}

	public <T> T header(String key, Class<T> type) {
		return request.getHeaderValue(key, type);
	}

	/** The answer body. */
	public TasBean reply() {
		return reply;
	}

	public void status(int status) {
		this.status = status;
	}

	public int status() {
		return status;
	}
}
