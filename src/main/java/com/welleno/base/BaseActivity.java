/*
 * Base screen class for the app's activities. On create it sets the enter animation, records
 * itself as the current activity in BaseApplication, relaxes the StrictMode thread policy and
 * keeps the soft keyboard hidden; on pause and resume it reports to Umeng analytics. Public
 * handlers that take a View (back, goMy, changeStar, goEdit) start or close screens. Validation
 * helpers show a short Toast and return a boolean, so callers can stop on a failed check.
 */
package com.welleno.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welleno.network.BaseNetworkUtils;
import com.welleno.util.StringUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.activity.EditInfoActivity;
import com.welleno.zhaixiu.activity.LoginActivity;
import com.welleno.zhaixiu.activity.MyActivity;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

import java.math.BigDecimal;

public class BaseActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {
        //动态进入动画
        overridePendingTransition(R.anim.begin_come, R.anim.begin_gone);

        super.onCreate(savedInstanceState);
        //记录当前Activity
        BaseApplication.getInstance().setCurrentActivity(this);

        // Above Gingerbread this replaces the thread's StrictMode policy with one that permits
        // every operation, so disk or network work started on this thread is not flagged.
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
        // Pairs with MobclickAgent.onResume in onResume so Umeng can track each visible session;
        // the two calls must stay together.
        MobclickAgent.onPause(this);
    }

    public void finish() {
        //退出动画
        overridePendingTransition(R.anim.finish_come, R.anim.finish_gone);
        super.finish();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Adds this activity to the list held by MyApp. Nothing in this class calls it, so a subclass
     * that does must also call removeActivity, or the list keeps the finished activity.
     */
    public void addActivity() {
        MyApp.getInstance().getActivityList().add(this);
    }

    public void removeActivity() {
        MyApp.getInstance().getActivityList().remove(this);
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
     * Closing through finish makes the exit animation set there run.
     */
    public void back(View v) {
        finish();
    }
    /**
     * When no user is stored, hasLoginUser has already shown the not-logged-in toast, and the
     * login screen opens instead of MyActivity.
     */
    public void goMy(View v){
        if(hasLoginUser()){
            Intent intent = new Intent(this, MyActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }
    /**
     * Returns false and shows the short not-logged-in toast for a null user, true otherwise; the
     * no-argument version does the same with the user read from MyApp.
     */
    public boolean hasLoginUser(User user) {
        boolean re = false;
        if(user == null){
            Toast.makeText(this, "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
        }else{
            re = true;
        }
        return re;
    }
    public boolean hasLoginUser() {
        boolean re = false;
        // The stored user is read on every call, so the result reflects any login or logout since
        // the last check.
        User user = MyApp.getInstance().readLoginUser();
        if(user == null){
            Toast.makeText(this, "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
        }else{
            re = true;
        }
        return re;
    }
    /**
     * Width of the default display in pixels, from DisplayMetrics; getVmHeight gets the height the
     * same way.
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


    /**
     * 点击星星
     * @param view 当前点击的星星view
     */
    public void changeStar(View view) {
        // The tapped star's index among its siblings sets the rating, kept as a 1-based tag on the
        // parent. Tapping the third of five stars (index 2) sets tag 3, lights children 0 to 2 and
        // grays 3 and 4. Every sibling must be a RelativeLayout whose first child is an ImageView,
        // or a cast throws ClassCastException.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        RelativeLayout thisre = (RelativeLayout) view;
        int indexThis = viewGroup.indexOfChild(thisre);
        viewGroup.setTag(indexThis+1);//星级从1开始计数
        int count = viewGroup.getChildCount();
        for (int i=0; i<count; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) viewGroup.getChildAt(i);
            ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
            if (i>indexThis) imgView.setImageResource(R.drawable.star_gray);
            else imgView.setImageResource(R.drawable.star_light);
        }
    }
    public void goEdit(View view) {
        // A view without a tag does nothing. Tag "2" opens EditInfoActivity with editType 2; a tag
        // whose text is not an int throws NumberFormatException.
        if (view.getTag() != null){
            int editType = Integer.parseInt(view.getTag().toString());
            Intent intent = new Intent(this, EditInfoActivity.class);
            intent.putExtra("editType", editType);
            startActivity(intent);
        }
    }
    /**
     * Returns true and shows info when StringUtils.isNotBlank rejects str, so a true result means
     * stop. Usable text returns false with no toast.
     */
    public boolean isNullInfo(String str, String info){
        boolean re = false;
        if (!StringUtils.isNotBlank(str)){
            Toast.makeText(this,info,Toast.LENGTH_SHORT).show();
            re = true;
        }
        return re;
    }

    /**
     * 判断是否不大于零，是则提示info
     */
    public boolean isZeroInfo(String str, String info){
        boolean re = true;
        // Text that is not a number makes new BigDecimal throw NumberFormatException, and a null
        // str also throws, so isNullInfo is the check to run first.
        BigDecimal in = new BigDecimal(str);
        // compareTo returns -1, 0 or 1, so "< 1" means zero or negative. "0.00" and "-3" show info
        // and return true; "2.5" returns false.
        if (in.compareTo(BigDecimal.ZERO) < 1){
            Toast.makeText(this,info,Toast.LENGTH_SHORT).show();
        }else{
            re = false;
        }
        return re;
    }
}
