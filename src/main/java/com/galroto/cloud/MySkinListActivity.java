package com.galroto.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.SkinInfo;
import com.wmw.t.R;

import java.util.ArrayList;

/**
 * The customer's skin records, to pick up to two for the comparison. Takes the current pick under
 * "selectedSkin" and answers RESULT_OK with the pick under "selectSkin" on confirm, or on leaving
 * after a record was deleted. The list fragment is kept between visits so its rows are cached;
 * cleanData drops that cache (new photos taken, customer signed out).
 */
public class MySkinListActivity extends BaseFragmentActivity implements MySkinListFragment.OnSkinItemClickListener {

	private static MySkinListFragment skinListFragment;
	private TextView tv_ok;
	private boolean bConfirm = false;

	public static void cleanData() {
		if (skinListFragment != null) {
			skinListFragment.cleanData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_record_pick);
		FragmentManager fm = getSupportFragmentManager();
		MySkinListFragment f = (MySkinListFragment) fm.findFragmentById(R.id.layout_skin_list_container);
		if (f == null) {
			if (skinListFragment == null || skinListFragment.isAdded()) {
				skinListFragment = new MySkinListFragment();
			}
			ArrayList<SkinInfo> list = getIntent().getParcelableArrayListExtra("selectedSkin");
			skinListFragment.setSelectedSkin(list != null ? list : new ArrayList<SkinInfo>());
			fm.beginTransaction().add(R.id.layout_skin_list_container, skinListFragment).commit();
		} else {
			skinListFragment = f;
		}
		skinListFragment.setListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_skin_pick_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bConfirm = true;
				finish();
			}
		});
		onSkinItemClick();
	}

	@Override
	public void onSkinItemClick() {
		int n = skinListFragment.getSelectSkin().size();
		tv_ok.setText("确定(" + n + "/2)");
		tv_ok.setEnabled(n > 0);
	}

	@Override
	public void finish() {
		if (bConfirm || skinListFragment.getDataChangeFlag()) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra("selectSkin", new ArrayList<SkinInfo>(skinListFragment.getSelectSkin()));
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public void onMySaveInstanceState(Bundle outState) {
	}

	@Override
	public void onUserNeedLogout() {
	}

	@Override
	public void dispatchHandler(Message msg) {
	}

	@Override
	public void onMyRefresh() {
	}

	@Override
	public void onMyLoadMore() {
	}

	@Override
	public void netErrorReLoad() {
	}
}
