package com.rs.bsx.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.entity.Ayi;
import com.rs.bsx.net.MyGson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AyiManagerTest extends AppTestBase {

	/**
	 * Only aid is set, so a fresh object with the same aid must be enough for hasAyi and removeAyi
	 * to match.
	 */
	private static Ayi ayi(int aid) {
		return MyGson.getInstance().fromJson("{\"aid\":" + aid + "}", Ayi.class);
	}

	@Test
	public void keepsSelectedHelpersAcrossInstancesAndRemovesByAid() throws Exception {
		AyiManager m = AyiManager.getInstance(RuntimeEnvironment.getApplication());
		m.addAyi(ayi(1));
		m.addAyi(ayi(2));
		m.addAyi(ayi(3));
		// A repeat of aid 2 adds no second entry, so the saved list ends as 1, 2.
		m.addAyi(ayi(2));
		m.removeAyi(ayi(3));
		assertFalse(m.hasAyi(ayi(3)));
		assertTrue(m.hasAyi(ayi(2)));

		// A new instance has to reload the saved list, so order and content are shown to survive.
		resetSingletons();
		List<Integer> aids = new ArrayList<Integer>();
		for (Ayi a : AyiManager.getInstance(RuntimeEnvironment.getApplication()).getList()) {
			aids.add(a.getAid());
		}
		assertEquals(Arrays.asList(1, 2), aids);
	}
}
