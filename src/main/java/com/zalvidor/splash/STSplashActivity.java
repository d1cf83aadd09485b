/*
 * Full-screen launch splash that shows a GIF logo, waits on a worker thread for one playback of it
 * and then opens the main activity through STRouterUtil. It registers with STActivityManager so
 * that the manager can later close it. Its layout and view ids are looked up by name at runtime,
 * and sizes are scaled by ScreenUtil from a 752 by 1624 design. A relaunch from the home screen
 * while the app is already running closes it immediately.
 */
package com.zalvidor.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shentu.commonlib.manager.STActivityManager;
import com.shentu.commonlib.serice.STRouterUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NavigationBar;
import com.shentu.commonlib.utils.ScreenUtil;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;

import pl.droidsonroids.gif.GifDrawable;

public class STSplashActivity extends Activity {
    private AnimationDrawable animationDrawable;

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏与状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView further down, or the title bar
        // setting is rejected.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        STActivityManager.getInstance().addActivity(this);

        // A launcher MAIN intent reaching a non-root instance means the app's task already exists.
        // Finishing returns the user to it instead of stacking a second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        String activityName = "st_activity_splash";
        String packageName = getPackageName();
        // Builds a full name such as "<package>:layout/st_activity_splash". getIdentifier returns
        // 0 when no such layout exists.
        int layout = this.getResources().getIdentifier(packageName + ":layout/" + activityName, null, null);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(layout, null );
        setContentView(view);

        navigationBar = new NavigationBar(this);

        // The 752 by 1624 design size is the reference for every ratio-based call below.
        ScreenUtil.init(this, 752.0F, 1624.0F, 2.0F);
        //移动logo及遮罩层坐标
        RelativeLayout rlLogo = findViewById(this.getResources().getIdentifier("RlLogo", "id", this.getPackageName()));
        ScreenUtil.setLayoutParamsByRatio(rlLogo, 240, 0, 0, 0);

        RelativeLayout rlLogoShader = findViewById(this.getResources().getIdentifier("shader", "id", this.getPackageName()));
        ScreenUtil.setLayoutParamsByRatio(rlLogoShader, 240, 0, 0, 0);

        final ImageView ivLogo = findViewById(this.getResources().getIdentifier("IvLogo", "id", this.getPackageName()));

        final GifDrawable gifDrawable;
        // Width 752 matches the design width, so the logo keeps its 752:1111 aspect while filling
        // the screen width.
        ScreenUtil.setImageSizeByWidth(ivLogo, 752, 1111);

        // This cast requires the layout to give IvLogo a GifDrawable. With no drawable the value
        // is null, and the thread falls back to a one-second wait.
        gifDrawable = (GifDrawable) ivLogo.getDrawable();

        // Sleeps off the UI thread, e.g. a 2400 ms GIF delays navigation by about 2.4 s without
        // freezing the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gifDrawable != null) {
                        Thread.sleep(gifDrawable.getDuration());
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                // Reached even after an interrupt, so the splash still moves on.
                gotoMainActivity();
            }
        }).start();
    }

    private void gotoMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips navigation if the splash was already closed during the wait, such as by
                // the relaunch guard or a back press.
                if (isFinishing()) return;
                STRouterUtil.getRouter().startSTMainActivity(STSplashActivity.this);
                STActivityManager.getInstance().finishActivity(STSplashActivity.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks for a collection once the splash's views and GIF are released.
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //头条统计回调
        ByteDanceDelegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //头条统计回调
        ByteDanceDelegate.onPause(this);
    }

    private void tryRecycleAnimationDrawable(){
        try {
            if(animationDrawable != null){
                animationDrawable.stop();
                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    Drawable frame = animationDrawable.getFrame(i);
                    if (frame instanceof BitmapDrawable) {
                        ((BitmapDrawable)frame).getBitmap().recycle();
                    }
                    frame.setCallback(null);
                }
                animationDrawable.setCallback(null);
                animationDrawable = null;
            }
        } catch (Exception e) {
            LogUtil.print("recycle animation error:" + e.toString());
        }
    }

    private int getFrameAnimationDuration() {
        return 0;
    }
}
