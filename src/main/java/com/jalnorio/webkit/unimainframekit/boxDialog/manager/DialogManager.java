/*
 * Lazily created singleton that creates and shows CustomDialog instances and keeps a reference to
 * the last one, so that hideCustomDialog can dismiss it later. Both show and hide go through the
 * same stored field.
 */
package com.jalnorio.webkit.unimainframekit.boxDialog.manager;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.boxDialog.CustomDialog;
import com.jalnorio.webkit.unimainframekit.boxDialog.bean.CustomDialogBean;

public class DialogManager {

    private static DialogManager instance;
    private Context mContext;
    private CustomDialog mCustomDialog;

    private DialogManager(Context context){
        this.mContext = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     * Creation is not synchronized.
     */
    public static DialogManager getInstance(Context context){
        if(instance == null){
            instance = new DialogManager(context);
        }
        return instance;
    }

    public void hideCustomDialog(){
        if(mCustomDialog!=null){
            mCustomDialog.dismiss();
        }
    }

    public void showCustomDialog(CustomDialogBean infoBean){
        Bundle bundle = new Bundle();
        // The key "INFO" must match the one CustomDialog.onCreateDialog reads.
        bundle.putSerializable("INFO", infoBean);
        mCustomDialog = CustomDialog.newInstance(bundle);
        // BaseConstants.fragmentManager must be set before this call. getTag() is read before
        // show, so the tag is null at this point.
        mCustomDialog.show(BaseConstants.fragmentManager, mCustomDialog.getTag());
    }
}
