/*
 * Holds a fixed table of districts grouped by city and answers lookups by district name. When the
 * class loads, the static block fills addressInfos from the table's second column.
 * getPostionByAddressName scans the same table and builds a JSON object with the combined label
 * and the numeric id.
 */
package com.jaldaza.deliver.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市与区县两级数据（城市 → 区县及其编号）。区县编号与服务器的城市编号一致。
 */
public class TwoLinkage {

	/** 每行：城市、区县、区县编号 */
	private static final Object[][] DISTRICTS = {
			{ "北京市", "东城区", 110101 },
			{ "北京市", "西城区", 110102 },
			{ "北京市", "朝阳区", 110105 },
			{ "北京市", "海淀区", 110108 },
			{ "西安市", "新城区", 610102 },
			{ "西安市", "碑林区", 610103 },
			{ "西安市", "莲湖区", 610104 },
			{ "西安市", "未央区", 610112 },
			{ "西安市", "雁塔区", 610113 },
			{ "西安市", "长安区", 610116 } };

	/** 全部区县名，作为输入城市时的提示 */
	public static final String[] addressInfos = new String[DISTRICTS.length];

	static {
		// Names are copied in table order, so addressInfos[i] is the district in DISTRICTS row i.
		for (int i = 0; i < DISTRICTS.length; i++) {
			addressInfos[i] = (String) DISTRICTS[i][1];
		}
	}

	/**
	 * 按区县名查找：返回 {"city":"城市 区县", "id":区县编号}（城市和区县以一个空格分隔），找不到返回null
	 */
	public static JSONObject getPostionByAddressName(String addressName) {
		if (addressName == null) {
			return null;
		}
		for (Object[] row : DISTRICTS) {
			// Only the district column is compared, exactly and case-sensitively, so a city name
			// such as "西安市" finds nothing; the first matching row wins. Example: "雁塔区" gives
			// {"city":"西安市 雁塔区","id":610113}.
			if (row[1].equals(addressName)) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("city", row[0] + " " + row[1]);
					// The cast relies on the third column of every row holding an Integer.
					jsonObject.put("id", ((Integer) row[2]).intValue());
					return jsonObject;
				} catch (JSONException e) {
					return null;
				}
			}
		}
		return null;
	}
}
