/*
 * First-run prompt. The cancel text just closes it; the configure button opens
 * VideoSmartLinkActivity and closes with result 2007.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;

//第一次进来,摇头机配置提示界面
public class VideoFirstActivity extends BaseActivity {

	private TextView mTv_cancel;
	private Button mBt_pei;
	private ImageView mIv_log;//logo图案

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		View v = View.inflate(this, R.layout.ay_videofirst, null);
		setContentView(v);
		setBarTintColor(v);
		mTv_cancel = (TextView) findViewById(R.id.tv_ay_videofirst_cacel);
		mBt_pei = (Button) findViewById(R.id.bt_ay_videofirst_gotopei);
		mIv_log = (ImageView) findViewById(R.id.iv_ay_videofirst_roun);
		mIv_log.setImageResource(net.midedor.yunzhijia.www.R.drawable.ic_launcher_zx);
	}

	private void initEvent() {

		mTv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBt_pei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//去配置摇头机  智连配置
				Intent start = new Intent(VideoFirstActivity.this, VideoSmartLinkActivity.class);
				startActivity(start);
				// VideoListActivity opens this with request code 2007 and treats a matching result
				// as "went to configure". Leaving by cancel or back returns another code, which
				// makes it show a popup.
				setResult(2007);
				finish();
			}
		});
	}

}
