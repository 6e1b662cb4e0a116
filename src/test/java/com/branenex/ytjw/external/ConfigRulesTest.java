/*
 * Unit checks for the static rules in ShareVar and ShareData: phone and ID number patterns, the
 * MD5 output form, and how saved settings read back.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

	@Test
	public void phoneAndIdChecks() {
		// The cases pin an 11-digit number starting with 1 as valid, and reject 10 digits, a
		// leading 2 and empty input.
		assertTrue(ShareVar.isMobileNO("13912345678"));
		assertFalse(ShareVar.isMobileNO("1391234567"));
		assertFalse(ShareVar.isMobileNO("23912345678"));
		assertFalse(ShareVar.isMobileNO(""));
		// ID numbers need 18 characters, the last a digit or X; 17 characters, or a letter
		// elsewhere, fail.
		assertTrue(ShareVar.isCardNO("37010219900101123X"));
		assertTrue(ShareVar.isCardNO("370102199001011234"));
		assertFalse(ShareVar.isCardNO("37010219900101123"));
		assertFalse(ShareVar.isCardNO("3701021990010112A4"));
	}

	@Test
	public void md5IsLowerHexOf32() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", ShareVar.md5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", ShareVar.md5(""));
	}

	@Test
	public void savedConfigReadsBackAndAbsentKeysReadEmpty() {
		// Keys never written read as empty strings, not null. Once submitted, writes survive a
		// fresh ShareData over the same name, and clear empties them again.
		new ShareData(RuntimeEnvironment.getApplication(), "ytjw_external");
		HashMap<String, String> config = ShareData.ReadConfig();
		assertEquals("", config.get("autologin"));
		assertEquals("", config.get("username"));
		ShareData.WriteConfig("username", "13912345678");
		ShareData.WriteConfig("autologin", "1");
		ShareData.submitConfig();
		new ShareData(RuntimeEnvironment.getApplication(), "ytjw_external");
		config = ShareData.ReadConfig();
		assertEquals("13912345678", config.get("username"));
		assertEquals("1", config.get("autologin"));
		ShareData.clear();
		assertEquals("", ShareData.ReadConfig().get("username"));
	}
}
