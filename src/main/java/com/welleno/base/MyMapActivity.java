/*
 * Gives map screens built on the Tencent map SDK's MapActivity the same start-up behaviour as
 * BaseActivity: enter and exit animations, a relaxed StrictMode thread policy and a hidden soft
 * keyboard. Unlike BaseActivity, it neither records itself in BaseApplication nor reports to Umeng
 * analytics, and it has no star, edit or navigation handlers. Its login checks show their toast
 * through the application context.
 */
package com.welleno.base;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.welleno.network.BaseNetworkUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

public class MyMapActivity extends MapActivity {

    protected void onCreate(Bundle savedInstanceState) {
        //动态进入动画
        overridePendingTransition(R.anim.begin_come, R.anim.begin_gone);

        super.onCreate(savedInstanceState);
        // As in BaseActivity, above Gingerbread this thread's policy permits every operation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //初始化禁止键盘自动弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected void onPause() {
        //动态退出动画
        overridePendingTransition(R.anim.finish_come, R.anim.finish_gone);
        super.onPause();
    }

    public void finish() {
        //退出动画
        overridePendingTransition(R.anim.finish_come, R.anim.finish_gone);
        super.finish();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void toast (int duration, final String msg, final Object... formatArgs) {
        if(formatArgs != null && formatArgs.length > 0) {
            final String formatString = String.format(msg, formatArgs);

        }
    }
    protected void toast(final String msg, final Object... formatArgs) {
        toast(Toast.LENGTH_LONG, msg, formatArgs);
    }
    protected void toast (int duration, final int resId, final Object... formatArgs) {
        toast(duration, getResources().getString(resId, formatArgs));
    }
    protected void toast(final int resId, final Object... formatArgs) {
        toast(Toast.LENGTH_LONG, resId, formatArgs);
    }

    public void onConnect(BaseNetworkUtils.NetType type) {}
    public void onDisconnect() {
    }

    /**
     * Closing goes through finish, so the exit animation set there applies.
     */
    public void back(View v) {
        finish();
    }
    /**
     * Returns false for a null user and true otherwise. The toast is shown through the application
     * context, not this activity.
     */
    public boolean hasLoginUser(User user) {
        boolean re = false;
        if(user == null){
            Toast.makeText(getApplicationContext(), "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
        }else{
            re = true;
        }
        return re;
    }
    public boolean hasLoginUser() {
        boolean re = false;
        // The login user is read from MyApp on every call, so a login or logout made elsewhere
        // shows up at once.
        User user = MyApp.getInstance().readLoginUser();
        if(user == null){
            Toast.makeText(getApplicationContext(), "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
        }else{
            re = true;
        }
        return re;
    }
    /**
     * Pixel width of the default display; getVmHeight returns the height the same way.
     */
    public  int getVmWidth(){
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        return width;
    }
    public  int getVmHeight(){
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;  // 屏幕高度（像素）
        return height;
    }
}
