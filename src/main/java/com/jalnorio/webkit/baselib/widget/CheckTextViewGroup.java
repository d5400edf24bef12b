/*
 * Shows an array of strings as CheckTextView chips in rows of up to seven and reports the checked
 * texts to a listener. setChooseModelAndContent stores the strings and the selection mode, then
 * calls updateLayout, which clears checkTextViewContainer and the row container, inflates one chip
 * layout per string and wires its click handler. A click in single-selection mode unchecks every
 * chip before toggling the tapped one. In either mode, getCheckResult then joins the checked texts
 * with '|' in display order and passes them, with a non-empty flag, to controllerListener if one
 * is set.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckTextViewGroup extends RelativeLayout {

    /**
     * Each group instance holds its own listener; setting it on one group does not affect others.
     */
    private CheckedListener controllerListener;

    public interface CheckedListener {
        void commitResult(boolean hasResult, String result);
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mRootView;
    private LinearLayout mLlCheckTextView;

    /**
     * Holds the chips in content order and is rebuilt by every updateLayout; getCheckResult and
     * resetCheckTextView walk it.
     */
    private List<CheckTextView> checkTextViewContainer = new ArrayList();

    public CheckTextViewGroup(Context context) {
        super(context);
        initGroup(context);
    }

    public CheckTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGroup(context);
    }

    public CheckTextViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGroup(context);
    }

    private void initGroup(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children to the group and returns the
        // group itself.
        mRootView = mLayoutInflater.inflate(R.layout.mo_wtybaselibkit_checkgroup_layout,this);
        mLlCheckTextView = (LinearLayout)mRootView.findViewById(R.id.ll_checkTextView);
    }

    public String getCheckResult(){
        String result = "";
        if(checkTextViewContainer.size()>0){
            for(int j=0;j<checkTextViewContainer.size();j++){
                if(checkTextViewContainer.get(j).isChecked()){
                    // The separator goes only before later entries: checked "A" and "C" give
                    // "A|C", and no checked chip gives an empty string.
                    if (!TextUtils.isEmpty(result)){
                        result += "|";
                    }
                    result+=checkTextViewContainer.get(j).getText();
                }
            }
        }
        return result;
    }

    public void resetCheckTextView(){
        if(checkTextViewContainer.size()>0){
            for(int j=0;j<checkTextViewContainer.size();j++){
                // setChecked only changes the look, so a reset does not notify the listener.
                checkTextViewContainer.get(j).setChecked(false);
            }
        }
    }

    public void setCheckedListener(CheckedListener listener){
        controllerListener = listener;
    }

    private String[] content;
    private boolean singleSelection;

    /**
     * content must be non-null; a null array throws inside updateLayout, which catches it after
     * clearing, leaving one empty row.
     */
    public void setChooseModelAndContent(boolean singleSelection,String[] content){
        this.singleSelection = singleSelection;
        this.content = content;
        updateLayout();
    }

    public void updateLayout(){
        try{
            final int CHECKTEXTVIEW_COUNTS_ONELINE = 7;
            int checkTextViewcountsOneLine = 0;
            checkTextViewContainer.clear();
            mLlCheckTextView.removeAllViews();
            LinearLayout llRow = new LinearLayout(mContext);
            llRow.setOrientation(LinearLayout.HORIZONTAL);
            llRow.setWeightSum(5);
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same row and item params are reused for every row and chip: 15 dp above each row
            // and 20 dp to the left of each chip.
            rowLayoutParams.setMargins(0, DisplayUtils.dp2px(mContext,15), 0, 0);
            item.setMargins(DisplayUtils.dp2px(mContext,20), 0, 0, 0);
            mLlCheckTextView.addView(llRow,rowLayoutParams);

            for(int i=0;i<content.length;i++){
                // Example: ten strings put seven chips in the first row; at index 7 the counter
                // reaches 7, a new row starts, and it takes the last three.
                if (checkTextViewcountsOneLine == CHECKTEXTVIEW_COUNTS_ONELINE) {
                    llRow = new LinearLayout(mContext);
                    llRow.setOrientation(LinearLayout.HORIZONTAL);
                    mLlCheckTextView.addView(llRow,rowLayoutParams);
                    checkTextViewcountsOneLine = 0;
                }
                if (checkTextViewcountsOneLine < CHECKTEXTVIEW_COUNTS_ONELINE) {
                    LinearLayout rl_item = (LinearLayout) mLayoutInflater.inflate(R.layout.mo_wtybaselibkit_checktextview_layout,
                            null);
                    llRow.addView(rl_item,item);
                    checkTextViewcountsOneLine++;
                    // Final so the click listener can capture this chip.
                    final CheckTextView checkTextView = (CheckTextView)rl_item.findViewById(R.id.checkTextView);
                    checkTextView.setText(content[i]);
                    checkTextViewContainer.add(checkTextView);
                    checkTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reset then toggle means that in single mode a tap always leaves
                            // exactly the tapped chip checked, even when it was already the
                            // checked one.
                            if(singleSelection){
                                resetCheckTextView();
                                checkTextView.toggle();
                            } else {
                                checkTextView.toggle();
                            }
                            if(controllerListener != null){
                                String result = getCheckResult();
                                controllerListener.commitResult(!TextUtils.isEmpty(result),result);
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            // A failure part-way leaves whatever rows were already built.
            e.printStackTrace();
        }
    }
}
