/*
 * Main screen activity that switches among five fragment pages with a radio group, asks the user
 * to change a saved password that equals a fixed literal, and checks for a newer app version.
 * onCreate builds the tab host and then starts a background thread. That thread's outcome reaches
 * the UI-thread handler as a message, and the handler compares the stored current version with
 * each listed release and may open an update dialog. Accepting that dialog saves the download path
 * to preferences and both starts and binds DownloadService, whose binder is told to start once
 * connected. Pressing back twice within two seconds leaves the app.
 */
package com.zt.e2g.dev.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zt.e2g.dev.activity.ModifyPassword;
import com.zt.e2g.dev.bean.UpdataSoftware;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

import java.util.List;

/**
 * 主界面
 *
 */
public class Home extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private LayoutInflater inflater;
    private RadioGroup radioGroup;
    private FrameLayout fm, fmpan;
    private FragmentTabHost mTabHost;
    private long exitTime;
    /**
     * Message codes posted by checkUpdata; only UPDATE_APP is acted on by the handler.
     */
    private static final int UPDATE_APP = 10002;
    private static final int NO_UPDATE_APP = 10003;
    public static boolean isForeground = false;
    private boolean isBinded;// 下载服务是否绑定

    /**
     * Set in onServiceConnected from the binder DownloadService returns; it stays null until that
     * callback runs.
     */
    private DownloadService.DownloadBinder binder;
    /**
     * 处理版本检查结果
     */
    private Handler handler = new Handler() {

        /**
         * 处理发来的消息
         */
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The handler is created with the activity on the main thread, so this runs on the UI
            // thread and can open dialogs for checkUpdata's worker thread. Other codes,
            // NO_UPDATE_APP included, fall through without action.
            switch (msg.what) {
                case UPDATE_APP:
                    // Both the installed version and the release list come from preferences, not
                    // from the message itself; an empty list shows nothing.
                    String mVersionName = PreferenceUtils.getPrefString(Home.this, "VersionName", "");
                    String data = PreferenceUtils.getPrefString(Home.this, "UpdataSoftware", "");

                    List<UpdataSoftware> upload = JsonService.getUpDateDownload(data);
                    for (UpdataSoftware updataSoftware : upload) {
                        String versionName = updataSoftware.getmVersionCode();
                        String mUrl = updataSoftware.getmPath();
                        String mDesc = updataSoftware.getmDesc();
                        String sysOne = mVersionName.split("\\.")[0];
                        String sysTwo = mVersionName.split("\\.")[1];
                        String sysThree = mVersionName.split("\\.")[2];
                        // Each version string must have at least three dot-separated integer
                        // parts, otherwise the indexing or Integer.valueOf throws. Parts are
                        // weighted 10000, 100 and 1, so "1.2.3" gives 10203 and "1.10.0" gives
                        // 11000.
                        int sysCodes = Integer.valueOf(sysOne) * 10000 + Integer.valueOf(sysTwo) * 100 + Integer.valueOf(sysThree);
                        String newOne = versionName.split("\\.")[0];
                        String newTwo = versionName.split("\\.")[1];
                        String newThree = versionName.split("\\.")[2];
                        int newCodes = Integer.valueOf(newOne) * 10000 + Integer.valueOf(newTwo) * 100 + Integer.valueOf(newThree);
                        // Only strictly newer releases prompt: with the numbers above, 11000 >
                        // 10203 opens the dialog, while equal codes do not. Every newer entry in
                        // the list opens its own dialog.
                        if (newCodes > sysCodes) {
                            showNoticeDialog(mDesc, mUrl, versionName);
                        }
                    }
                    break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        //添加到Activity栈中
        ScreenManager.pushAddActivity(Home.this);

        InitView();

        String userPwd = PreferenceUtils.getPrefString(Home.this, "userPwd", "");

        // Checked on every creation of the activity, so the prompt comes back each time while the
        // stored password is unchanged.
        if ("123456".equals(userPwd)) {
            MyDialog();
        }
       /*
        * 检查版本
        */
        checkUpdata();
    }

    private void InitView() {

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fmpan = (FrameLayout) findViewById(R.id.tab1);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must run before addTab; every tab's fragment is placed in realtabcontent.
        mTabHost.setup(Home.this, getSupportFragmentManager(), R.id.realtabcontent);

        // The tab widget is hidden and navigation is driven by the radio group, whose handler uses
        // the same tags registered here.
        mTabHost.getTabWidget().setVisibility(View.GONE);

        mTabHost.addTab(mTabHost.newTabSpec("homepage").setIndicator("homepageinfor"),
                HomePage.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("tonggao").setIndicator("tonggaoinfor"),
                TongGao.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("zixun").setIndicator("zixuninfor"),
                ZiXun.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("service").setIndicator("serviceinfor"),
                Service.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("more").setIndicator("moreinfor"),
                More.class, null);

        mTabHost.setCurrentTabByTag("index");

        RadioButton sy = (RadioButton) findViewById(R.id.radio_sy);

        // Checked before the listener is registered below, so this initial selection does not
        // reach onCheckedChanged.
        sy.setChecked(true);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();

        HomePage homepage = (HomePage) fm.findFragmentByTag("homepage");

        TongGao tonggao = (TongGao) fm.findFragmentByTag("tonggao");

        ZiXun zixun = (ZiXun) fm.findFragmentByTag("zixun");

        Service service = (Service) fm.findFragmentByTag("service");

        More more = (More) fm.findFragmentByTag("more");

        // Every page fragment that already exists is queued for detaching first, so only the page
        // chosen below is queued to be added or attached.
        FragmentTransaction ft = fm.beginTransaction();
        if (homepage != null)
            ft.detach(homepage);
        if (tonggao != null)
            ft.detach(tonggao);
        if (zixun != null)
            ft.detach(zixun);
        if (service != null)
            ft.detach(service);
        if (more != null)
            ft.detach(more);

        switch (checkedId) {

            case R.id.radio_sy: {

                // A page is created and tagged the first time its button is chosen; later choices
                // reattach the same instance, so its state is kept.
                if (homepage == null)
                    ft.add(R.id.realtabcontent, new HomePage(), "homepage");
                else
                    ft.attach(homepage);

                mTabHost.setCurrentTabByTag("homepage");

                break;
            }

            case R.id.radio_tg: {

                if (tonggao == null)
                    ft.add(R.id.realtabcontent, new TongGao(), "tonggao");
                else
                    ft.attach(tonggao);

                mTabHost.setCurrentTabByTag("tonggao");

                break;
            }

            case R.id.radio_zx: {

                if (zixun == null)
                    ft.add(R.id.realtabcontent, new ZiXun(), "zixun");
                else
                    ft.attach(zixun);

                mTabHost.setCurrentTabByTag("zixun");

                break;
            }

            case R.id.radio_fw: {

                if (service == null)
                    ft.add(R.id.realtabcontent, new Service(), "service");
                else
                    ft.attach(service);

                mTabHost.setCurrentTabByTag("service");

                break;
            }

            case R.id.radio_gd: {

                if (more == null)
                    ft.add(R.id.realtabcontent, new More(), "more");
                else
                    ft.attach(more);

                mTabHost.setCurrentTabByTag("more");

                break;
            }

            // An id not listed here leaves every page detached.
            default:
                break;
        }

    }

    private void MyDialog() {
        //弹出dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的密码过于简单,请修改密码");
        builder.setTitle("温馨提示");

        // The positive button carries the cancel label and only dismisses; the change-password
        // action sits on the negative button.
        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("修改密码", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent mModify = new Intent();
                mModify.setClass(Home.this, ModifyPassword.class);
                // ModifyPassword receives the extra "flage" with the value "more".
                mModify.putExtra("flage", "more");
                startActivity(mModify);
                overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /*
     * 软件更新部分
     */
    public void checkUpdata() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String params = ZTApplication.getHttpPath("getAppVersion");
                String mDate = JsonService.getUpDate("http://mobile.server.example:8070/mobile/" + HttpUrl.LOGIN_PATH, params,
                        Home.this);

                String data = "";

                // Only a response longer than three characters yields a prefix; null or up to
                // three characters leave data empty. For example, "err: ..." gives "err" and a
                // no-update message, while any other prefix posts UPDATE_APP, after which the
                // handler does its own version comparison.
                if (mDate != null && mDate.length() > 3) {
                    data = mDate.substring(0, 3);
                }

                if ("".equals(data) || "err".equals(data)) {
                    android.os.Message message = new android.os.Message();
                    message.what = NO_UPDATE_APP;
                    handler.sendMessage(message);
                } else {
                    android.os.Message message = new android.os.Message();
                    message.what = UPDATE_APP;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /*
     * 实现双击退出模式
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            // exitTime starts at 0, so the first press always shows the toast. Presses at t and
            // t+1500 ms exit, while presses at t and t+2500 ms prompt again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();

            } else {

                // Brings the launcher to the front, then ends the whole process rather than just
                // this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            // Returning true consumes the back key, so the default back handling does not run.
            return true;

        } else {

            return super.onKeyDown(keyCode, event);

        }

    }

    /**
     * 显示更新通知对话框
     */
    public void showNoticeDialog(String desc, String path, String newName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.soft_update_title);
        // Not cancelable, so back or a touch outside cannot dismiss it and the user must pick a
        // button.
        builder.setCancelable(false);
        builder.setMessage("检测到新版本:" + newName + "\n" + "更新内容：" + desc);

        // 更新
        builder.setPositiveButton(R.string.soft_update_updatebtn,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The download URL is handed over through the "path" preference rather
                        // than an intent extra.
                        PreferenceUtils.setPrefString(Home.this, "path", path);

                        Intent it = new Intent(Home.this, DownloadService.class);

                        // Starting as well as binding keeps the service running after the activity
                        // unbinds or is destroyed, until it is stopped.
                        Home.this.startService(it);

                        bindService(it, conn, Context.BIND_AUTO_CREATE);
                    }
                });
        // 稍后更新
        builder.setNegativeButton(R.string.soft_update_later,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, not on a normal
            // unbind.
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the binder returned by DownloadService; the download is
            // started as soon as the connection is made.
            binder = (DownloadService.DownloadBinder) service;
            binder.start();
        }
    };
}
