/*
 * Unit checks for the JSON parsers: how each maps keys to model getters, and what each returns on
 * bad input, missing keys or a failed status.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branenex.ytjw.external.model.CarService;
import com.branenex.ytjw.external.model.Guide;
import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.JsonToMsg;
import com.branenex.ytjw.external.util.Requestjson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonRulesTest {

	@Test
	public void pageCountAndMessage() {
		// A numeric allPageNum comes back as the string 3. Text that is not JSON, or an empty
		// message source, gives an empty string rather than an exception.
		assertEquals("3", JsonToAllPageNum.getPageNum("{\"status\":\"1\",\"allPageNum\":3,\"object\":[]}"));
		assertEquals("", JsonToAllPageNum.getPageNum("not json"));
		assertEquals("登录成功", JsonToMsg.getMsg("{\"status\":\"1\",\"msg\":\"登录成功\"}"));
		assertEquals("", JsonToMsg.getMsg(""));
	}

	@Test
	public void guideListStopsAtABrokenEntry() {
		// The second entry lacks guideName and other keys; parsing stops there and keeps only the
		// entries before it.
		List<Guide> list = JsonToList.getQuestionList("{\"object\":["
				+ "{\"parentId\":\"root\",\"guideId\":\"1\",\"guideName\":\"户籍\",\"guideContent\":\"\",\"isLeaf\":\"N\"},"
				+ "{\"parentId\":\"root\",\"guideId\":\"2\"}]}");
		assertEquals(1, list.size());
		assertEquals("户籍", list.get(0).getGuideName());
		assertEquals("N", list.get(0).getIsLeaf());
	}

	@Test
	public void moveCarKeysMapToTheirFields() {
		// Server keys differ from getter names: moveId maps to getId, carNumber to getNumber,
		// picture to getPicUrl and requireTimeStr to getPubTime.
		List<CarService> list = JsonToList.getMoveCarList("{\"object\":[{\"moveId\":\"7\",\"carNumber\":\"鲁A12345\","
				+ "\"title\":\"堵门\",\"picture\":\"/attach/a.jpg\",\"status\":\"0\",\"requireTimeStr\":\"2026-12-01 10:00\"}]}");
		assertEquals("7", list.get(0).getId());
		assertEquals("鲁A12345", list.get(0).getNumber());
		assertEquals("/attach/a.jpg", list.get(0).getPicUrl());
		assertEquals("2026-12-01 10:00", list.get(0).getPubTime());
	}

	@Test
	public void collectionKeepsItemsWithMissingKeys() {
		// Unlike the guide list, a missing key leaves a null field and the item is kept.
		List<News> list = JsonToList.getCollectList("{\"object\":[{\"newsId\":\"5\",\"maintitle\":\"标题\"},{\"newsId\":\"6\"}]}");
		assertEquals(2, list.size());
		assertEquals("标题", list.get(0).getMaintitle());
		assertNull(list.get(1).getMaintitle());
	}

	@Test
	public void opinionListIsNullOnStatusZero() {
		// Status 0 gives null rather than an empty list; otherwise isRead is read into getIsread.
		assertNull(Requestjson.getjsonlist("{\"status\":\"0\"}"));
		assertEquals("1", Requestjson.getjsonlist("{\"status\":\"1\",\"object\":[{\"title\":\"t\",\"isRead\":\"1\"}]}")
				.get(0).getIsread());
	}
}
