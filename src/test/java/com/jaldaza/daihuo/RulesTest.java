/*
 * Checks the app's stateless rules with plain assertions: the input validators, the password MD5,
 * version comparison, time formats, district lookup and the two-decimal amount filter. Robolectric
 * supplies the EditText's context.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jaldaza.deliver.utils.TimeUtils;
import com.jaldaza.deliver.utils.TwoLinkage;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.Money;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the input checks, the password hash, versions, times, districts and amounts. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void inputChecks() {
		// 11 digits starting with 1 pass; 10 digits, or a leading 2, fail.
		assertTrue(Utils.isMobileNO("13912345678"));
		assertFalse(Utils.isMobileNO("1391234567"));
		assertFalse(Utils.isMobileNO("23912345678"));
		assertTrue(Utils.isCarnumberNO("陕A12345"));
		assertFalse(Utils.isCarnumberNO("A12345"));
		// The second ID changes only the check character, and the third has birth month 13, so
		// both must fail.
		assertTrue(Utils.IDCardValidate("11010519491231002X"));
		assertFalse(Utils.IDCardValidate("110105194912310021"));
		assertFalse(Utils.IDCardValidate("11010519491331002X"));
		assertTrue(Utils.checkEmail("driver@example.com"));
		assertFalse(Utils.checkEmail("driver@"));
	}

	@Test
	public void passwordsAreSentAsLowercaseMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.md5ForLower("123456"));
	}

	@Test
	public void onlyANewerVersionIsAnUpdate() {
		// Parts compare as numbers: 1.10 is newer than 1.9, and 0.9.9 loses to 1.0 on its first
		// part even though it has more parts.
		assertTrue(Utils.isUpdate("1.1", "1.0"));
		assertTrue(Utils.isUpdate("1.10", "1.9"));
		assertFalse(Utils.isUpdate("1.0", "1.0"));
		assertFalse(Utils.isUpdate("0.9.9", "1.0"));
	}

	@Test
	public void timesAreShownAsTheScreensExpect() {
		assertEquals("45分钟", TimeUtils.getRunningTime(45));
		// 80 minutes is 1 hour plus the 20 left over.
		assertEquals("1小时20分钟", TimeUtils.getRunningTime(80));
		// The calendar uses the default time zone, so getTime must format in that zone too. The
		// seconds taken from now appear in neither pattern.
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.APRIL, 15, 9, 5);
		assertEquals("2024-04-15", TimeUtils.getTime(day.getTimeInMillis(), TimeUtils.DATE_FORMAT_DATE));
		assertEquals("2024-04-15 09:05", TimeUtils.getTime(day.getTimeInMillis(), TimeUtils.DATE_FORMAT_STROKE_DATE));
	}

	@Test
	public void districtsHaveTheIdsTheServerKnows() throws Exception {
		// The entry's city field holds the district as its second space-separated word. A city
		// name such as 西安 gives null.
		JSONObject dongcheng = TwoLinkage.getPostionByAddressName("东城区");
		assertEquals(110101, dongcheng.getInt("id"));
		assertEquals("东城区", dongcheng.getString("city").split(" ")[1]);
		assertEquals(610113, TwoLinkage.getPostionByAddressName("雁塔区").getInt("id"));
		assertNull(TwoLinkage.getPostionByAddressName("西安"));
	}

	@Test
	public void amountsKeepTwoDecimalsAndStayReadable() {
		EditText money = new EditText(RuntimeEnvironment.getApplication());
		Money.setPricePoint(money);
		// The third decimal is cut, not rounded; rounding 12.345 would give 12.35.
		money.setText("12.345");
		assertEquals("12.34", money.getText().toString());
		// A lone point gains a leading 0, so the parseDouble below does not throw.
		money.setText(".");
		assertEquals("0.", money.getText().toString());
		Double.parseDouble(money.getText().toString());
		money.setText("1.2.");
		assertEquals("1.2", money.getText().toString());
	}
}
