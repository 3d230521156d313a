/*
 * Renders the two push-setting adapters in real Robolectric views and reads back the rows they
 * produce. Item data are built as the reply parser would, with fill() setting private fields by
 * reflection. The type grid test toggles selections and checks the selected list and text colours;
 * the market list test points MemoryData's file-service address at StandIns.quote so a logo can
 * load, and checks names, logos and check boxes.
 */
package gnnt.MEBS.newsprodamation.zhyh.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NewsNoticeVO;
import gnnt.MEBS.newsprodamation.zhyh.R;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NoticeTypeResponseVO;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandIns;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class PushSettingAdaptersTest {

	@Test
	public void typeGridShowsTypesAndTogglesSelection() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ProdamationSetTuisongTypeAdapter.NoticeTypeInfoItem> items = new ArrayList<ProdamationSetTuisongTypeAdapter.NoticeTypeInfoItem>();
		for (String name : new String[] { "交割", "交易", "结算" }) {
			ProdamationSetTuisongTypeAdapter.NoticeTypeInfoItem item = new ProdamationSetTuisongTypeAdapter.NoticeTypeInfoItem();
			NoticeTypeResponseVO.NoticeTypeInfo info = new NoticeTypeResponseVO.NoticeTypeInfo();
			fill(info, "NAME", name); // as the reply parser fills it
			item.setInfo(info);
			items.add(item);
		}
		// The first type starts checked.
		items.get(0).setChecked(true);
		ProdamationSetTuisongTypeAdapter adapter = new ProdamationSetTuisongTypeAdapter(activity, items);
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		activity.setContentView(grid);
		shadowOf(Looper.getMainLooper()).idle();

		// Toggling index 2 on and index 0 off leaves only the third type, 结算, selected.
		adapter.setCheckChanged(2);
		adapter.setCheckChanged(0);
		// Idling lets the grid rebuild its rows before their colours are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, adapter.getSelectedType().size());
		assertEquals("结算", adapter.getSelectedType().get(0).getInfo().getName());
		int black = activity.getResources().getColor(R.color.np_black);
		int grey = activity.getResources().getColor(R.color.np_tuisong_type_unchecked);
		assertEquals("交割", name(grid, 0).getText().toString());
		// Unselected types show in np_tuisong_type_unchecked and the selected one in np_black.
		assertEquals(grey, name(grid, 0).getCurrentTextColor());
		assertEquals(grey, name(grid, 1).getCurrentTextColor());
		assertEquals(black, name(grid, 2).getCurrentTextColor());
	}

	private static TextView name(GridView grid, int i) {
		// getChildAt counts the grid's child views, which here are the laid-out rows in order.
		return (TextView) grid.getChildAt(i).findViewById(R.id.tv_name);
	}

	@Test
	public void marketListShowsNamesLogosAndChecks() throws Exception {
		StandIns.start();
		// as QuotationServerDealUtil keeps it from the quotation-server info
		MemoryData.getInstance().setZyhFileServiceURL(StandIns.quote.httpUrl());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ProdamationTuiSongMarketAdapter.MarketInfoItem> items = new ArrayList<ProdamationTuiSongMarketAdapter.MarketInfoItem>();
		for (String name : new String[] { "现货发售", "没有logo的市场" }) {
			NewsNoticeVO.MarketInfo info = new NewsNoticeVO.MarketInfo();
			fill(info, "name", name);
			// items.isEmpty() is true only on the first pass, so the first market gets logo/01.png
			// and the second logo/99.png.
			fill(info, "logo", items.isEmpty() ? "logo/01.png" : "logo/99.png");
			ProdamationTuiSongMarketAdapter.MarketInfoItem item = new ProdamationTuiSongMarketAdapter.MarketInfoItem();
			item.setMarketInfo(info);
			items.add(item);
		}
		ProdamationTuiSongMarketAdapter adapter = new ProdamationTuiSongMarketAdapter(activity, items);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list, new LinearLayout.LayoutParams(-1, -1));
		shadowOf(Looper.getMainLooper()).idle();

		// Toggles the second market; notifyDataSetChanged makes the list bind its rows again so
		// the check box shows the change.
		adapter.setCheckChanged(1);
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 2; i++)
			assertEquals(items.get(i).toString(),
					((TextView) list.getChildAt(i).findViewById(R.id.tv_market_name)).getText().toString());
		// the first market's logo comes from the file service; the other keeps the default
		final ImageView logo = (ImageView) list.getChildAt(0).findViewById(R.id.img_market_logo);
		// The logo arrives later, so the test waits for a BitmapDrawable instead of checking at
		// once.
		assertTrue(Robo.waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable));
		ImageView none = (ImageView) list.getChildAt(1).findViewById(R.id.img_market_logo);
		// The second row's drawable must come from the np_default_marketlogo resource.
		assertEquals(R.drawable.np_default_marketlogo, shadowOf(none.getDrawable()).getCreatedFromResId());
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_market_check)).isChecked());
		// Only the toggled second market is checked.
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_market_check)).isChecked());
	}

	private static void fill(Object o, String field, String value) throws Exception {
		// getDeclaredField looks only in the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException; setAccessible allows writing a private field.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}
}
