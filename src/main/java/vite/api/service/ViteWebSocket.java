package vite.api.service;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;

/**
 * A websocket client of the node, built from its address.
 */
public abstract class ViteWebSocket extends WebSocketClient {

	public ViteWebSocket(String uri) throws URISyntaxException {
		super(new URI(uri));
	}
}
