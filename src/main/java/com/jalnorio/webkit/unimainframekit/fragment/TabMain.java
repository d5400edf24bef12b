/*
 * Hosts a set of tabs, each a BrowserFragment for one URL taken from the config JSON saved in
 * shared preferences, inside a child container with a bottom tab bar built from the same list.
 * onViewCreated runs the steps in order: it registers the global back handler, loads the config
 * and theme colour, and starts the Sonic engine with pre-created sessions once storage write
 * permission is held. It then builds the toolbar, the fragments and the tab bar. setIndexSelected
 * switches tabs by hiding the current fragment and adding or showing the target, with mIndex
 * tracking the visible one. Back presses arrive through a key listener on the root view and go to
 * onKeyDown, which pops the shared screen stack or lets the browser tab handle them before a
 * double-press exit.
 */
package com.jalnorio.webkit.unimainframekit.fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.KeyBackEventHandler;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.BasicConfigBean;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

import java.util.ArrayList;

public class TabMain extends BaseFragment implements KeyBackEventHandler{
    /**
     * onRequestPermissionsResult matches this code to tell the storage request from others, which
     * it passes to super.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE=1;//请求开始sonic引擎
    /**
     * Position of the visible tab; it starts at 0, which matches the fragment initFragment adds
     * first.
     */
    private int mIndex;
    /**
     * One fragment per config entry in the same order as baseConfigBeans, so a tab's position in
     * the bar is also its index here.
     */
    private Fragment[] mFragments;
    private ArrayList<BasicConfigBean> baseConfigBeans = new ArrayList<>();
    /**
     * Applied only when it is '#' plus six characters, for example "#FF8800"; otherwise the
     * toolbar and selected tab keep their default colours.
     */
    private String themeColor;//底部标签主题色
    private LinearLayout ll_rbtn_contain;
    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private View mToolBar_line;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime=0;
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Returning false for volume keys leaves them unconsumed, so the system still changes
            // the volume.
            if(i == KeyEvent.KEYCODE_VOLUME_UP
                    ||i == KeyEvent.KEYCODE_VOLUME_DOWN
                    ||i == KeyEvent.KEYCODE_VOLUME_MUTE){
                return false;
            }
            // Every other key's ACTION_DOWN is forwarded as KEYCODE_BACK to whichever handler
            // BaseTools holds, and returning true consumes it; ACTION_UP falls through and returns
            // false.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                //按下事件
                BaseTools.getInstance().keyBackEventHandler.onKeyDown(KeyEvent.KEYCODE_BACK,keyEvent);
                return true;
            }
            return false;
        }
    };
    /**
     * Stores the bundle as the fragment arguments so it survives recreation.
     */
    public static TabMain getInstance(Bundle bundle) {
        TabMain tabMain = new TabMain();
        tabMain.setArguments(bundle);
        return tabMain;
    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtymainframekit_replace_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first instance registers itself; an existing handler is kept.
        if(BaseTools.getInstance().keyBackEventHandler==null){
            BaseTools.getInstance().setKeyBackEventHandler(this);
        }
        // Must run first because the Sonic sessions, fragments and tab bar all read
        // baseConfigBeans and themeColor.
        initData();
        if(hasPermission()){
            initSonicEngine();
        }else {
            requestPermission();
        }
        initView();
        initFragment();
        initBottom_navigation_bar();
    }
    /**
     * Below API 23 permissions are granted at install, so the check is treated as passed.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            return  getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
    private void requestPermission() {
        //判断当前Android版本>=23
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            //请求写SD卡权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
        }
    }
    private void initData() {
        // Both values use null as the default when their key ("CONFIG" or "THEMECOLOR") is absent.
        String config = SharedPreferencesUtil.getStringData(getActivity(),"CONFIG",null);
        themeColor = SharedPreferencesUtil.getStringData(getActivity(),"THEMECOLOR",null);
        baseConfigBeans = DataFactory.jsonToArrayList(config,BasicConfigBean.class);
    }
    private void initSonicEngine() {
        // The engine is created once per process; later calls reuse the existing instance.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity()), new SonicConfig.Builder().build());
        }
        // 为每个有效的标签URL预创建会话
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);
        for(int i = 0;i<baseConfigBeans.size();i++){
            // Entries whose URL fails isValid get no pre-created session but still get a tab and a
            // fragment.
            if(BaseTools.getInstance().isValid(baseConfigBeans.get(i).getTabURL())){
                SonicEngine.getInstance().preCreateSession(baseConfigBeans.get(i).getTabURL(), builder.build());
            }
        }

    }
    private void initView() {
        mToolBar = rootView.findViewById(R.id.toolbar);
        mToolBar_back = rootView.findViewById(R.id.iv_back);
        mToolBar_line = rootView.findViewById(R.id.view_line);
        mToolBar_finish = rootView.findViewById(R.id.iv_finish);
        mToolBar_title = rootView.findViewById(R.id.toolbar_title);
        mToolBar_more = rootView.findViewById(R.id.iv_more);

        mToolBar_back.setVisibility(View.GONE);
        mToolBar_line.setVisibility(View.GONE);
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        if (themeColor.startsWith("#") && themeColor.length() == 7){
            mToolBar.setBackgroundColor(Color.parseColor(themeColor));
        }
       mToolBar.setVisibility(View.GONE);
    }

    private void initFragment() {
        mFragments = new Fragment[baseConfigBeans.size()];
        for(int i = 0;i<baseConfigBeans.size();i++){
            Bundle bundle = new Bundle();
            bundle.putString("url_key", baseConfigBeans.get(i).getTabURL());
            mFragments[i] = BrowserFragment.getInstance(bundle);
        }

        // Only the first tab's fragment is added now; the others are added the first time they are
        // selected.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.add(R.id.fl_content, mFragments[0],mFragments[0].getTag());
        ft.addToBackStack(mFragments[0].getClass().getSimpleName());
        ft.commit();

    }

    private void initBottom_navigation_bar() {
       ll_rbtn_contain = rootView.findViewById(R.id.ll_rbtn_contain);
       // With a single tab the bar is hidden and setIndexSelected is never called, so fragment 0
       // stays shown and mIndex stays 0.
       if(baseConfigBeans.size()<=1){
           ll_rbtn_contain.setVisibility(View.GONE);
       }else {
           for(int i=0;i<baseConfigBeans.size();i++){
               RelativeLayout view =  (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.mo_wtymainframekit_tab_bottom_layout,null);
               final ImageView iv_tab = view.findViewById(R.id.iv_tab);
               final TextView tv_tab = view.findViewById(R.id.tv_tab);
               // Icons are looked up by the tab icon name plus "_default_bg"; the selected state
               // uses "_select_bg" tinted with the theme colour.
               iv_tab.setImageResource(BaseTools.getInstance().getMipmapResource(getActivity(),baseConfigBeans.get(i).getTabIcon()+"_default_bg"));
               tv_tab.setTextColor(getActivity().getResources().getColor(R.color.colorDefult));
               tv_tab.setText(baseConfigBeans.get(i).getTabName());
               // Final copy so each click listener keeps its own loop index.
               final int index = i;
               view.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       setIndexSelected(index);
                   }
               });
               // Zero width with weight 1 splits the bar equally among the tabs.
               LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
               ll_rbtn_contain.addView(view,layoutParams);
           }
           // Index 0 equals the starting mIndex, so this call only restyles the tabs and commits
           // no transaction.
           setIndexSelected(0);
       }
    }

    /**
     * Views are found by child position, which matches config order because the tab bar adds them
     * in a loop; the selected tab is recoloured only when the theme colour is valid.
     */
    public void setTabDefult(int index ){
        for(int i=0;i<baseConfigBeans.size();i++){
            RelativeLayout view =  (RelativeLayout) ll_rbtn_contain.getChildAt(i);
            TextView tv_tab = view.findViewById(R.id.tv_tab);
            ImageView iv_tab = view.findViewById(R.id.iv_tab);
            if(i == index){
                mToolBar_title.setText(baseConfigBeans.get(i).getTabName());
                if (themeColor.startsWith("#") && themeColor.length() == 7){
                    tv_tab.setTextColor(Color.parseColor(themeColor));
                    iv_tab.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(getActivity(),baseConfigBeans.get(i).getTabIcon()+"_select_bg",themeColor));
                }
            }else {
                tv_tab.setTextColor(getActivity().getResources().getColor(R.color.colorDefult));
                iv_tab.setImageResource(BaseTools.getInstance().getMipmapResource(getActivity(),baseConfigBeans.get(i).getTabIcon()+"_default_bg"));
            }
        }
    }
    /**
     * Restyling runs before the early return, so reselecting the current tab still refreshes the
     * tab styles.
     */
    public void setIndexSelected(int index) {
        setTabDefult(index);
        if (mIndex == index) {
            return;
        }

        FragmentTransaction ft =  getChildFragmentManager().beginTransaction();

        // Example: going from tab 0 to tab 2 the first time hides 0, then adds and shows 2 with a
        // back stack entry; going back later to 0 hides 2 and shows 0 without a new entry.
        ft.hide(mFragments[mIndex]);
        if (!mFragments[index].isAdded()) {
            Fragment fragment =  mFragments[index];
            ft.add(R.id.fl_content, fragment,fragment.getTag()).show(fragment);
            ft.addToBackStack(fragment.getTag());
        } else {
            Fragment fragment = mFragments[index];
            ft.show(fragment);
        }

        ft.commit();
        mIndex = index;
        mToolBar_title.setText(baseConfigBeans.get(index).getTabName());
        // Focus is requested again so the root view keeps receiving key events after the switch.
        initKeyBackListener();
    }
    @Override
    public void onResume() {
        super.onResume();
        initKeyBackListener();
    }

    /**
     * A View.OnKeyListener only receives keys while its view has focus, hence the
     * focusable-in-touch-mode and requestFocus calls.
     */
    private void initKeyBackListener(){
        if(rootView!=null){
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(backlistener);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible tab's fragment, used when no deeper screen is on the shared stack.
        BrowserFragment fragment = (BrowserFragment)mFragments[mIndex];
       if(keyCode == KeyEvent.KEYCODE_BACK){
           // With more than one entry, the current screen gets the key first through
           // FragmentKeyDown and then onBack; if neither consumes it, the top screen is popped.
           if(ConstantConfig.fragmentManager.getBackStackEntryCount()>1){
               try{
                   FragmentKeyDown screen = (FragmentKeyDown) BaseConstants.currentScreen;
                   if(screen!=null&&screen.onFragmentKeyDown(keyCode, event)){
                       return true;
                   }
               }catch(ClassCastException c){

               }
               // Reached also when the current screen does not implement FragmentKeyDown, because
               // the cast failure is caught and ignored.
               BaseFragment currentScreen = BaseConstants.currentScreen;
               if(currentScreen!=null){
                   boolean flage = currentScreen.onBack();
                   if(flage){
                       return flage;
                   }
               }
               ScreenManager.pullScreen();
           }
           else{
               if(fragment!=null){
                   if(fragment==null){
                       return true;
                   }
                   // The browser tab gets the back key before the exit logic and stops it when it
                   // returns true.
                   boolean flage = fragment.onFragmentKeyDown(keyCode,event);
                   if(flage){
                       return flage;
                   }
                   if (keyCode== KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
                       //退出程序
                       if (System.currentTimeMillis()-exitTime>2000) {
                           Toast.makeText(BaseConstants.mainActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                           exitTime=System.currentTimeMillis();
                       }else{
                           if(Tools.getInstance().listener!=null){
                               Tools.getInstance().listener.onKeyback();
                           }
                       }
                       return true;
                   }
               }else{
                   if (keyCode== KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
                       //退出程序
                       if (System.currentTimeMillis()-exitTime>2000) {
                           Toast.makeText(BaseConstants.mainActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                           exitTime=System.currentTimeMillis();
                       }else{
                           if(Tools.getInstance().listener!=null){
                               Tools.getInstance().listener.onKeyback();
                           }
                       }
                       return true;
                   }
               }
           }
       }

        // Every other key is reported as handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the superclass.
        if (PERMISSION_REQUEST_CODE_STORAGE== requestCode) {
            // This assumes grantResults is not empty. A denial asks for the permission again right
            // away, so the prompt repeats until the user grants it; once the user has chosen not to
            // be asked again, the system denies at once and the tabs stop asking.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //调用用sonic加速本地地址
                initSonicEngine();
            }else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Reinstalls the root view key listener when the base library asks for it.
     */
    @Override
    public void setOnKeyDown() {
        initKeyBackListener();
    }
}
