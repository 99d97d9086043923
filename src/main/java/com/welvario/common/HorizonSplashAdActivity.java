/*
 * Launch screen that walks through an agreement prompt, runtime permissions, a Xiaomi account
 * login and a splash ad, and only then opens MainActivity. On first run the agreement panel is
 * shown; accepting stores the choice and continues, while declining kills the process. The flow
 * then goes through checkAndRequestPermissions (API 23 and up) or straight to XiaoMiCheckLogined,
 * then XiaoMiLogin, and a successful login calls fetchSplashAd, whose error, dismiss or skip ends
 * in goDummyHomePage. The canJump flag is shared by the ad callbacks and onPause/onResume, and it
 * holds back the jump to MainActivity until the activity is in the foreground.
 */
package com.welvario.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class HorizonSplashAdActivity extends Activity {
    private static final String TAG = "HorizonSplashAdActivity";

    private FrameLayout qinman_layout;
    private Button Cancel;
    private Button Read;

    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private static final int FETCH_TIME_OUT = 1000;


    private LinearLayout mSlogan_view_group;
    private ViewGroup mContainer;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private MMAdSplash mAdSplash;
    /**
     * Set true at the end of onResume and cleared in onPause; an ad dismiss or skip that arrives
     * while it is false only sets it to true, so the next onResume performs the jump instead.
     */
    private boolean canJump = false;
    private TextView tvPrivacy;
    private TextView tvUser;
    private LinearLayout llAgreement;
    private String content = "";

    private static MiAccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splashad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Lays content out behind the hidden status and navigation bars; IMMERSIVE_STICKY lets
            // a swipe reveal the bars only for a moment, without clearing these flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        mAdSplash = new MMAdSplash(this,  Constants.LANDSCAPE_SPLASH_POS_ID);
        // The splash ad object is created and told about onCreate here, but nothing is loaded
        // until a successful login reaches fetchSplashAd.
        mAdSplash.onCreate();
        mSlogan_view_group = this.findViewById(R.id.slogan_view_group);

        mSlogan_view_group.setVisibility(View.GONE);
        mContainer = this.findViewById(R.id.splash_ad_container);

        tvPrivacy = findViewById(R.id.tv_privacy_policy);
        tvUser = findViewById(R.id.tv_user_policy);

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvPrivacy.setOnClickListener()");
                Intent intent = new Intent(HorizonSplashAdActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvUser.setOnClickListener()");
                Intent intent = new Intent(HorizonSplashAdActivity.this, UserPolicyActivity.class);
                startActivity(intent);
            }
        });


        llAgreement = findViewById(R.id.qinman_agreement);
        qinman_layout = findViewById(R.id.qinman_layout);
        Cancel=findViewById(R.id.tv_have_unRead);
        Read =findViewById(R.id.tv_have_Read);

        SharedPreferences read = getSharedPreferences("Agreement", MODE_PRIVATE);
        // The default of true means a missing preference counts as not yet agreed, so a fresh
        // install shows the agreement; accepting stores false under this key.
        boolean isRead = read.getBoolean("isRead", true);

        if (isRead) {
            llAgreement.setVisibility(View.VISIBLE);
            qinman_layout.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);

            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining ends the process without writing the preference, so the agreement
                    // appears again on the next launch.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });


            Read.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    llAgreement.setVisibility(View.GONE);
                    qinman_layout.setVisibility(View.VISIBLE);
                    mContainer.setVisibility(View.GONE);
                    SharedPreferences read = getSharedPreferences("Agreement", MODE_PRIVATE);
                    // commit() writes synchronously, so the acceptance is on disk before the
                    // permission or login steps start.
                    read.edit().putBoolean("isRead", false).commit();
                    // SDK 版本限制
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        checkAndRequestPermissions();
                    } else {
                        XiaoMiCheckLogined();
                    }
                }
            });
        } else {
            llAgreement.setVisibility(View.GONE);
            qinman_layout.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkAndRequestPermissions();
            } else {
                XiaoMiCheckLogined();
            }
        }
    }

    /**
     * Requests a 1920x1080 splash into mContainer with a 2000 ms timeout; an error, a thrown
     * exception, a dismiss or a skip each lead to goDummyHomePage, while show and click only
     * update the views and record Umeng events.
     */
    public void fetchSplashAd() {
        try {
            MMAdConfig mad = new MMAdConfig();
            mad.supportDeeplink = true;
            mad.imageHeight = 1080;
            mad.imageWidth = 1920;
            mad.splashAdTimeOut = 2000;
            mad.setSplashActivity(this);
            mad.setSplashContainer(mContainer);
            mAdSplash.load(
                    mad,
                    new MMAdSplash.SplashAdInteractionListener() {
                        @Override
                        public void onError(MMAdError error) {
                            Log.e(TAG, "onError:" + error.errorCode + " " + error.errorMessage);
                            MobclickAgent.onEvent(HorizonSplashAdActivity.this, "Kindergarten_XiaoMi_Splash_Error");
                            goDummyHomePage();
                        }

                        @Override
                        public void onAdShow() {
                            // The container becomes visible only once an ad is actually shown,
                            // which is also what makes dispatchKeyEvent swallow the Back key.
                            llAgreement.setVisibility(View.GONE);
                            qinman_layout.setVisibility(View.GONE);
                            mContainer.setVisibility(View.VISIBLE);

                            MobclickAgent.onEvent(HorizonSplashAdActivity.this, "Kindergarten_XiaoMi_Splash_Show");
                        }

                        @Override
                        public void onAdClicked() {
                            MobclickAgent.onEvent(HorizonSplashAdActivity.this, "Kindergarten_XiaoMi_Splash_Click");
                        }

                        @Override
                        public void onAdDismissed() {
                            // 只有本页已经Resume时才跳转主Activity，防止出现2次跳转的问题
                            if (canJump) goDummyHomePage();
                            else canJump = true;
                        }

                        @Override
                        public void onAdSkip() {
                            if (canJump) goDummyHomePage();
                            else canJump = true;
                        }

                    });
        } catch (Exception ex) {
            Log.d(TAG, "Exception:" + ex.getMessage() + " " + ex.getStackTrace());
            ex.printStackTrace();
            // Any exception thrown while building the config or starting the load skips the ad and
            // goes straight to MainActivity.
            mContainer.setVisibility(View.GONE);
            goDummyHomePage();
        }
    }

    /**
     * 安卓6.0（对应SDK 23）代码请求权限
     * */
    private void checkAndRequestPermissions() {
        // Each permission not yet granted is appended to mNeedRequestPMSList, and only those are
        // requested in one system dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.INTERNET);
        }

        // With everything already granted no dialog appears and login starts at once.
        if (mNeedRequestPMSList.size() == 0) {
            XiaoMiCheckLogined();
        }
        else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    //请求权限回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is ignored; the current state is queried again, and only READ_PHONE_STATE
        // and WRITE_EXTERNAL_STORAGE decide, so a refusal of INTERNET alone does not stop the
        // flow.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                XiaoMiCheckLogined();
            } else {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                // Opens this app's system settings page, and finish() closes the launch screen, so
                // the flow does not continue from here.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);

                finish();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        // Returns true only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ex) {}
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canJump is false on the first resume, so nothing happens; on a later resume it is true
        // only if an ad dismiss or skip arrived while paused, and that pending jump is carried out
        // now.
        if (canJump) {
            goDummyHomePage();
        }
        canJump = true;

    }

    /**
     * Resets the views to the waiting layout, starts MainActivity and finishes this activity, so
     * Back from MainActivity does not come back to this screen.
     */
    protected void goDummyHomePage() {
        llAgreement.setVisibility(View.GONE);
        qinman_layout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        startActivity(new Intent(HorizonSplashAdActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed while the splash ad container is visible, that is from onAdShow until
        // the jump.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both the first-run and returning-user branches reach login through this method, which only
     * logs and delegates.
     */
    public void XiaoMiCheckLogined() {
        Log.i(TAG,"XiaoMiCheckLogined()");
        XiaoMiLogin();
    }

    public void XiaoMiLogin() {
        // Called again on every retry from the failure dialog, so requestPermission and
        // onUserAgreed always run before each miLogin.
        MiCommplatform.getInstance().requestPermission(this);
        MiCommplatform.getInstance().onUserAgreed(this);
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Code 0 fetches the splash ad, -12 only logs, -18006 does nothing, and -102 or
                // any other code shows the retry dialog.
                switch (code) {
                    case 0:
                        LoginSuccess(); //登录成功
                        break;
                    case -12: //取消登录
                        LoginCancel();
                        break;
                    case -18006: //不做处理
                        break;
                    case -102: //登录失败
                        LoginFail();
                        break;
                    default:
                        LoginFail();
                        break;
                }

            }
        });
    }

    protected void LoginFail() {
        Log.v(TAG,"LoginFail()");
        showNormalDialog();
    }

    /**
     * Retry calls XiaoMiLogin again, which can bring this dialog back after another failure; Exit
     * kills the process.
     */
    private void showNormalDialog() {
        // AlertDialog needs a Looper on the calling thread, so one is prepared if it is missing
        // and run once the dialog is shown.
        boolean noLooper = Looper.myLooper() == null;
        if (noLooper) {
            Looper.prepare();
        }
        /* @setIcon 设置对话框图标
         * @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        normalDialog.setIcon(R.drawable.qinman_icon);
        normalDialog.setTitle("登录失败");
        normalDialog.setMessage("登录失败是否重试");
        normalDialog.setPositiveButton("重试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XiaoMiLogin();
                    }
                });
        normalDialog.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitGame();
                    }
                });
        // 显示
        normalDialog.create().show();
        if (noLooper) {
            Looper.loop();
        }
    }
    /**
     * This is the only path that reaches fetchSplashAd, so the splash ad is requested only after a
     * successful login.
     */
    protected void LoginSuccess() {
        Log.v(TAG,"LoginSuccess()");
        fetchSplashAd();
    }

    /**
     * Only logs, so after a cancelled login the screen stays on the waiting layout with no further
     * step.
     */
    protected void LoginCancel() {
        Log.v(TAG,"LoginCancel()");
    }

    public void ExitGame() {
        Log.v(TAG,"ExitGame()");
        // Unlike the agreement's decline button, this ends the process without a following
        // System.exit.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
