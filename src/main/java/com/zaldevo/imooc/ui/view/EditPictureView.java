/*
 * A square picture thumbnail that inflates its own item layout and sizes its picture area to 30%
 * of the screen width. The caller supplies the bitmap through setImageBitmap and may store an
 * original and a compressed file path alongside it. The bitmap is kept as the image view's tag, so
 * the delete button and recycleBitmap can reach and free it. Pressing delete frees the bitmap and
 * hides the whole view.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.zaldevo.mooc.R;

import com.jalnorio.univideoplayerkit.utils.MCResolution;

/**
 * 图片录入编辑控件的类
 */
public class EditPictureView extends RelativeLayout {

    /**
     * Holds whatever path the caller sets; the view itself never reads it.
     */
    private String orgPath;
    private String compressPath;
    private ImageView del_pic;
    private ImageView show_pic;
    private RelativeLayout root_content;
    private RelativeLayout layout_2 = null;

    public EditPictureView(Context context) {
        super(context);
        initView(context);
    }

    public EditPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor clears the will-not-draw flag; the other two leave the
        // RelativeLayout default.
        setWillNotDraw(false);
        initView(context);
    }

    public EditPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        if(layout_2==null){
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the root attaches the layout's children to this view.
            layout_2 = (RelativeLayout) mInflater.inflate(R.layout.pic_item_layout, this);
        }
        root_content = (RelativeLayout) layout_2.findViewById(R.id.root_content);
        show_pic = (ImageView) layout_2.findViewById(R.id.show_pic);
        del_pic = (ImageView) layout_2.findViewById(R.id.del_pic);
        del_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frees the bitmap first, then hides the view with GONE, so it stops taking layout
                // space.
                recycleBitmap();
                EditPictureView.this.setVisibility(GONE);
            }
        });
        //计算屏幕宽度
        MCResolution resolution = MCResolution.getInstance(context);
        int scWidth = resolution.getDevWidth(context);
        LayoutParams lp = (LayoutParams)root_content.getLayoutParams();
        // Width and height get the same value, so the picture area is square; on a 1080-pixel-wide
        // screen, 1080 * 0.3 = 324 pixels per side.
        lp.width = lp.height = (int) (scWidth * 0.3);
        this.setLayoutParams(lp);
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getOrgPath() {
        return orgPath;
    }

    //回收内存
    public void recycleBitmap(){
        // The bitmap is stored as the tag by setImageBitmap; it is null until that has been
        // called, and then nothing is recycled.
        Bitmap tag = (Bitmap) show_pic.getTag();
        if(tag!=null)
            tag.recycle();
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // The tag must be set along with the image so that recycleBitmap can find the same bitmap
        // later.
        show_pic.setTag(bitmap);
        show_pic.setImageBitmap(bitmap);
        del_pic.setVisibility(VISIBLE);
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }
}
