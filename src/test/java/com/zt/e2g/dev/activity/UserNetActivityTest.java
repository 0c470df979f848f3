/*
 * Tests the company profile screen UserNetActivity against the stub server's profile record for
 * user 1001. The first test walks through a logo change: the screen starts SelectPicActivity for a
 * result, which starts the gallery, and the test hands both results back by hand. It then checks
 * the uploaded bytes, the image shown and the saved text fields. The second test picks a
 * registration type and a trade from pop-up lists and checks the names saved. ent is the server's
 * stored map, so what the screen saves is read from it directly.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import stubserver.StubServer;

public class UserNetActivityTest extends AppTestBase {

	@Test
	public void loadsChangesTheLogoAndSaves() throws Exception {
		signIn("qiye01");
		Map<String, Object> ent = StubServer.find(server.list("profile", "ents"), "userId", "1001");
		UserNetActivity screen = start(UserNetActivity.class);
		waitFor(() -> text(screen, R.id.zt_user_net_name).equals("西安市雁塔区恒信科技有限公司"));
		assertEquals("恒信科技成立于2010年，从事软件开发、系统集成与技术服务。", text(screen, R.id.zt_user_net_descEx));

		// the logo: SelectPicActivity picks an image of the device and hands back its file
		click(screen, R.id.zt_user_net_cover_user_photo);
		// Robolectric records started activities without running them, so each one is started from
		// its intent here and its result is delivered with receiveResult.
		Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelectPicActivity picker = start(SelectPicActivity.class, select);
		Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// The app's own default avatar supplies real PNG bytes, so the upload can be compared byte
		// for byte.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/touxiang_moren.png"));
		Uri image = Uri.parse("content://media/external/images/media/7");
		// registerInputStream makes the content URI readable through the picker's ContentResolver,
		// as a real gallery pick would be.
		shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
		// The picker's result code and intent are passed on unchanged, just as finishing the
		// picker would deliver them.
		shadowOf(screen).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// logoUrl starts empty and is set once the upload completes. Its last path segment is the
		// name under which the stub server keeps the file.
		waitFor(() -> !"".equals(ent.get("logoUrl")));
		String logo = (String) ent.get("logoUrl");
		assertArrayEquals(png, server.files.get(logo.substring(logo.lastIndexOf('/') + 1)));
		ImageView view = screen.findViewById(R.id.zt_user_net_cover_user_photo);
		// A bitmap decoded from a ContentLengthInputStream shows the image was fetched through
		// Universal Image Loader, not decoded from the picked file.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromStream() instanceof ContentLengthInputStream);

		type(screen, R.id.zt_user_net_shortname, "恒信");
		type(screen, R.id.zt_user_net_contactPhone, "029-66660000");
		click(screen, R.id.zt_add_new_evevt);
		waitFor(screen::isFinishing);
		assertEquals("修改成功！", toast());
		assertEquals("恒信", ent.get("shortName"));
		assertEquals("029-66660000", ent.get("contactPhone"));
		// The name is not among the edited fields, so it must come back unchanged.
		assertEquals("西安市雁塔区恒信科技有限公司", ent.get("name"));
	}

	@Test
	public void regTypeAndTradePickersSetWhatIsSaved() {
		signIn("qiye01");
		Map<String, Object> ent = StubServer.find(server.list("profile", "ents"), "userId", "1001");
		UserNetActivity screen = start(UserNetActivity.class);
		waitFor(() -> text(screen, R.id.zt_user_net_name).equals("西安市雁塔区恒信科技有限公司"));
		click(screen, R.id.zt_user_net_regTypeCode);
		ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		// Row 2 is the third registration type; its name appears on the screen and is the name
		// that gets saved.
		rows.performItemClick(null, 2, 2);
		assertEquals("股份有限公司", text(screen, R.id.zt_user_net_regTypeCode));
		click(screen, R.id.zt_user_net_tradeCode);
		// The trade picker is a new pop-up, so its list is looked up again from the latest window.
		rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		rows.performItemClick(null, 3, 3);
		click(screen, R.id.zt_add_new_evevt);
		waitFor(screen::isFinishing);
		assertEquals("股份有限公司", ent.get("regTypeName"));
		assertEquals("零售业", ent.get("tradeName"));
	}
}
