/*
 * Full-screen viewer for one picture named by the intent extras "url" and "name", loaded by Glide
 * into a PhotoView under a themed title bar with back and save buttons. dispatchTouchEvent hands
 * every touch to the registered listeners before normal dispatch; the one set up in initListener
 * toggles the title bar with a 300 ms slide on each press and tracks short vertical swipes. Saving
 * draws the PhotoView into a bitmap, halves it, writes it as a time-named JPEG under DCIM and adds
 * it to the media store, after the write permission is checked or requested.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.downloadresourse.photoview.photo.PhotoView;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImagePageActivity extends Activity implements View.OnClickListener {
    PhotoView mPhotoView;
    private ImageView iv_download;
    private ImageView iv_back;
    private TextView mTvName;
    private String url = "";
    private String title = "";
    RelativeLayout titlebar_ll;

    // 是否隐藏TopBar的状态，默认显示
    private boolean mIsTitleHide = false;
    // 当前是否正在动画中
    private boolean mIsAnim = false;
    /**
     * Last touch position, updated on press and on every move, so each move is compared with the
     * previous event rather than with the press.
     */
    private float lastX = 0;
    private float lastY = 0;
    private boolean isTouch;
    private FileDisplayActivity.MyOnTouchListener myOnTouchListener;
    /**
     * Typed with FileDisplayActivity's listener interface, so registered listeners must implement
     * that type.
     */
    private ArrayList<FileDisplayActivity.MyOnTouchListener> onTouchListeners = new ArrayList<FileDisplayActivity.MyOnTouchListener>(10);
    private boolean isDown = false;
    private boolean isUp = false;
    /**
     * Tracks whether the title bar is shown; each press flips it and picks the matching animation.
     */
    private boolean isShow=true;
    // 隐藏顶部标题栏
    @SuppressLint("NewApi")
    private void HideCell() {
        // The slide distance is the bar's measured height, so the bar moves fully above its place;
        // before the first layout that height is zero and nothing moves.
        int topHideHeight = titlebar_ll.getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translation_y = ObjectAnimator.ofFloat(titlebar_ll, "translationY", 0f, -topHideHeight);
        animatorSet.playTogether(translation_y);
        animatorSet.setDuration(300).start();
        // Clears the animation flag after 300 ms, the same length as the animation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mIsAnim = false;
            }
        }, 300);
    }

    // 显示顶部标题栏
    @SuppressLint("NewApi")
    private void ShowCell() {
        int topHideHeight = titlebar_ll.getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        // Reverse of HideCell: slides from one bar height above back to its resting position.
        ObjectAnimator translation_y = ObjectAnimator.ofFloat(titlebar_ll, "translationY", -topHideHeight, 0f);
        animatorSet.playTogether(translation_y);
        animatorSet.setDuration(300).start();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mIsAnim = false;
            }
        }, 300);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every listener sees the event first, but their return values are ignored, so none can
        // consume it.
        for (FileDisplayActivity.MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);
        }


        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(FileDisplayActivity.MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public interface MyOnTouchListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }

    public void onClick(View v) {
        int gl=v.getId();
        if(gl==R.id.iv_download){
            checkPermission();
        }else if(gl==R.id.iv_back){
            finish();
        }

    }
    private void checkPermission() {
        // Read and write are both requested, while only write is checked; request code 1 is the
        // one onRequestPermissionsResult looks for.
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //检测是否有写的权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
        } else {
            // Saves at once when permission is already granted; otherwise the save waits for the
            // user's answer in onRequestPermissionsResult.
            SaveBitmapFromView(mPhotoView);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The save is tried whatever the answer: from Android 11 on a picture can be written to
        // DCIM without this permission, which is then never granted.
        if (requestCode == 1) {
            SaveBitmapFromView(mPhotoView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_img);

        // Falls back to "#21C761" whenever the configured colour is not a 7-character string
        // starting with '#'.
        String themeColor = BaseConstants.THEMECOLOR_STRING;
        if (!((themeColor.startsWith("#") && themeColor.length() == 7))) {
            themeColor = "#21C761";
        }

        url = getIntent().getStringExtra("url");//接收传输来的图片
        title = getIntent().getStringExtra("name");//接收传输来的图片名称
        mPhotoView = (PhotoView) findViewById(R.id.img1);
        mTvName = findViewById(R.id.tv_name);
        mTvName.setText(title);

        titlebar_ll=findViewById(R.id.titlebar_ll);
        titlebar_ll.setBackgroundColor(Color.parseColor(themeColor));
        iv_download = findViewById(R.id.iv_download);
        iv_back = findViewById(R.id.iv_back);
        iv_download.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mPhotoView.enable();
        // The saved picture is later taken from what this view draws, not from the file at url.
        Glide.with(this)
                .load(url)
                .crossFade()
                .into(mPhotoView);

        initListener();
    }

    private void initListener() {
        // Adapts the private handler below to the listener type the list holds.
        myOnTouchListener = new FileDisplayActivity.MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return dispathTouchEvent(event);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);
    }

    // 按下时切换标题栏显隐，滑动时记录上下滑动状态
    private boolean dispathTouchEvent(MotionEvent event) {
        float y;
        float x;
        boolean yMove;
        float yabs;
        float xabs;
        switch (event.getAction()) {
            // Every press toggles the bar, including the start of a drag or a pinch.
            case MotionEvent.ACTION_DOWN:
                y = event.getY();
                x = event.getX();
                lastX = x;
                lastY = y;
                if (isShow) {
                    HideCell();
                    isShow = false;
                } else {
                    ShowCell();
                    isShow = true;

                }
                break;
            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                x = event.getX();
                // Example: a move from y=400 to y=380 with x unchanged gives yabs 20 > 12, xabs 0
                // < 8 and yMove false (upward), so with the bar state not hidden isUp becomes true
                // and mIsTitleHide flips; a later downward move of more than 12 sets isDown.
                yabs = Math.abs(y - lastY);
                xabs = Math.abs(x - lastX);
                yMove = y > lastY;
                lastY = y;
                lastX = x;
                if (xabs < 8 && yabs > 12 && !mIsTitleHide && !yMove) {
                    isUp = true;
                } else {
                    isUp = false;
                }
                if (xabs < 8 && yabs > 12 && mIsTitleHide && yMove) {
                    isDown = true;
                } else {
                    isDown = false;
                }
                if (isUp || isDown) {
                    // These flags only flip state; no animation is started from a swipe.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;
                }
                break;
        }
        // Always false, and dispatchTouchEvent ignores the result anyway.
        return false;
    }

    //将View转化为Bitmap并保存
    public void SaveBitmapFromView(View view) {
        // Uses the view's current size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Laid out at the origin with its own size so drawing starts at the bitmap's top-left
        // corner.
        view.layout(0, 0, w, h);
        view.draw(c);
        Matrix matrix = new Matrix();
        // Halves both sides with filtering, e.g. 1080 × 1920 becomes 540 × 960.
        matrix.postScale(0.5f, 0.5f);
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The 14-digit timestamp means two saves in the same second share a name, and saveBitmap
        // deletes the earlier file before writing.
        SimpleDateFormat mDateFormat     = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = mDateFormat.format(new Date());
        saveBitmap(bitmap, date+".JPEG");
    }

    //保存bitmap到本地
    public void saveBitmap(Bitmap bm, String fileName) {

        String path="";
        // One brand gets the DCIM/Camera folder; every other device writes to the DCIM root.
        if (Build.BRAND.equals("Xiaomi")){
            //小米手机
            path =Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+fileName;

        }else {
            //其他手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/"+fileName;
        }
        //文件路径
        File f = new File(path);
        //如果文件存在，则删除图片
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // JPEG quality 90; the stream is flushed and closed, and a copy is inserted into the
            // media store titled with the file name, only when compression reports success.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), fileName, null);
            }
        } catch (FileNotFoundException e) {
            // Either failure shows "保存失败" and returns before the success toast and the scan
            // broadcast.
            ToastUtils.showLong("保存失败");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            ToastUtils.showLong("保存失败");
            e.printStackTrace();
            return;
        }
        ToastUtils.showLong("保存成功");
        // 发送广播，通知刷新图库的显示
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + path)));
    }

    public void unregisterMyOnTouchListener(FileDisplayActivity.MyOnTouchListener myOnTouchListener) {
        // Removes by equality, so the same listener instance passed to registerMyOnTouchListener
        // must be given.
        onTouchListeners.remove(myOnTouchListener);
    }
}
