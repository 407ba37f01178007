/*
 * Talks to a Vite node over JSON-RPC in two ways: HTTP requests go through a service built once in
 * the constructor and reused by each call, and main opens a WebSocket subscription. Polling works
 * as a pair of calls. subscribeSnapshotBlock registers a filter and returns its id, and
 * getSnapshotBlockFilterChanges must then be given that id to fetch the changes the node reports
 * for it. Both calls read only the "result" member of the parsed reply and return null when it is
 * absent.
 */
package vite;

import com.alibaba.fastjson.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.WebSocket;

import vite.api.service.RpcViteService;
import vite.api.service.ViteWebSocket;
import vite.api.service.ViteWebSocketDemo;
import vite.api.utils.Generator;
import vite.api.vo.RequestJson;
import vite.api.vo.SnapshotBlockSubscriptions;

public class ViteSubscribeRpc {

	/**
	 * Service proxy created from the base URL; every request method posts through it.
	 */
	private RpcViteService rpcViteService;

	public ViteSubscribeRpc(String baseUrl) {
		this.rpcViteService = Generator.createService(RpcViteService.class, baseUrl);
	}
	

	/**
	 * Registers a new-snapshot-block filter on the node. The returned string is the filter id to
	 * pass to getSnapshotBlockFilterChanges, or null when the reply carries no result, as in a
	 * JSON-RPC error reply.
	 */
	public String subscribeSnapshotBlock() {
		RequestJson requestJson = new RequestJson();
		requestJson.setJsonrpc("2.0");
		requestJson.setMethod("subscribe_newSnapshotBlocksFilter");

		JSONObject jsonObject = Generator.executeSync(rpcViteService.postRequest(requestJson));
		if (jsonObject.getString("result") != null) {
			return jsonObject.getString("result");
		}
		return null;
	}
	
	/**
	 * Fetches changes for a filter id returned by subscribeSnapshotBlock. The id is sent as the
	 * only positional parameter, and fastjson maps the result object onto
	 * SnapshotBlockSubscriptions. Returns null when the reply has no object under result.
	 */
	public SnapshotBlockSubscriptions getSnapshotBlockFilterChanges(String filterId) {
		RequestJson requestJson = new RequestJson();
		requestJson.setMethod("subscribe_getFilterChanges");
		List<Object> params = new ArrayList<>();
		requestJson.setParams(params);
		params.add(filterId);

		JSONObject jsonObject = Generator.executeSync(rpcViteService.postRequest(requestJson));
		if (jsonObject.getJSONObject("result") != null) {
			return jsonObject.getJSONObject("result").toJavaObject(SnapshotBlockSubscriptions.class);
		}
		return null;
	}

	public static void main(String[] args) {
		String contract = "pragma soliditypp ^0.4.2;\n" +
		"contract ViteBet{\n" +
		"    address owner;\n" +
		"\n" +
		"    struct BetLimit {\n" +
		"        uint256 lowerLimit;\n" +
		"        uint256 upperLimit;\n" +
		"        uint256 tipPer;\n" +
		"    }\n" +
		"\n" +
		"    tokenId[] tokens = [\"tti_5649544520544f4b454e6e40\"];\n" +
		"    mapping(tokenId => BetLimit) public tokenMap;\n" +
		"\n" +
		"    event win(address indexed addr, uint256 rollTarget, uint256 betAmount, uint64 rollNum, uint256 winAmount);\n" +
		"    event lose(address indexed addr, uint256 rollTarget, uint256 betAmount, uint64 rollNum);\n" +
		"    event suspendBet(address indexed addr, uint256 rollTarget, uint256 betAmount);\n" +
		"\n" +
		"    constructor() public {\n" +
		"        owner = msg.sender;\n" +
		"        tokenMap[\"tti_5649544520544f4b454e6e40\"].lowerLimit = 1 vite;\n" +
		"        tokenMap[\"tti_5649544520544f4b454e6e40\"].upperLimit = 100 vite;\n" +
		"        tokenMap[\"tti_5649544520544f4b454e6e40\"].tipPer = 5;\n" +
		"    }\n" +
		"\n" +
		"    onMessage () payable {\n" +
		"    }\n" +
		"\n" +
		"    // 配置token赌注上下限\n" +
		"    // 配置抽成比例（0到20）\n" +
		"    onMessage configBetLimit(uint256 ll, uint256 ul, uint256 tp) {\n" +
		"        require(owner == msg.sender);\n" +
		"        require(ll > 0 && ll <= ul);\n" +
		"        require(tp >= 0 && tp <= 20);\n" +
		"        if (tokenMap[msg.tokenid].lowerLimit == 0)\n" +
		"            tokens.push(msg.tokenid);\n" +
		"        tokenMap[msg.tokenid].lowerLimit = ll;\n" +
		"        tokenMap[msg.tokenid].upperLimit = ul;\n" +
		"        tokenMap[msg.tokenid].tipPer = tp;\n" +
		"    }\n" +
		"\n" +
		"    onMessage DrawMoney(uint256 amount) {\n" +
		"        require(owner == msg.sender);\n" +
		"        require(amount <= balance(msg.tokenid));\n" +
		"        msg.sender.transfer(msg.tokenid, amount);\n" +
		"    }\n" +
		"\n" +
		"    // 获取token的上下限和费率\n" +
		"    getter getBetLimit(tokenId token) returns(uint256 ll, uint256 ul, uint256 tipPer) {\n" +
		"        return (tokenMap[token].lowerLimit, tokenMap[token].upperLimit, tokenMap[token].tipPer);\n" +
		"    }\n" +
		"\n" +
		"    // 获取token的列表\n" +
		"    getter getTokenList() returns(tokenId[] memory) {\n" +
		"        return tokens;\n" +
		"    }\n" +
		"\n" +
		"    onMessage BetAndRoll(uint256 rollTargets) payable {\n" +
		"        uint256 betAmount = msg.amount;\n" +
		"        address betAddr = msg.sender;\n" +
		"        uint256 ll = tokenMap[msg.tokenid].lowerLimit;\n" +
		"        uint256 ul = tokenMap[msg.tokenid].upperLimit;\n" +
		"        require(ll > 0 && ll <= ul);\n" +
		"        require(betAmount >= ll && betAmount <= ul);\n" +
		"        require(rollTargets > 0 && rollTargets < 100000);\n" +
		"\n" +
		"        uint64 randomNumber = random64();\n" +
		"        uint64 rollNum = randomNumber % 6 + 1;\n" +
		"        bool winBet = false;\n" +
		"        uint64 count = 0;\n" +
		"        uint256 tempRollTargets = rollTargets;\n" +
		"        while(tempRollTargets % 10 > 0) {\n" +
		"            count++;\n" +
		"            uint64 rollTarget = uint64(tempRollTargets % 10);\n" +
		"            require(rollTarget > 0 && rollTarget <= 6);\n" +
		"            if(rollTarget == rollNum) {\n" +
		"                winBet = true;\n" +
		"            }\n" +
		"            tempRollTargets = tempRollTargets / 10;\n" +
		"        }\n" +
		"        uint256 winAmount = calcWinAmount(betAmount, count, msg.tokenid);\n" +
		"\n" +
		"        if(winBet == false) {\n" +
		"            // betAddr.transfer(msg.tokenId, 0);\n" +
		"            emit lose(betAddr, rollTargets, betAmount, rollNum);\n" +
		"        } else if(winBet == true && winAmount > balance(msg.tokenid)) {\n" +
		"            betAddr.transfer(msg.tokenid, betAmount);\n" +
		"            emit suspendBet(betAddr, rollTargets, betAmount);\n" +
		"        } else {\n" +
		"            betAddr.transfer(msg.tokenid, winAmount);\n" +
		"            emit win(betAddr, rollTargets, betAmount, rollNum, winAmount);\n" +
		"        }\n" +
		"\n" +
		"    }\n" +
		"\n" +
		"    function calcWinAmount(uint256 betAmount, uint256 length, tokenId token) public view returns(uint256) {\n" +
		"        uint256 bonus = betAmount * 6 / length;\n" +
		"        return betAmount + (bonus - betAmount) * (100 - tokenMap[token].tipPer) / 100;\n" +
		"    }\n" +
		"\n" +
		"}";
		try {
			// Opens a push subscription instead of polling. The endpoint comes from the vite.ws
			// system property, with a built-in fallback when the property is unset, and a
			// malformed URI lands in the catch below.
			final ViteWebSocket viteWebSocket = new ViteWebSocketDemo(System.getProperty("vite.ws", "ws://203.0.113.10:41423"));
			viteWebSocket.connect();
			// Spins without sleeping, printing on every pass, until the socket reports OPEN, so
			// the subscribe message is only sent on an open connection. If the connection never
			// opens, this loop does not end.
			while(!viteWebSocket.getReadyState().equals(WebSocket.READYSTATE.OPEN)){
				System.out.println("还没有打开");   
			}   
			System.out.println("建立websocket连接");
			// JSON-RPC 2.0 request asking the node to push new snapshot blocks over this socket;
			// the id 1 lets the reply be matched to this request.
			viteWebSocket.send("{" +
					"\"jsonrpc\": \"2.0\"," +
					"\"id\": 1," +
					"\"method\": \"subscribe_subscribe\"," +
					"\"params\": [\"newSnapshotBlocks\"]" +
					"}\n");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// The HTTP endpoint likewise comes from the vite.rpc system property, with a fallback when
		// it is unset.
		ViteRpc vite = new ViteRpc(System.getProperty("vite.rpc", "http://203.0.113.10:48132"));
	}
}
