/*
 * Collects feedback text and sends it to the server, closing the settings flow when the server
 * accepts it. The send button trims the input, rejects empty text with a toast, checks the network
 * through Checker, then calls Data2Server.feedBack with this activity as the listener. OnRunFinish
 * turns the reply into a handler message, and dispatchHandler reacts to it. Both the close button
 * and a successful send post SettingCloseEvent, so a subscriber such as SettingActivity finishes
 * along with this screen.
 */
package com.galroto.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galroto.Event.SettingCloseEvent;
import com.galroto.actionbar.BaseNoTitleBarActivity;
import com.galroto.regist.Checker;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.galroto.widget.ContainsEmojiEditText;
import com.wmw.t.R;

import org.greenrobot.eventbus.EventBus;

public class FeedBackActivity extends BaseNoTitleBarActivity implements Data2Server.OnRunFinishListener {

    private View btn_send;
    private ImageView img_back;
    private ImageView img_close;
    private ContainsEmojiEditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Order matters: initEvent attaches listeners to the fields that initView fills, so
        // swapping the two calls would throw a NullPointerException.
        initView();
        initEvent();
    }

    private void initView() {

        img_back = (ImageView) findViewById(R.id.btn_back);
        img_close = (ImageView) findViewById(R.id.img_close);
        btn_send = findViewById(R.id.btn_send);
        et_feedback = (ContainsEmojiEditText) findViewById(R.id.et_feedback);
    }

    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unlike back, close also posts SettingCloseEvent, so the settings screen underneath
        // finishes too.
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post(new SettingCloseEvent());
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //反馈信息发送到服务器
                String content = et_feedback.getText().toString().trim();

                // The text is trimmed first, so whitespace-only input such as "   " counts as
                // empty and is never sent.
                if(content.equals(""))
                    ToastUtil.showLongToast(FeedBackActivity.this,"请输入反馈内容");
                else if (Checker.checkNetWork(getHandler(), v.getContext()))
                {
                    // The request goes out only when checkNetWork returns true, and the reply
                    // arrives in OnRunFinish.
                    Data2Server.feedBack(getHandler(), v.getContext(), content, FeedBackActivity.this);
                }

            }
        });
    }


    /**
     * These base hooks do nothing here; only dispatchHandler and OnRunFinish carry behaviour on
     * this screen.
     */
    @Override
    public void netErrorReLoad() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void onUserNeedLogout() {

    }

    @Override
    public void dispatchHandler(Message msg) {

        switch (msg.what) {
            case RetStatus.SUCC: {

                // On success the user sees the toast, then this screen finishes and the event
                // closes the settings screen as well.
                ToastUtil.showLongToast(this,"反馈成功！");
                finish();
                EventBus.getDefault().post(new SettingCloseEvent());

            }
            default:
                break;

        }

    }
    @Override
    public void dispatchBeforeFinish() {

    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onMyLoadMore() {

    }

    @Override
    public void OnRunFinish(int nReqCode, String strRet) {

        if (DataConvert.getSucessFlag(strRet)) {

            // Success is posted as SUCC, which dispatchHandler turns into the toast and
            // close; failures go out as ERROR, which this class's switch does not handle.
            Common.sendMessage(getHandler(), strRet, RetStatus.SUCC);

        } else {

            // On failure the error part of the reply is extracted before it is sent as ERROR.
            String strError = DataConvert.getErrorJson(strRet);
            Common.sendMessage(getHandler(), strError, RetStatus.ERROR);
        }
    }
}
