package vite;

import vite.api.service.RpcViteService;
import vite.api.utils.Generator;

/**
 * JSON-RPC over HTTP to a Vite node, through one RpcViteService proxy built from baseUrl.
 */
public class ViteRpc {

	private RpcViteService rpcViteService;

	public ViteRpc(String baseUrl) {
		this.rpcViteService = Generator.createService(RpcViteService.class, baseUrl);
	}
}
