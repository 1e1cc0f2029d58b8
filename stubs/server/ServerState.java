/** The replacement server's in-memory state, loaded from seed.json beside it (own code). Money in cents. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ServerState {

	/** Seed keys whose "yyyy-MM-dd HH:mm" text becomes epoch millis on load. */
	private static final List<String> DATE_KEYS = Arrays.asList("takeDate", "happenDate", "createDate", "askDate",
			"arriveDate", "date", "handleDate", "completeDate");

	public static class District {
		public int id;
		public String name;
		public String city;
	}

	public static class User {
		public String phone;
		public String passWord; // md5, lowercase hex
		public String userName;
		public String carNo;
		public int sex;
		public String cityCode; // a district id of TwoLinkage
		public String cityName;
		public String userPic; // full URL once uploaded
		public String alipay;
		public int roleId;
		public String[] menu; // the menu rows its role may see; null: all of them
		public String idCard;
		public String wetChatNo;
		public String deviceId; // bound device, null when none
		public int balance; // cents
		public String payPwd; // md5, null until set
		public String workStatus;
		public String channelId;
		public String channelCityCode;
		public Map<String, String> pictures = new LinkedHashMap<String, String>(); // part name -> file name
	}

	public static class CarType {
		public int id;
		public String carType;
	}

	public static class Car {
		public String userPhone;
		public String carNo;
		public String carName;
		public String cartype;
		public String weight;
		public String usingCar; // "0" = the car in use
		public int status; // 0 = approved
		public String carPic; // file name under /idh-service/files/
	}

	/** The app's OrderDTO fields, plus where it is, who took it and how a completed one arrived. */
	public static class Order {
		public String orderCode;
		public String takeDate;
		public Integer status;
		public String sendSite;
		public String takeSite;
		public String sendCity;
		public String takeCity;
		public Integer yunCost;
		public Integer amount;
		public Integer weight;
		public String dtSendDate;
		public Integer tostdistance;
		public String attention;
		public double sendLongitude;
		public double sendLatitude;
		public double takeLongitude;
		public double takeLatitude;
		public Integer distance;
		public Integer time;
		public Integer distanceStart;
		// not sent to the app
		public int addressId;
		public String driverPhone;
		public Long arriveDate;
		public Integer arriveStatus; // -1 late, 0 on time, 1 early
		public Integer overdueCost;
	}

	public static class Record {
		public String phone;
		public String happenDate;
		public int payTypeId; // 1 recharge, 2 withdrawal, 5 freight
		public int payAmount;
		public int balance;
	}

	public static class Withdrawal {
		public String phone;
		public String orderCode;
		public long askDate;
		public String reachDate;
		public String title;
		public String alipayNo;
		public int amount; // cents
		public List<JsonObject> steps = new ArrayList<JsonObject>(); // rows of the app's ProgressMessageDTO
	}

	public static class MessageType {
		public String messageCode;
		public String messageTypeName;
		public long createDate;
	}

	public static class Message {
		public String phone; // null = to every driver
		public String messageCode;
		public long createDate;
		public String content;
	}

	public static class Feedback {
		public String phone;
		public String context;
		public long date;
	}

	public static class Charge {
		public String orderId;
		public String phone;
		public int amount;
		public boolean paid;
	}

	public static class Site {
		public String phone;
		public String startSite;
		public String endSite;
	}

	public String appVersion;
	public List<District> districts = new ArrayList<District>();
	public List<User> users = new ArrayList<User>();
	public List<CarType> carTypes = new ArrayList<CarType>();
	public List<Car> cars = new ArrayList<Car>();
	public List<Order> orders = new ArrayList<Order>();
	public List<Record> records = new ArrayList<Record>();
	public List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	public List<MessageType> messageTypes = new ArrayList<MessageType>();
	public List<Message> messages = new ArrayList<Message>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	public List<Site> sites = new ArrayList<Site>();
	public transient Map<String, Charge> charges = new HashMap<String, Charge>();
	public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	public transient Map<String, String> smsCodes = new HashMap<String, String>();

	/** Reads /server/seed.json from the class path. */
	public static ServerState load() {
		InputStream in = ReplacementServer.class.getResourceAsStream("/server/seed.json");
		if (in == null) {
			throw new IllegalStateException("seed /server/seed.json not on the class path");
		}
		JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		datesToMillis(root);
		ServerState s = new Gson().fromJson(root, ServerState.class);
		s.charges = new HashMap<String, Charge>();
		s.smsCodes = new HashMap<String, String>();
		s.files = new HashMap<String, byte[]>();
		for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) {
			s.files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		}
		return s;
	}

	private static void datesToMillis(JsonElement el) {
		if (el.isJsonArray()) {
			for (JsonElement e : el.getAsJsonArray()) {
				datesToMillis(e);
			}
		} else if (el.isJsonObject()) {
			JsonObject o = el.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				if (DATE_KEYS.contains(e.getKey()) && e.getValue().isJsonPrimitive()) {
					e.setValue(new com.google.gson.JsonPrimitive(millis(e.getValue().getAsString())));
				} else {
					datesToMillis(e.getValue());
				}
			}
		}
	}

	static long millis(String text) {
		try {
			return format("yyyy-MM-dd HH:mm").parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad seed date " + text);
		}
	}

	/** A date format in Beijing time, as the app's users read it. */
	static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f;
	}

	// ---- look-ups (tests may use them too) ----

	public synchronized User user(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized Order order(String orderCode) {
		for (Order o : orders) {
			if (o.orderCode.equals(orderCode)) {
				return o;
			}
		}
		return null;
	}

	public synchronized List<Car> carsOf(String phone) {
		List<Car> list = new ArrayList<Car>();
		for (Car c : cars) {
			if (c.userPhone.equals(phone)) {
				list.add(c);
			}
		}
		return list;
	}

	public synchronized List<Feedback> feedbacks() {
		return new ArrayList<Feedback>(feedbacks);
	}

	District district(String idOrName) {
		for (District d : districts) {
			if (String.valueOf(d.id).equals(idOrName) || d.name.equals(idOrName)) {
				return d;
			}
		}
		return null;
	}
}
