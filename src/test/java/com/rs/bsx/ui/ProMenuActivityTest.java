package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import backend.BackendStub;

public class ProMenuActivityTest extends AppTestBase {

	private static ExpandableListView tree(ProMenuActivity a) {
		return (ExpandableListView) a.findViewById(R.id.pro_type_listii);
	}

	/**
	 * Converts the packed position to the flat one the list clicks by, and returns the intent that
	 * was started.
	 */
	private static Intent click(ExpandableListView list, long packed) throws Exception {
		list.performItemClick(null, list.getFlatListPosition(packed), 0);
		return nextStarted();
	}

	@Test
	public void listsCategoriesWithChildrenAndOpensTheirProducts() throws Exception {
		ProMenuActivity a = start(ProMenuActivity.class, new Intent());
		ExpandableListView list = tree(a);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// The fetched menu is stored in prefs under pro_menuData, the key the next test preloads.
		assertTrue(prefs("pro_menuData").contains("机械设备"));
		assertTrue(a.findViewById(R.id.textview_tab3).isSelected());
		ExpandableListAdapter tree = list.getExpandableListAdapter();
		assertEquals(3, tree.getGroupCount());
		assertEquals("电子电工", text(tree.getGroupView(0, false, null, list), R.id.protype_title));
		assertEquals(3, tree.getChildrenCount(1));
		assertEquals("包装机械", text(tree.getChildView(1, 1, false, null, list), R.id.protype_title));

		// The group is expanded first so its child has a flat position to click.
		list.expandGroup(1);
		Intent child = click(list, ExpandableListView.getPackedPositionForChild(1, 1));
		assertEquals(ProTypeiActivity.class.getName(), child.getComponent().getClassName());
		assertEquals(12, child.getIntExtra("protypeid", -1));
		assertEquals("包装机械", child.getStringExtra("protypename"));

		// Clicking group 2 itself opens its products directly.
		Intent leaf = click(list, ExpandableListView.getPackedPositionForGroup(2));
		assertEquals(3, leaf.getIntExtra("protypeid", -1));
		assertEquals("五金工具", leaf.getStringExtra("protypename"));

		// body_titleiv opens the product list with no category extra at all.
		a.findViewById(R.id.body_titleiv).performClick();
		Intent fresh = nextStarted();
		assertEquals(ProTypeiActivity.class.getName(), fresh.getComponent().getClassName());
		assertFalse(fresh.hasExtra("protypeid"));
	}

	@Test
	public void storedMenuIsShownUntilTheTitleIsTapped() throws Exception {
		// A stored one-group menu is shown as is; only tapping the title replaces it with the
		// three server groups.
		putPrefs("pro_menuData", "[{\"protypeid\":9,\"pid\":0,\"rank\":1,\"protypename\":\"旧类别\",\"protypelogo\":\"\"}]");
		ProMenuActivity a = start(ProMenuActivity.class, new Intent());
		ExpandableListView list = tree(a);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());

		a.findViewById(R.id.body_titleii).performClick();
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		assertTrue(prefs("pro_menuData").contains("机械设备"));
	}

	@Test
	public void failedFirstLoadClosesTheDialogAndTheTitleTriesAgain() throws Exception {
		BackendStub.down(true);
		ProMenuActivity a = start(ProMenuActivity.class, new Intent());
		failedWithoutDialog("获取失败，网络不给力");
		BackendStub.down(false);
		// After a failed first load, tapping the title must fetch again.
		a.findViewById(R.id.body_titleii).performClick();
		waitFor(() -> tree(a).getExpandableListAdapter() != null);
	}
}
