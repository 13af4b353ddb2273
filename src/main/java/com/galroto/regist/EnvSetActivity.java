/*
 * Screen for choosing which server environment the app targets. It reads the saved environment
 * suffix and custom URL, reflects them in a radio group and a URL field, and on the OK view writes
 * the chosen suffix and URL back through PreferenceHelper. The URL field is editable only while
 * the custom option is selected, and a saved choice takes effect only after an app restart.
 */
package com.galroto.regist;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.galroto.actionbar.BaseActionBarActivity;
import com.galroto.util.PreferenceHelper;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

public class EnvSetActivity extends BaseActionBarActivity implements OnClickListener {

	private RadioGroup	group;
	private String strEvnSet = "_test";
	private String strEvnSetUrl = "";
	private EditText edt_url;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("环境设置");
		setContentView(R.layout.activity_evn_set);

		{
			// A missing setting reads as the empty string, which falls to the final else below and
			// selects the online option, replacing the "_test" field default.
			strEvnSet = PreferenceHelper.getEnvSet( this, "");
			strEvnSetUrl = PreferenceHelper.getEnvSetUrl( this, strEvnSetUrl);

			group = (RadioGroup) findViewById(R.id.radioGroup);
			edt_url = (EditText) findViewById(R.id.edt_url);
			edt_url.setEnabled(false);
			edt_url.setText(strEvnSetUrl);
			if (strEvnSet.equals("_test") ){
				group.check(R.id.radioEnv_test);
			} else if (strEvnSet.equals("_dev") ){
				group.check(R.id.radioEnv_dev);
			} else if (strEvnSet.equals("_diy") ){
				group.check(R.id.radioEnv_diy);
				edt_url.setEnabled(true);
			} else {
				group.check(R.id.radioEnv_online);
			}
			// Enablement is recomputed on every change, so leaving the custom option disables the
			// URL field again while keeping its text.
			group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					edt_url.setEnabled(false);
					if (group.getCheckedRadioButtonId() == R.id.radioEnv_diy) {
						edt_url.setEnabled(true);
					}
				}
			});
			findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch ( group.getCheckedRadioButtonId()){
						case R.id.radioEnv_online: {
							// The empty suffix stands for the online environment, matching how
							// onCreate maps any unknown value to that option.
							strEvnSet = "";
						}
						break;
						case R.id.radioEnv_test:{
							strEvnSet = "_test";
						}
						break;
						case R.id.radioEnv_dev:{
							strEvnSet = "_dev";

						}
						break;
						case R.id.radioEnv_diy:{
							if (edt_url.getText().toString().trim().isEmpty()) {
								ToastUtil.showLongToast(EnvSetActivity.this, "自定义环境时，地址不能为空");
								// Returning here skips the save, so an empty custom URL leaves the
								// stored settings unchanged.
								return;
							}
							strEvnSet = "_diy";

							strEvnSetUrl = edt_url.getText().toString().trim();
						}
						break;
					}
					ToastUtil.showLongToast(EnvSetActivity.this, "需要重启App，环境设置才能生效");
					// For non-custom options the URL saved is whichever one was loaded or last
					// accepted; it is not cleared.
					PreferenceHelper.setEnvSet(strEvnSet, strEvnSetUrl, EnvSetActivity.this);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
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
	public void onMySaveInstanceState(Bundle outState) {

	}

	@Override
	public void netErrorReLoad() {

	}

	@Override
	public void dispatchBeforeFinish() {

	}

	@Override
	public void onUserNeedLogout() {

	}
}
