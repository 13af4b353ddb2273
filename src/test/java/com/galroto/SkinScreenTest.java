/*
 * Checks the customer skin screen under Robolectric: the header and newest record, the comparison
 * graph against the server's own data, indicator tips and product lists, sign-out by button and by
 * inactivity, the recommended product cards, and the product detail page with its popups, tabs and
 * snap-to-web gesture. Tests open the screen through openSkinScreen or openWithProducts. They find
 * views by id, or by the ProductInfo tag that productItem searches the window tree for. Private
 * state of the screen and graph is read by reflection through field. Expected graph values come
 * from repeating the app's own server request, so the checks follow the server's data rather than
 * fixed numbers.
 */
package com.galroto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.ProductInfo;
import com.galroto.product.WebProductDetailActivity;
import com.galroto.productnew.ProductDetailDragActivity;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.widget.SlideShowView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wmw.t.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's skin screen, its recommended products and the product pages. */
public class SkinScreenTest extends AppTestCase
{
	/** Name, masked phone, the newest record against the shop averages, an indicator's texts and products, a column. */
	@Test
	public void skinScreenShowsNewestRecord() throws Exception
	{
		MainActivity main = openWithProducts();
		// The printed list of visible texts is a readable dump of the screen.
		System.out.println("Skin screen:" + texts(main.getWindow().getDecorView()));
		assertEquals("林晓雨", text(main, R.id.tv_userName));
		// The phone number is shown with its middle four digits masked.
		assertEquals("139****5678", text(main, R.id.tv_Phone));
		assertEquals("2024/04/16日 15:40", text(main, R.id.tv_new_year) + text(main, R.id.tv_new_month));
		// mp is the screen's MediaPlayer, and it is already playing once the screen opens.
		assertTrue(((MediaPlayer) field(main, "mp")).isPlaying());

		// the graph holds the newest record's eight scores and the shop's averages, as the server computed them
		AtomicReference<String> ret = new AtomicReference<String>();
		// Repeat the app's skin-detail request and capture the raw response in the callback; ret
		// stays null until it arrives, which waitFor polls.
		DataFromServer.getMySkinDetail(null, 1, null, app, new ArrayList<>(), (req, s) -> ret.set(s));
		waitFor("skin detail", () -> ret.get() != null);
		JSONObject result = new JSONObject(DataConvert.getResultJson(ret.get()));
		JSONArray scores = result.getJSONArray("analysisList").getJSONObject(0).getJSONArray("scoreList");
		JSONArray tags = result.getJSONArray("tagList");
		int[] newest = new int[8], average = new int[8];
		for (int i = 0; i < 8; i++)
		{
			// Scores are placed by tagId minus one, so tag ids 1 to 8 fill slots 0 to 7 in any
			// server order; for example, tagId 3 lands at index 2.
			newest[scores.getJSONObject(i).getInt("tagId") - 1] = scores.getJSONObject(i).getInt("score");
			// Averages are cast to int, dropping the fraction: 72.8 becomes 72.
			average[tags.getJSONObject(i).getInt("id") - 1] = (int) tags.getJSONObject(i).getDouble("averageScore");
		}
		View graph = main.findViewById(R.id.CompareGraph_skin);
		// mListData holds one int array per drawn record, so a single entry means only the newest
		// record is drawn.
		List<?> drawn = (List<?>) field(graph, "mListData");
		assertEquals(1, drawn.size());
		assertArrayEquals(newest, (int[]) drawn.get(0));
		assertArrayEquals(average, (int[]) field(graph, "baseData"));

		// an indicator: its situation, reason and advice, and its products, fetched once
		main.findViewById(R.id.tv_zhibiao_02).performClick();
		JSONObject tag2 = tags.getJSONObject(1);
		assertEquals("肤色净白", text(main, R.id.tv_tip_title));
		// The tip text joins the second tag's situation, reason and advice, each after its
		// bracketed label and on its own line.
		assertEquals("【状况】" + tag2.getString("situation") + "\n【原因】" + tag2.getString("tipsReason") + "\n【建议】"
				+ tag2.getString("tips"), text(main, R.id.tv_tip_content));
		// An indicator's products are fetched when it is first selected, hence the wait.
		waitFor("indicator 2's products", () -> productItem(main, "焕亮净白乳") != null);
		main.findViewById(R.id.tv_zhibiao_01).performClick();
		// Back on indicator 1, its products are found with no wait.
		assertNotNull("cached, shown at once", productItem(main, "水润保湿精华"));
	}

	/** A customer without records sees the empty layout; the exit button signs the customer out. */
	@Test
	public void noRecordLayoutAndExitButton() throws Exception
	{
		MainActivity main = openSkinScreen("CUST-3002-M2X9");
		waitFor("no-record layout", () -> main.findViewById(R.id.layout_no_skin).getVisibility() == View.VISIBLE);
		// The record layout inside fl_content is made invisible, not gone.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.fl_content).findViewById(R.id.layout_main).getVisibility());
		main.findViewById(R.id.tv_exit).performClick();
		waitFor("sign-out", main::isFinishing);
		// A second logout with the same token has to return error CLIENT-1004.
		assertEquals("signed out on the server", "CLIENT-1004", get("/v1/client/user/logout?userId=3002&accessToken="
				+ AppUserInfo.getInstance().getAccessToken()).getAsJsonObject("error").get("code").getAsString());
	}

	/** LOGOUT_TIME (5) minutes without a touch sign the customer out; a touch starts the minutes again. */
	@Test
	public void inactivitySignsOut() throws InterruptedException
	{
		MainActivity main = openSkinScreen("CUST-3001-K7Q4");
		// Four idle minutes, under the five-minute limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		// A touch at (1, 1) restarts the count.
		touch(main, MotionEvent.ACTION_DOWN, 1, 1);
		// Eight minutes have now passed since opening, but only four since the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		Thread.sleep(500); // time enough for a sign-out request to the stand-in
		// Run any callback such a request posted before checking that the screen is still open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("a touch starts the minutes again", main.isFinishing());
		// One more minute and a second takes the time since the touch past five minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
		waitFor("sign-out", main::isFinishing);
	}

	/** Two columns, sale price over the struck regular one or the price alone, badges, QR toggle, outside URL. */
	@Test
	public void recommendedProducts() throws Exception
	{
		MainActivity main = openWithProducts();
		View serum = productItem(main, "水润保湿精华"), eyeCream = productItem(main, "紧致抗皱眼霜");
		// Both cards share one parent row, and that row's parent holds one child, so the two
		// products sit side by side in a single row.
		assertSame(serum.getParent(), eyeCream.getParent());
		assertEquals(1, ((ViewGroup) serum.getParent().getParent()).getChildCount());
		assertEquals("¥168", text(serum, R.id.tv_sale_price));
		assertEquals(View.GONE, serum.findViewById(R.id.tv_sale_point).getVisibility());
		TextView regular = serum.findViewById(R.id.textView_price);
		// The regular price text ends with a space and is struck through.
		assertEquals("¥198 ", regular.getText().toString());
		assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, serum.findViewById(R.id.img_hui).getVisibility());
		assertEquals(View.VISIBLE, serum.findViewById(R.id.img_quan).getVisibility());

		// the QR toggle swaps the photo for the product's QR code
		serum.findViewById(R.id.img_pro_ewm).performClick();
		assertEquals(View.GONE, serum.findViewById(R.id.imageView_product).getVisibility());
		ImageView qr = serum.findViewById(R.id.imageView_qr);
		assertEquals(View.VISIBLE, qr.getVisibility());
		// Read the QR bitmap's pixels and decode them with ZXing, so the encoded text can be
		// compared with the product's detail page on the test server's port.
		Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		String qrText = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/pages/product/101/detail.html", qrText);

		// a product with an outside URL opens that page
		eyeCream.performClick();
		// A product with its own URL opens a web page activity instead of the native detail page.
		WebProductDetailActivity web = startedActivity(main, WebProductDetailActivity.class);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/pages/product/104/detail.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// no sale price: the price alone, only the coupon badge
		main.findViewById(R.id.tv_zhibiao_02).performClick();
		waitFor("indicator 2's products", () -> productItem(main, "焕亮净白乳") != null);
		View lotion = productItem(main, "焕亮净白乳");
		assertEquals("¥268", text(lotion, R.id.tv_sale_price));
		assertEquals(View.GONE, lotion.findViewById(R.id.layout_price).getVisibility());
		assertEquals(View.GONE, lotion.findViewById(R.id.img_hui).getVisibility());
		assertEquals(View.VISIBLE, lotion.findViewById(R.id.img_quan).getVisibility());
	}

	/** A recommended product's own page: photos, title, prices, tags, the three popups, the snap and the web tabs; without a sale price, the price alone. */
	@Test
	public void productDetailPage()
	{
		MainActivity main = openWithProducts();
		productItem(main, "水润保湿精华").performClick();
		ProductDetailDragActivity detail = startedActivity(main, ProductDetailDragActivity.class);
		// The detail page fills asynchronously, so the test waits until the name shows.
		waitFor("product detail", () -> text(detail, R.id.tv_name).equals("水润保湿精华 30ml"));
		System.out.println("Product page:" + texts(detail.findViewById(R.id.slidedetails)));
		assertEquals("水润保湿精华 30ml", text(detail, R.id.tv_name));
		assertEquals("1/2", text(detail, R.id.tv_photoIndex));
		// The sale price is split over two TextViews that join to 168.00.
		assertEquals("168.00", text(detail, R.id.tv_priceNew_part1) + text(detail, R.id.tv_priceNew_part2));
		TextView old = detail.findViewById(R.id.tv_price_old);
		assertEquals("¥198.00", old.getText().toString());
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("补水 锁水 温和", text(detail, R.id.tv_tags));

		// The slideshow holds two photos, matching the 1/2 index.
		assertEquals(2, ((SlideShowView) detail.findViewById(R.id.slide_photo)).getViewPager().getAdapter().getCount());
		View page = detail.findViewById(R.id.slidedetails);
		// Each popup is checked and then closed through its tv_close, so that the next
		// getLatestPopupWindow finds the next popup.
		detail.findViewById(R.id.layout_get_coupon).performClick();
		assertEquals("[保湿专场券]", popupRows(R.id.lv_main, R.id.tv_title).toString());
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_close).performClick();
		detail.findViewById(R.id.layout_get_huodong).performClick();
		// Promotion rows are read from tv_subTitle, not tv_title.
		assertEquals("[满减一, 满减二, 赠品]", popupRows(R.id.lv_main, R.id.tv_subTitle).toString());
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_close).performClick();
		page.findViewById(R.id.layout_guige).performClick();
		ListView specs = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_guige);
		assertEquals(2, specs.getCount());
		// Picking spec 1 closes the popup and shows 50ml as the chosen spec.
		specs.performItemClick(specs, 1, 1);
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals("50ml", text(page, R.id.tv_guige));

		// the 详情 tab: 图文 and 规格
		ViewGroup tabs = detail.findViewById(R.id.tab);
		ViewPager pager = detail.findViewById(R.id.viewPager);
		// Tab 1 switches the pager to the detail page.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		String base = "http://127.0.0.1:" + server.getPort() + "/pages/product/101/";
		View tuwen = detail.findViewById(R.id.tv_tuwen);
		WebView web = detail.findViewById(R.id.webView);
		((ViewGroup) tuwen.getParent()).findViewById(R.id.tv_guige).performClick();
		// The 规格 button loads params.html and the 图文 button loads detail.html, both from the
		// product's page folder.
		assertEquals(base + "params.html", shadowOf(web).getLastLoadedUrl());
		tuwen.performClick();
		assertEquals(base + "detail.html", shadowOf(web).getLastLoadedUrl());
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());

		// pulling up at the bottom snaps to the web detail page
		ScrollView scroll = detail.findViewById(R.id.scrollView_01);
		// Scroll to the bottom of the first page, so that an upward pull over it reads as a move
		// to the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		int[] at = new int[2];
		page.getLocationInWindow(at);
		// The pull starts 80% of the way down the page and ends half the page's height higher,
		// after a first small move of 40 pixels.
		float x = at[0] + page.getWidth() / 2f, y = at[1] + page.getHeight() * 0.8f;
		touch(detail, MotionEvent.ACTION_DOWN, x, y);
		touch(detail, MotionEvent.ACTION_MOVE, x, y - 40);
		touch(detail, MotionEvent.ACTION_MOVE, x, y - page.getHeight() / 2f);
		touch(detail, MotionEvent.ACTION_UP, x, y - page.getHeight() / 2f);
		// Give the snap a second to run on the main looper before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(detail);
		draw(detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_tuwen_title).getVisibility());
		// The snapped page's own WebView loads the detail page.
		assertEquals(base + "detail.html", shadowOf((WebView) detail.findViewById(R.id.webView_snap)).getLastLoadedUrl());

		// no sale price: the price alone, and no promotions row
		main.findViewById(R.id.tv_zhibiao_02).performClick();
		waitFor("indicator 2's products", () -> productItem(main, "焕亮净白乳") != null);
		productItem(main, "焕亮净白乳").performClick();
		ProductDetailDragActivity lotion = startedActivity(main, ProductDetailDragActivity.class);
		waitFor("product detail", () -> text(lotion, R.id.tv_name).equals("焕亮净白乳 100ml"));
		assertEquals("268.00", text(lotion, R.id.tv_priceNew_part1) + text(lotion, R.id.tv_priceNew_part2));
		// Without a sale price, the old-price row and the promotions row are gone, while the
		// coupon row stays.
		assertEquals(View.GONE, lotion.findViewById(R.id.layout_priceOld).getVisibility());
		assertEquals(View.GONE, lotion.findViewById(R.id.layout_get_huodong).getVisibility());
		assertEquals(View.VISIBLE, lotion.findViewById(R.id.layout_get_coupon).getVisibility());
	}

	/** The skin screen of the customer with records, once its first indicator's products are shown. */
	private MainActivity openWithProducts()
	{
		MainActivity main = openSkinScreen("CUST-3001-K7Q4");
		// The first indicator's products arrive asynchronously; the wait ends when the serum's
		// card shows.
		waitFor("products", () -> productItem(main, "水润保湿精华") != null);
		return main;
	}

	/** The recommended product shown under that name, or null. */
	private static View productItem(Activity activity, String name)
	{
		List<View> found = new ArrayList<View>();
		// Walks the whole window tree for views tagged with a ProductInfo of that name, taking the
		// first one in tree order.
		collect(activity.getWindow().getDecorView(), v -> v.getTag() instanceof ProductInfo
				&& ((ProductInfo) v.getTag()).getName().equals(name), found);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The texts of the latest popup's list rows, as its adapter makes them. */
	private List<String> popupRows(int listId, int textId)
	{
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(listId);
		List<String> rows = new ArrayList<String>();
		// Rows are built from the adapter with getView and no recycled view, so rows off screen
		// are included too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			rows.add(text(list.getAdapter().getView(i, null, list), textId));
		}
		return rows;
	}

	private static String texts(View root)
	{
		List<View> found = new ArrayList<View>();
		// Only shown, non-empty TextViews are kept, in tree order.
		collect(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0, found);
		StringBuilder out = new StringBuilder();
		for (View v : found)
		{
			out.append("\n  ").append(((TextView) v).getText());
		}
		return out.toString();
	}

	private static void collect(View view, java.util.function.Predicate<View> match, List<View> found)
	{
		if (match.test(view))
		{
			found.add(view);
		}
		// Depth first, parent before children; for a view that isn't a ViewGroup the loop
		// condition fails at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			collect(((ViewGroup) view).getChildAt(i), match, found);
		}
	}

	private static String text(Activity activity, int id)
	{
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void touch(Activity activity, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Idle the main looper so the work each event posts runs before the next event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException
	{
		// getDeclaredField looks only in the object's own class, so a field inherited from a
		// superclass would throw NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
