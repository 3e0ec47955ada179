/*
 * Stand-in server (stands in for the app's TAS server): answers one message id. Each area's file
 * (CommMessages, AddressMessages, ...) registers its handlers by message id.
 */
package stubs.server;

public interface MessageHandler {
	void handle(Exchange exchange);
}
