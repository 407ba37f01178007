package vite.api.service;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import vite.api.vo.RequestJson;

/**
 * The node's JSON-RPC endpoint: every request is POSTed as JSON to its root path.
 */
public interface RpcViteService {

	@POST("/")
	Call<JSONObject> postRequest(@Body RequestJson requestJson);
}
