/*
 * Lists every known market by name and opens the chosen market's account-opening page. The list
 * comes from MemoryData, which falls back to the copy saved in preferences. When no list exists at
 * all, the screen shows an empty list.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表：选择要开户的市场，进入它的开户页面
 */
public class ListSelectMemberActivity extends BaseActivity {
	private List<MarketResponseVO.MarketInfo> marketList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_select_member);
		((TextView) findViewById(R.id.title)).setText(R.string.select_member_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// May come from memory, from the copy saved in preferences, or be null if the market list
		// has never been fetched.
		marketList = MemoryData.getInstance().getAllMarketInfo(this);
		if (marketList == null) {
			// An empty list keeps the loop and the click handler working, and no rows are shown.
			marketList = new ArrayList<MarketResponseVO.MarketInfo>();
		}
		// Names are added in the same order as marketList, so a clicked position indexes the
		// matching MarketInfo directly.
		List<String> names = new ArrayList<String>();
		for (MarketResponseVO.MarketInfo info : marketList) {
			names.add(info.getName());
		}
		ListView lvMember = (ListView) findViewById(R.id.lv_member);
		lvMember.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MarketResponseVO.MarketInfo info = marketList.get(position);
				Intent intent = new Intent(ListSelectMemberActivity.this, AddUserActivity.class);
				intent.putExtra("ADDURL", info.getAddURL());
				intent.putExtra("title", info.getName());
				startActivity(intent);
			}
		});
	}
}
