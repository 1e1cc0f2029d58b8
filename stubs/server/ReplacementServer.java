/**
 * A stand-in for the app's backend (/idh-service/...), which cannot be had (own code, the endpoints the app calls).
 * It does the work on in-memory state loaded from seed.json beside it (ServerState): drivers, cars, open orders per
 * district id, trips, balances in cents, records, withdrawals, messages. Every reply is HTTP 200 with UTF-8 JSON
 * {"code":int,"message":...}: 0 = done, 1 = none or refused (message = the reason). Bodies are form-urlencoded,
 * some parameters come in the query string, and uploads are multipart. SMS codes are random, printed to stdout
 * and readable through smsCode(phone). Uploaded pictures and the update apk are served back by GET.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReplacementServer {

	private static final String BASE = "/idh-service/";
	private static final String[] MENU = { "接单", "我的账户", "行程查询", "消息中心", "设置", "关于" };

	private final HttpServer http;
	private volatile ServerState state = ServerState.load();
	private final Gson gson = new GsonBuilder().serializeNulls().create(); // null stays "message":null
	private final Random random = new Random();
	private int seq; // numbers for order ids and file names

	private ReplacementServer(String host, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	/** Starts a server on host:port (port 0 = any free port). */
	public static ReplacementServer start(String host, int port) throws IOException {
		ReplacementServer s = new ReplacementServer(host, port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ReplacementServer s = start("127.0.0.1", port);
		System.out.println("Replacement server at http://127.0.0.1:" + s.port() + BASE);
	}

	/** The state the replies are computed from (tests read it; lock it while changing it). */
	public ServerState state() {
		return state;
	}

	/** Back to the seed: each test starts from the same state. */
	public void reset() {
		state = ServerState.load();
	}

	/** The last SMS code sent to this phone, or null. */
	public String smsCode(String phone) {
		synchronized (state) {
			return state.smsCodes.get(phone);
		}
	}

	/** The version idhUp offers (the app's own is "1.0"). */
	public void setVersion(String version) {
		synchronized (state) {
			state.appVersion = version;
		}
	}

	// ---------------- HTTP plumbing ----------------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(BASE + "files/")) {
				byte[] data;
				synchronized (state) {
					data = state.files.get(path.substring((BASE + "files/").length()));
				}
				sendBytes(ex, data, path.endsWith(".png") ? "image/png" : "image/jpeg");
				return;
			}
			if (path.startsWith(BASE + "download/")) {
				sendBytes(ex, apk(), "application/vnd.android.package-archive");
				return;
			}
			Req req = Req.read(ex);
			String name = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
			JsonObject reply;
			synchronized (state) {
				reply = route(name, req);
			}
			System.out.println("[server] " + path + " " + req.fields.keySet() + " -> code " + reply.get("code"));
			byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			byte[] body = gson.toJson(fail("服务器内部错误")).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	private void sendBytes(HttpExchange ex, byte[] data, String type) throws IOException {
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
	}

	private JsonObject route(String name, Req r) {
		switch (name) {
		case "loginUser/checkUseStatus": return checkUseStatus(r);
		case "loginUser/doLogin": return doLogin(r);
		case "loginUser/updateUseStatus": return updateUseStatus(r);
		case "loginUser/registUser": return registUser(r);
		case "loginUser/resetUserPass": return resetUserPass(r);
		case "loginUser/updateUser": return updateUser(r);
		case "loginUser/updateUserPic": return updateUserPic(r);
		case "loginUser/modifypwd": return modifypwd(r);
		case "loginUser/savechannel": return savechannel(r);
		case "smsCode/registSendSmsCode": return sendSmsCode(r, true);
		case "smsCode/sendSmsCode": return sendSmsCode(r, false);
		case "smsCode/validateSmsCode": return validateSmsCode(r);
		case "carType/listCarType": return ok(state.carTypes);
		case "userCar/findUsingCar": return findUsingCar(r);
		case "userCar/findUserCar": return findUserCar(r);
		case "userCar/updateCar": return updateCar(r);
		case "userCar/addCar": return addCar(r);
		case "city/findByCitycode": return findByCitycode(r);
		case "distributionOrder/findOrder": return findOrder(r, false);
		case "distributionOrder/findAdminOrder": return findOrder(r, true);
		case "distributionOrder/findBytelephone": return grab(r);
		case "distributionOrder/findByPhone": return findByPhone(r);
		case "distributionOrder/cancelorder_1": return cancelOrder(r);
		case "account/findbalance": return findbalance(r);
		case "account/doCharge": return doCharge(r);
		case "account/aliNotify": return aliNotify(r);
		case "account/findPay": return withdraw(r);
		case "account/setPwd": return setPwd(r);
		case "account/resetByphone": return resetPayPwd(r);
		case "account/restpwd": return changePayPwd(r);
		case "account/findAccountRecord": return findAccountRecord(r);
		case "progress/findOrderProgress": return findOrderProgress(r);
		case "messageCenter/findMessageType": return findMessageType(r);
		case "messageCenter/findMessage": return findMessage(r);
		case "messageCenter/findUserPay": return findUserPay(r);
		case "feedBack/addFeedBack": return addFeedBack(r);
		case "idhUpdate/idhUp": return idhUp(r);
		case "collectionSite/AddSite": return addSite(r);
		default: return fail("接口未实现：" + name);
		}
	}

	private JsonObject ok(Object message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.add("message", message instanceof JsonElement ? (JsonElement) message : gson.toJsonTree(message));
		return o;
	}

	private static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("message", message);
		return o;
	}

	// ---------------- login, registration, profile ----------------

	private JsonObject checkUseStatus(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("message", u.deviceId); // JSON null when no device is bound
		return o;
	}

	private JsonObject doLogin(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!u.passWord.equalsIgnoreCase(String.valueOf(r.p("passWord")))) {
			return fail("密码错误");
		}
		String device = r.p("deviceId");
		if (device != null && !"null".equals(device)) {
			if (u.deviceId != null && !u.deviceId.equals(device)) {
				return fail("该账户已与其他设备绑定，请先注销解绑后登陆");
			}
			u.deviceId = device;
		}
		JsonObject o = new JsonObject();
		o.addProperty("phone", u.phone);
		o.addProperty("userName", u.userName);
		o.addProperty("carNo", u.carNo);
		o.addProperty("sex", u.sex);
		o.addProperty("cityCode", u.cityCode);
		o.addProperty("userPic", u.userPic);
		o.addProperty("alipay", u.alipay);
		o.addProperty("roleId", u.roleId);
		JsonArray menu = new JsonArray();
		String[] rows = u.menu != null ? u.menu : MENU;
		for (int i = 0; i < rows.length; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", i + 1);
			m.addProperty("menuName", rows[i]);
			menu.add(m);
		}
		o.add("menuList", menu);
		return ok(o);
	}

	/** With status: the work state; without: log out, which unbinds the device. */
	private JsonObject updateUseStatus(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.p("status") != null) {
			u.workStatus = r.p("status");
			return ok("状态已更新");
		}
		u.deviceId = null;
		return ok("已注销");
	}

	private JsonObject registUser(Req r) {
		String phone = r.p("phone");
		if (phone == null || r.p("passWord") == null) {
			return fail("手机号和密码不能为空");
		}
		if (state.user(phone) != null) {
			return fail("该手机号已注册");
		}
		ServerState.User u = new ServerState.User();
		u.phone = phone;
		u.passWord = r.p("passWord").toLowerCase();
		u.userName = r.p("userName");
		u.carNo = r.p("carNo");
		u.idCard = r.p("idCard");
		u.alipay = r.p("alipay");
		u.wetChatNo = r.p("wetChatNo");
		u.roleId = 2;
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String file = storeFile(phone + "_" + f.getKey(), f.getValue());
			u.pictures.put(f.getKey(), file);
			if (f.getKey().equals("userPic")) {
				u.userPic = r.baseUrl() + "files/" + file;
			}
		}
		state.users.add(u);
		if (u.carNo != null) {
			ServerState.Car c = new ServerState.Car();
			c.userPhone = phone;
			c.carNo = u.carNo;
			c.cartype = carTypeName(r.p("carTypeId"));
			c.carName = c.cartype;
			c.weight = r.p("capacity");
			c.usingCar = "0";
			c.status = 1; // waits for review
			c.carPic = u.pictures.get("carPic");
			state.cars.add(c);
		}
		return ok("注册成功");
	}

	private JsonObject resetUserPass(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (r.p("password") == null) {
			return fail("密码不能为空");
		}
		u.passWord = r.p("password").toLowerCase();
		return ok("密码重置成功");
	}

	/** sex: answers the UserDTO fields; cityName: stores the city. */
	private JsonObject updateUser(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.p("cityName") != null) {
			u.cityName = r.p("cityName");
			ServerState.District d = state.district(u.cityName);
			if (d != null) {
				u.cityCode = String.valueOf(d.id);
			}
		}
		if (r.p("sex") != null) {
			u.sex = Integer.parseInt(r.p("sex"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("cityaddress", cityName(u));
		o.addProperty("sex", u.sex);
		o.addProperty("userPic", u.userPic);
		o.addProperty("CarNo", u.carNo);
		return ok(o);
	}

	private JsonObject updateUserPic(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		byte[] pic = r.files.get("userPic");
		if (u == null || pic == null) {
			return fail("头像上传失败");
		}
		String file = storeFile(u.phone + "_userPic", pic);
		u.pictures.put("userPic", file);
		u.userPic = r.baseUrl() + "files/" + file;
		return ok(u.userPic);
	}

	private JsonObject modifypwd(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null || !u.passWord.equalsIgnoreCase(String.valueOf(r.p("oldpwd")))) {
			return fail("原始密码输入错误");
		}
		if (r.p("newpwd") == null) {
			return fail("新密码不能为空");
		}
		u.passWord = r.p("newpwd").toLowerCase();
		return ok("密码修改成功");
	}

	private JsonObject savechannel(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.channelId = r.p("channelid");
		u.channelCityCode = r.p("cityCode");
		return ok("推送绑定成功");
	}

	private JsonObject findByCitycode(Req r) {
		ServerState.District d = state.district(String.valueOf(r.p("citycode")));
		return d == null ? fail("未找到该城市") : ok(d.name);
	}

	private String cityName(ServerState.User u) {
		if (u.cityName != null) {
			return u.cityName;
		}
		ServerState.District d = u.cityCode == null ? null : state.district(u.cityCode);
		return d == null ? null : d.name;
	}

	// ---------------- SMS codes ----------------

	private JsonObject sendSmsCode(Req r, boolean forRegistration) {
		String phone = r.p("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail("手机号码不正确");
		}
		if (forRegistration && state.user(phone) != null) {
			return fail("该手机号已注册，请直接登录");
		}
		if (!forRegistration && state.user(phone) == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.smsCodes.put(phone, code);
		System.out.println("[server] SMS to " + phone + ": " + code + " 是您的验证码，请勿泄露。");
		return ok("验证码已发送");
	}

	private JsonObject validateSmsCode(Req r) {
		String code = state.smsCodes.get(r.p("phone"));
		if (code == null) {
			return fail("请先获取验证码");
		}
		if (!code.equals(r.p("smsCode"))) {
			return fail("验证码错误");
		}
		return ok("验证成功");
	}

	// ---------------- cars ----------------

	private JsonObject findUsingCar(Req r) {
		for (ServerState.Car c : state.carsOf(String.valueOf(r.p("phone")))) {
			if ("0".equals(c.usingCar)) {
				return ok(carOut(c, r));
			}
		}
		return fail("暂无使用中的车辆");
	}

	private JsonObject findUserCar(Req r) {
		JsonArray list = new JsonArray();
		for (ServerState.Car c : state.carsOf(String.valueOf(r.p("phone")))) {
			list.add(carOut(c, r));
		}
		return list.size() == 0 ? fail("暂无车辆") : ok(list);
	}

	/** Only an approved car of the driver becomes the car in use. */
	private JsonObject updateCar(Req r) {
		String phone = String.valueOf(r.p("phone"));
		ServerState.Car car = null;
		for (ServerState.Car c : state.carsOf(phone)) {
			if (c.carNo.equals(r.p("carNo"))) {
				car = c;
			}
		}
		if (car == null) {
			return fail("车辆不存在");
		}
		if (car.status != 0) {
			return fail("车辆审核未通过");
		}
		for (ServerState.Car c : state.carsOf(phone)) {
			c.usingCar = c == car ? "0" : "1";
		}
		state.user(phone).carNo = car.carNo;
		return ok("修改成功");
	}

	/** Fields phone, carNo, carName, carTypeId (or cartype), weight, file carPic; the car waits for review. */
	private JsonObject addCar(Req r) {
		String phone = r.p("phone");
		if (state.user(phone) == null) {
			return fail("用户不存在");
		}
		if (r.p("carNo") == null) {
			return fail("车牌号不能为空");
		}
		for (ServerState.Car c : state.cars) {
			if (c.carNo.equals(r.p("carNo"))) {
				return fail("该车牌号已存在");
			}
		}
		ServerState.Car c = new ServerState.Car();
		c.userPhone = phone;
		c.carNo = r.p("carNo");
		c.cartype = r.p("carTypeId") != null ? carTypeName(r.p("carTypeId")) : r.p("cartype");
		c.carName = r.p("carName") != null ? r.p("carName") : c.cartype;
		c.weight = r.p("weight");
		c.usingCar = "1";
		c.status = 1;
		if (r.files.get("carPic") != null) {
			c.carPic = storeFile(phone + "_carPic", r.files.get("carPic"));
		}
		state.cars.add(c);
		return ok("添加成功，请等待审核");
	}

	private JsonObject carOut(ServerState.Car c, Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("carName", c.carName);
		o.addProperty("carNo", c.carNo);
		o.addProperty("cartype", c.cartype);
		o.addProperty("carPic", r.baseUrl() + "files/" + (c.carPic != null ? c.carPic : "car_blue.png"));
		o.addProperty("weight", c.weight);
		o.addProperty("usingCar", c.usingCar);
		o.addProperty("userPhone", c.userPhone);
		o.addProperty("status", c.status);
		return o;
	}

	private String carTypeName(String id) {
		for (ServerState.CarType t : state.carTypes) {
			if (String.valueOf(t.id).equals(id)) {
				return t.carType;
			}
		}
		return null;
	}

	// ---------------- orders ----------------

	/** The open orders of a district (addressId), or of all districts for the admin list. */
	private JsonObject findOrder(Req r, boolean all) {
		JsonArray list = new JsonArray();
		for (ServerState.Order o : state.orders) {
			if (o.status == 0 && (all || String.valueOf(o.addressId).equals(r.p("addressId")))) {
				list.add(orderOut(o));
			}
		}
		return list.size() == 0 ? fail("暂无订单") : ok(list);
	}

	/** The grab: an open order becomes the driver's, status 1. */
	private JsonObject grab(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		ServerState.Order o = state.order(String.valueOf(r.p("ordercode")));
		if (u == null || o == null) {
			return fail("订单不存在");
		}
		if (o.status != 0) {
			return fail("该订单已被抢");
		}
		o.status = 1;
		o.driverPhone = u.phone;
		o.takeDate = String.valueOf(System.currentTimeMillis());
		addMessage(u.phone, "D001", "您已成功接单，订单号：" + o.orderCode + "，请尽快前往取货。");
		return ok(orderOut(o));
	}

	/** The driver's orders, the latest taken first. */
	private JsonObject findByPhone(Req r) {
		List<ServerState.Order> mine = new ArrayList<ServerState.Order>();
		for (ServerState.Order o : state.orders) {
			if (o.driverPhone != null && o.driverPhone.equals(r.p("phone"))) {
				mine.add(o);
			}
		}
		if (mine.isEmpty()) {
			return fail("暂无行程");
		}
		Collections.sort(mine, new Comparator<ServerState.Order>() {
			public int compare(ServerState.Order a, ServerState.Order b) {
				return Long.compare(Long.parseLong(b.takeDate), Long.parseLong(a.takeDate));
			}
		});
		JsonArray list = new JsonArray();
		for (ServerState.Order o : mine) {
			list.add(orderOut(o));
		}
		return ok(list);
	}

	/** Only the driver's own accepted order (status 1) can be cancelled: status 10. */
	private JsonObject cancelOrder(Req r) {
		ServerState.Order o = state.order(String.valueOf(r.p("ordercode")));
		if (o == null || o.driverPhone == null || !o.driverPhone.equals(r.p("phone")) || o.status != 1) {
			return fail("只能取消自己已接的订单");
		}
		o.status = 10;
		return ok("订单已取消");
	}

	private JsonObject orderOut(ServerState.Order o) {
		JsonObject j = gson.toJsonTree(o).getAsJsonObject();
		for (String k : Arrays.asList("addressId", "driverPhone", "arriveDate", "arriveStatus", "overdueCost")) {
			j.remove(k);
		}
		return j;
	}

	// ---------------- account ----------------

	private JsonObject findbalance(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		return u == null ? fail("用户不存在") : ok(u.balance);
	}

	/** A pending recharge (query params phone, orderType, amount in cents): answers its order id. */
	private JsonObject doCharge(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		int amount = cents(r.p("amount"));
		if (u == null || amount <= 0) {
			return fail("充值金额有误");
		}
		ServerState.Charge c = new ServerState.Charge();
		c.orderId = "CZ" + ServerState.format("yyyyMMddHHmmss").format(System.currentTimeMillis()) + (++seq);
		c.phone = u.phone;
		c.amount = amount;
		state.charges.put(c.orderId, c);
		return ok(c.orderId);
	}

	/** The payment service's notice (out_trade_no, trade_status): credits a pending recharge once. */
	private JsonObject aliNotify(Req r) {
		ServerState.Charge c = state.charges.get(String.valueOf(r.p("out_trade_no")));
		if (c == null || c.paid || !"TRADE_SUCCESS".equals(r.p("trade_status"))) {
			return fail("fail");
		}
		c.paid = true;
		ServerState.User u = state.user(c.phone);
		u.balance += c.amount;
		addRecord(u, 1, c.amount);
		// Alipay expects the bare text success as the reply to its notice, and it resends the
		// notice otherwise; here the word only appears inside the JSON reply.
		return ok("success");
	}

	/** The withdrawal: phone, pwd (md5 of the pay password), money (cents as a decimal string). */
	private JsonObject withdraw(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (u.payPwd == null) {
			return fail("您还未设置支付密码，请先设置支付密码");
		}
		if (!u.payPwd.equalsIgnoreCase(String.valueOf(r.p("pwd")))) {
			return fail("支付密码错误");
		}
		int amount = cents(r.p("money"));
		if (amount <= 0) {
			return fail("提现金额有误");
		}
		if (amount > u.balance) {
			return fail("余额不足");
		}
		u.balance -= amount;
		addRecord(u, 2, amount);
		long now = System.currentTimeMillis();
		long day = 24L * 3600 * 1000;
		String reach = ServerState.format("yyyy-MM-dd").format(now + day);
		ServerState.Withdrawal w = new ServerState.Withdrawal();
		w.phone = u.phone;
		w.orderCode = "TX" + ServerState.format("yyyyMMddHHmmss").format(now) + (++seq);
		w.askDate = now;
		w.reachDate = reach;
		w.title = "提现到支付宝";
		w.alipayNo = u.alipay;
		w.amount = amount;
		JsonObject step = new JsonObject(); // the app's ProgressMessageDTO
		step.addProperty("date", now);
		step.addProperty("title", "提现申请已提交");
		step.addProperty("status", "处理中");
		step.addProperty("handler", "平台审核中");
		step.addProperty("handleDate", now);
		step.addProperty("complete", "预计到账");
		step.addProperty("completeDate", now + day);
		w.steps.add(step);
		state.withdrawals.add(w);
		addMessage(u.phone, "D002", "您申请提现" + yuan(amount) + "元到支付宝，预计24小时内到账。");
		return ok(w.orderCode);
	}

	private JsonObject setPwd(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null || r.p("pwd") == null) {
			return fail("设置失败");
		}
		if (u.payPwd != null) {
			return fail("支付密码已存在");
		}
		u.payPwd = r.p("pwd").toLowerCase();
		return ok("支付密码设置成功");
	}

	/** A forgotten pay password, reset after the SMS check. */
	private JsonObject resetPayPwd(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null || r.p("pwd") == null) {
			return fail("设置失败");
		}
		u.payPwd = r.p("pwd").toLowerCase();
		return ok("设置成功");
	}

	private JsonObject changePayPwd(Req r) {
		ServerState.User u = state.user(r.p("phone"));
		if (u == null || u.payPwd == null) {
			return fail("您还未设置支付密码");
		}
		if (!u.payPwd.equalsIgnoreCase(String.valueOf(r.p("originalpwd")))) {
			return fail("原支付密码错误，请重新输入");
		}
		if (r.p("newpwd") == null) {
			return fail("新密码不能为空");
		}
		u.payPwd = r.p("newpwd").toLowerCase();
		return ok("支付密码修改成功");
	}

	/** The driver's account records, the latest first; happenDate as digits. */
	private JsonObject findAccountRecord(Req r) {
		JsonArray list = new JsonArray();
		for (int i = state.records.size() - 1; i >= 0; i--) {
			ServerState.Record rec = state.records.get(i);
			if (rec.phone.equals(r.p("phone"))) {
				JsonObject o = new JsonObject();
				o.addProperty("payAmount", rec.payAmount);
				o.addProperty("happenDate", rec.happenDate);
				o.addProperty("payTypeId", rec.payTypeId);
				o.addProperty("balance", rec.balance);
				list.add(o);
			}
		}
		return list.size() == 0 ? fail("暂无账户明细") : ok(list);
	}

	/** The steps of a withdrawal (orderType 2). */
	private JsonObject findOrderProgress(Req r) {
		for (ServerState.Withdrawal w : state.withdrawals) {
			if ("2".equals(r.p("orderType")) && w.orderCode.equals(r.p("orderNo"))) {
				JsonArray list = new JsonArray();
				for (JsonObject s : w.steps) {
					list.add(s);
				}
				return list.size() == 0 ? fail("暂无进度") : ok(list);
			}
		}
		return fail("暂无进度");
	}

	private void addRecord(ServerState.User u, int type, int amount) {
		ServerState.Record rec = new ServerState.Record();
		rec.phone = u.phone;
		rec.happenDate = String.valueOf(System.currentTimeMillis());
		rec.payTypeId = type;
		rec.payAmount = amount;
		rec.balance = u.balance;
		state.records.add(rec);
	}

	/** Cents from a decimal string ("1250", "1250.0", "28.999999999999996"), rounded; -1 when unreadable. */
	private static int cents(String text) {
		try {
			return new BigDecimal(text).setScale(0, RoundingMode.HALF_UP).intValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String yuan(int cents) {
		return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
	}

	// ---------------- messages ----------------

	/** The three categories, each with its latest message for this driver. */
	private JsonObject findMessageType(Req r) {
		JsonArray list = new JsonArray();
		for (ServerState.MessageType t : state.messageTypes) {
			List<ServerState.Message> msgs = messagesOf(r.p("phone"), t.messageCode);
			JsonObject o = new JsonObject();
			o.addProperty("messageCode", t.messageCode);
			o.addProperty("messageTypeName", t.messageTypeName);
			o.addProperty("createDate", msgs.isEmpty() ? t.createDate : msgs.get(0).createDate);
			o.addProperty("remark", msgs.isEmpty() ? "暂无消息" : msgs.get(0).content);
			list.add(o);
		}
		return ok(list);
	}

	private JsonObject findMessage(Req r) {
		JsonArray list = new JsonArray();
		for (ServerState.Message m : messagesOf(r.p("phone"), r.p("messageCode"))) {
			JsonObject o = new JsonObject();
			o.addProperty("messageCode", m.messageCode);
			o.addProperty("createDate", m.createDate);
			o.addProperty("content", m.content);
			list.add(o);
		}
		return list.size() == 0 ? fail("暂无消息") : ok(list);
	}

	/** messageType 1: freight of the driver's completed orders (ArrivedDTO); 2: the withdrawals (GetPayDTO). */
	private JsonObject findUserPay(Req r) {
		String phone = String.valueOf(r.p("phone"));
		JsonArray list = new JsonArray();
		if ("1".equals(r.p("messageType"))) {
			List<ServerState.Order> done = new ArrayList<ServerState.Order>();
			for (ServerState.Order o : state.orders) {
				if (phone.equals(o.driverPhone) && o.status == 5 && o.arriveStatus != null) {
					done.add(o);
				}
			}
			Collections.sort(done, new Comparator<ServerState.Order>() {
				public int compare(ServerState.Order a, ServerState.Order b) {
					return Long.compare(b.arriveDate, a.arriveDate);
				}
			});
			for (ServerState.Order o : done) {
				int overdue = o.overdueCost == null ? 0 : o.overdueCost;
				JsonObject j = new JsonObject();
				j.addProperty("date", o.arriveDate);
				j.addProperty("status", o.arriveStatus);
				j.addProperty("expectCost", o.yunCost);
				j.addProperty("overdueCost", overdue);
				j.addProperty("finalCost", o.yunCost + o.arriveStatus * overdue); // late -, early +
				list.add(j);
			}
			return list.size() == 0 ? fail("暂无运费消息") : ok(list);
		}
		if ("2".equals(r.p("messageType"))) {
			for (int i = state.withdrawals.size() - 1; i >= 0; i--) {
				ServerState.Withdrawal w = state.withdrawals.get(i);
				if (w.phone.equals(phone)) {
					JsonObject j = new JsonObject();
					j.addProperty("askDate", w.askDate);
					j.addProperty("reachDate", w.reachDate);
					j.addProperty("orderCode", w.orderCode);
					j.addProperty("title", w.title);
					j.addProperty("alipayNo", w.alipayNo);
					j.addProperty("amount", Math.round(w.amount / 100.0)); // yuan, as the app prints it
					list.add(j);
				}
			}
			return list.size() == 0 ? fail("暂无提现消息") : ok(list);
		}
		return fail("消息类型有误");
	}

	/** This driver's messages of one kind (those with no phone go to everyone), the latest first. */
	private List<ServerState.Message> messagesOf(String phone, String code) {
		List<ServerState.Message> list = new ArrayList<ServerState.Message>();
		for (ServerState.Message m : state.messages) {
			if (m.messageCode.equals(code) && (m.phone == null || m.phone.equals(phone))) {
				list.add(m);
			}
		}
		Collections.sort(list, new Comparator<ServerState.Message>() {
			public int compare(ServerState.Message a, ServerState.Message b) {
				return Long.compare(b.createDate, a.createDate);
			}
		});
		return list;
	}

	private void addMessage(String phone, String code, String content) {
		ServerState.Message m = new ServerState.Message();
		m.phone = phone;
		m.messageCode = code;
		m.createDate = System.currentTimeMillis();
		m.content = content;
		state.messages.add(m);
	}

	// ---------------- about ----------------

	private JsonObject addFeedBack(Req r) {
		if (r.p("context") == null) {
			return fail("反馈内容不能为空");
		}
		ServerState.Feedback f = new ServerState.Feedback();
		f.phone = r.p("phone");
		f.context = r.p("context");
		f.date = System.currentTimeMillis();
		state.feedbacks.add(f);
		return ok("提交成功");
	}

	private JsonObject idhUp(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("banbenNum", state.appVersion);
		o.addProperty("downLoadUrl", r.baseUrl() + "download/driver-" + state.appVersion + ".apk");
		return ok(o);
	}

	private JsonObject addSite(Req r) {
		if (state.user(r.p("phone")) == null || r.p("startSite") == null || r.p("endSite") == null) {
			return fail("增加失败");
		}
		ServerState.Site s = new ServerState.Site();
		s.phone = r.p("phone");
		s.startSite = r.p("startSite");
		s.endSite = r.p("endSite");
		state.sites.add(s);
		return ok("收藏成功");
	}

	// ---------------- files ----------------

	private String storeFile(String prefix, byte[] data) {
		String name = prefix + "_" + (++seq) + ".jpg";
		state.files.put(name, data);
		return name;
	}

	private byte[] apkBytes;

	/** The update download: a placeholder archive of some size, so the download shows progress. */
	private synchronized byte[] apk() throws IOException {
		if (apkBytes == null) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(buf);
			zip.putNextEntry(new ZipEntry("placeholder.txt"));
			zip.write("Placeholder for the app's update package, served by the replacement server.\n"
					.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("filler.bin"));
			byte[] filler = new byte[96 * 1024];
			new Random(1).nextBytes(filler);
			zip.write(filler);
			zip.close();
			apkBytes = buf.toByteArray();
		}
		return apkBytes;
	}

	// ---------------- requests ----------------

	/** One request's parameters: query string, form body or multipart (text parts as fields, files as bytes). */
	static class Req {
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String host;

		static Req read(HttpExchange ex) throws IOException {
			Req r = new Req();
			r.host = ex.getRequestHeaders().getFirst("Host");
			parseForm(ex.getRequestURI().getRawQuery(), r.fields);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
				if (m.find()) {
					r.parseMultipart(body, m.group(1));
				}
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
			}
			return r;
		}

		/** A trimmed parameter, or null when missing or blank. */
		String p(String name) {
			String v = fields.get(name);
			return v == null || v.trim().isEmpty() ? null : v.trim();
		}

		/** http://<Host header>/idh-service/ */
		String baseUrl() {
			return "http://" + host + BASE;
		}

		private static void parseForm(String text, Map<String, String> into) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
					break; // closing delimiter
				}
				start += 2; // CRLF after the delimiter
				int next = indexOf(body, delim, start);
				int h = indexOf(body, headEnd, start);
				if (next < 0 || h < 0 || h > next) {
					break;
				}
				String head = new String(body, start, h - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, next - 2)); // CRLF before the next
				String name = attr(head, "name");
				String filename = attr(head, "filename");
				if (name != null && filename != null) {
					files.put(name, data);
				} else if (name != null) {
					fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
