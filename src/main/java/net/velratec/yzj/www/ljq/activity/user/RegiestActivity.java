/*
 * Registers a new account. The username, email and password are checked on the UI thread, then
 * sent as JSON by a background thread. The reply comes back through a Handler that updates a
 * progress dialog. initView must run before initEvent, because the click listeners use the fields
 * it binds. On success the activity hands the trimmed username back to its caller with result code
 * 200 after a short delay; on failure or a network error it stays open and shows a message in the
 * dialog.
 */
package net.velratec.yzj.www.ljq.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.StringUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiestActivity extends BaseActivity {

    // 注册按钮
    private Button mBt_regiest;
    // 返回控件
    private ImageView mBt_cancel;
    private ProcessDialogBuilder mPb;
    private LinearLayout mLinearLa;
    private EditText mEt_num;
    private EditText mEt_pwd;
    private EditText mEt_rpwd;
    private EditText mEmail;

    /**
     * Created with the activity on the main thread, so messages sent from the worker thread are
     * handled there and may touch the dialog and views. mPb is assigned before the worker starts,
     * so it is set whenever a message arrives.
     */
    Handler mH = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // 成功
                case State.STATE_SUCCEED:
                    mPb.setFinishMsg(getString(R.string.succeed_regiest));
                    // Waits Constant.POST_DELAYED_TIME so the success text stays visible before
                    // the dialog closes and the activity finishes.
                    mH.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            mPb.dismiss();

                            // 回带数据到登陆界面
                            Intent intent = new Intent();
                            intent.putExtra("username", mEt_num.getText()
                                    .toString().trim());
                            // The caller receives result code 200 with the username extra; leaving
                            // through the cancel button finishes without setResult, so the caller
                            // gets the default canceled result.
                            setResult(200, intent);
                            finish();

                        }
                    }, Constant.POST_DELAYED_TIME);
                    break;

                // 其他错误
                case State.STATE_FAILURE:

                    // err is null when the reply could not be parsed, since the JSONException path
                    // sets no obj; it is only logged, and the user sees a generic failure text.
                    String err = (String) msg.obj;
                    mPb.setFinishMsg(getString(R.string.error_regiest));
                    LogUtils.sf("注册失败 o="+err);

                    break;
                // Sent when postJSON returned null, which the worker reports as a network problem
                // rather than a refused registration.
                case State.STATE_ERROR:
                    mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    /**
     * Picks the Chinese or English layout; both must define every ID looked up below, since the
     * lookups run for either one.
     */
    private void initView() {
        View v;
        if(SystemUtils.isZh(this)){
            v = View.inflate(this, R.layout.ay_regiest, null);
        }else {
            v = View.inflate(this, R.layout.ay_regiest_en, null);
        }
        setContentView(v);
        setBarTintColor(v);
        mEt_num = (EditText) findViewById(R.id.et_regiest_qqNum);
        mEt_pwd = (EditText) findViewById(R.id.et_regiest_qqpwd);
        mEt_rpwd = (EditText) findViewById(R.id.et_regiest_rqqpwd);
        mEmail = (EditText) findViewById(R.id.et_regiest_email);
        mBt_regiest = (Button) findViewById(R.id.btn_regiest);
        mBt_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mLinearLa = (LinearLayout) findViewById(R.id.linearLayout01);

        TextView title= (TextView) findViewById(R.id.head_tv_title);
        title.setText(getString(R.string.regiest));
    }

    private void initEvent() {
        mBt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBt_regiest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every field is trimmed before it is checked and sent, so " abc " is validated
                // and registered as "abc"; the passwords are trimmed too.
                final String num = mEt_num.getText().toString().trim();
                final String pwd = mEt_pwd.getText().toString().trim();
                String rpwd = mEt_rpwd.getText().toString().trim();
                final String email = mEmail.getText().toString().trim();

                // The checks run in this order and stop at the first failing field, marking it and
                // moving focus there; e.g. a two-letter username fails here even if the later
                // fields are also wrong.
                if (TextUtils.isEmpty(num) || num.length() < 3) {
                    mEt_num.setError(getResources().getText(
                            R.string.regiest_input_handy));
                    DisplayUtils.setHasTheFocus(RegiestActivity.this, mEt_num);
                    return;
                }
                if (TextUtils.isEmpty(email) || !StringUtils.checkEmail(email)) {
                    mEmail.setError(getResources().getText(
                            R.string.regiest_email_error));
                    DisplayUtils.setHasTheFocus(RegiestActivity.this, mEmail);
                    return;
                }
                // Passwords shorter than six characters are rejected; the confirmation is compared
                // only after it is known to be non-empty.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                    mEt_pwd.setError(getResources().getText(
                            R.string.regiest_input_pwd));
                    DisplayUtils.setHasTheFocus(RegiestActivity.this, mEt_pwd);
                    return;
                }
                if (TextUtils.isEmpty(rpwd)) {
                    mEt_rpwd.setError(getResources().getText(
                            R.string.regiest_input_rpwd));
                    DisplayUtils.setHasTheFocus(RegiestActivity.this, mEt_rpwd);
                    return;
                }
                if (!pwd.equals(rpwd)) {
                    mEt_rpwd.setError(getResources().getText(
                            R.string.liangcishurubuyiyiang));
                    DisplayUtils.setHasTheFocus(RegiestActivity.this, mEt_rpwd);
                    return;
                }

                // The dialog is shown before the worker starts, so the Handler has mPb to update;
                // back presses are intercepted while the request runs.
                mPb = ProcessDialogBuilder.getInstance(RegiestActivity.this);
                mPb.setProcessMessage(getString(R.string.current_regiest))
                        .isCancelableOnTouchOutside(false)
                        .withEffect(Effectstype.Slidetop).setmInterceptBack
                        (true).show();
                // Network I/O runs off the main thread, where Android forbids network calls; the
                // result returns only through mH.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = HttpPostProtocol.regiestJson(num,email,pwd);
                        String reply = new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
                        Message msg = Message.obtain();
                        if (reply == null) {
                            msg.what = State.STATE_ERROR;
                        }else {
                            try {
                                JSONObject replyJson = new JSONObject(reply);
                                // Only a result of exactly "success" counts; any other value, or a
                                // reply missing "result" (or "err" when it failed), ends as
                                // STATE_FAILURE.
                                String result = replyJson.getString("result");
                                if ("success".equals(result)) {
                                    msg.what = State.STATE_SUCCEED;
                                }else {
                                    String err = replyJson.getString("err");
                                    msg.what = State.STATE_FAILURE;
                                    msg.obj = err;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg.what = State.STATE_FAILURE;
                            }

                        }
                        mH.sendMessage(msg);


                    }
                }).start();

            }
        });
    }
}
