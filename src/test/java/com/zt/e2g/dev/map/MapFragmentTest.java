/*
 * Follows the office map screens for qiye01: the list of offices, the detail of a picked office
 * with its guides, an office without guides, and the orgId preference that links these screens.
 * MapFragment stores the picked office's orgId, and MapDetialActivity, started on its own, loads
 * the office that preference names.
 */
package com.zt.e2g.dev.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.MapDetialActivity;
import com.zt.e2g.dev.activity.TaxGuideDetialActivity;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class MapFragmentTest extends AppTestBase {

	@Test
	public void officesListedOwnFirstAndAPickedOneShowsItsDetail() {
		signIn("qiye01");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapFragment.class).putExtra("mTitle", "办税地图");
		ActivityController<MapFragment> controller = Robolectric.buildActivity(MapFragment.class, intent).setup();
		MapFragment map = controller.get();
		ListView list = map.findViewById(R.id.left_detial_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("办税地图", text(map, R.id.zt_detial_head_layout_text));
		// The list has a header view, so the wrapped adapter counts the four offices, and position
		// 1 is the first office, the user's own.
		assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		Map<?, ?> own = (Map<?, ?>) list.getItemAtPosition(1);
		assertEquals("西安市税务局办税服务厅", own.get("orgName"));
		assertEquals("我的征收机关：西安市莲湖区西大街100号", own.get("desc"));

		// Position 2 is the second office; the tap stores its orgId.
		list.performItemClick(null, 2, 0);
		assertEquals(MapDetialActivity.class.getName(), started(map));
		assertEquals("16101030000", PreferenceUtils.getPrefString(map, "orgId", ""));
		MapDetialActivity detail = start(MapDetialActivity.class);
		waitFor(() -> !text(detail, R.id.zt_map_detial_orgName).isEmpty());
		assertEquals("雁塔区税务局办税服务厅", text(detail, R.id.zt_map_detial_orgName));
		assertEquals("029-87600003", text(detail, R.id.zt_map_detial_orgPhone));
		assertEquals("西安市雁塔区小寨东路200号", text(detail, R.id.zt_map_detial_orgAddr));
		ListView guides = detail.findViewById(R.id.zt_detial_content);
		// Two guide rows; row 1 opens TaxGuideDetialActivity with mId 4515.
		assertEquals(2, guides.getAdapter().getCount());
		View row = guides.getAdapter().getView(1, null, guides);
		assertEquals("个人所得税申报", ((TextView) row.findViewById(R.id.zt_map_detial_item_name)).getText().toString());
		row.performClick();
		// The click's result is posted, so the main looper is idled before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent guide = shadowOf(detail).getNextStartedActivity();
		assertEquals(TaxGuideDetialActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("4515", guide.getStringExtra("mId"));
		// an office with no guides: its one blank row opens nothing
		PreferenceUtils.setPrefString(map, "orgId", "16101040000");
		MapDetialActivity none = start(MapDetialActivity.class);
		waitFor(() -> !text(none, R.id.zt_map_detial_orgName).isEmpty());
		ListView blank = none.findViewById(R.id.zt_detial_content);
		blank.getAdapter().getView(0, null, blank).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(none).getNextStartedActivity());

		// back on the list, the user's own office is the one the other screens read again
		controller.pause().stop().restart().start().resume();
		assertEquals("16101000000", PreferenceUtils.getPrefString(map, "orgId", ""));
	}
}
