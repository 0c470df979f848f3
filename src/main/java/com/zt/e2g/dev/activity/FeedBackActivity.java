/*
 * Sends user feedback text to the server. The submit view checks the network and the text, then
 * getInterData posts it on a background thread with the "feedback" action. Only a "su" answer
 * sends SUCCESS_TAG (in arg1) to the UI-thread Handler, which closes the screen with a slide
 * animation and shows a thank-you toast. The back icon, the back key or a swipe on the
 * SildingFinishLayout also close the screen.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.dev.view.SildingFinishLayout.OnSildingFinishListener;
import com.zt.e2g.sx.R;

import org.json.JSONException;

public class FeedBackActivity extends Activity {
    
    private Context mContext = this;
    private ImageView mBack;
    /**
     * Carried in Message.arg1 rather than what, and the handler switches on arg1 to match.
     */
    private static final int SUCCESS_TAG = 10000;
    private TextView mTitle;
    private TextView mSubmit;
    private EditText mContent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_feedback_layout);
        initView();
        ScreenManager.pushAddActivity(FeedBackActivity.this);
    }
    
    public void initView(){
        mContent = (EditText)findViewById(R.id.zt_feedback_content);
        mBack = (ImageView)findViewById(R.id.zt_detial_head_layout_back);
        mTitle = (TextView)findViewById(R.id.zt_detial_head_layout_text);
        mSubmit = (TextView)findViewById(R.id.zt_add_new_evevt);
        mTitle.setText(mContext.getResources().getText(R.string.zt_feedback_title));
        mSubmit.setVisibility(View.VISIBLE);
        // Two separate listener instances; each one dispatches on the clicked view's id.
        mBack.setOnClickListener(new btnClick());
        mSubmit.setOnClickListener(new btnClick());
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.zt_feedback);
        // A swipe closes the screen without the custom exit animation used by the back icon.
        mSildingFinishLayout.setOnSildingFinishListener(new OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                FeedBackActivity.this.finish();
            }
        });
    }
    
    class btnClick implements OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.zt_detial_head_layout_back:
                finish();
                overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
                break;
            case R.id.zt_add_new_evevt:
                String value = mContent.getText().toString();
                if (CheckNetwork.isCheckNetwork(mContext)) {
                    // Empty text only shows a toast, and no request is sent.
                    if(!value.equals("") && value != null){                    	
                        getInterData(value);
                    }else{
                        ToastUtil.showToast(mContext, "反馈内容不能为空！");
                    }
                }else{
                    ToastUtil.showToast(mContext, mContext.getResources().getText(R.string.zt_not_newwork).toString());
                }
                break;
            }
        }
    }
    
    public void getInterData(final String values) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // values is appended as typed, for example "good" gives "&content=good" after the
                // service path.
                String params = ZTApplication.getHttpPath("feedback") + "&"
                        + "content=" + values;
                try {
                	String mUrl = "http://mobile.server.example:8070/mobile/" + HttpUrl.LOGIN_PATH;
                    String t = JsonService.feedback(mUrl,params);
                    // Any other answer, or a JSONException, posts nothing, so the screen stays
                    // open and the user sees no message.
                    if(t.equals("su")){
                    	Message mMessage = new Message();
                        mMessage.arg1 = SUCCESS_TAG;
                        mHandler.sendMessage(mMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    

    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
            case SUCCESS_TAG:
            	// The toast uses the application context because this activity is already
            	// finishing.
            	finish();
                overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
            	ToastUtil.showToast(getApplicationContext(), "感谢您的建议！");
                break;
            }
        };
    };
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Replaces the default transition with a slide-out to the right.
    	overridePendingTransition(0, R.anim.zt_base_slide_right_out);
    }
}
