package com.zaldevo.imooc.ui.base;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.weblog.JalnorioLog;
import com.zaldevo.base.weblog.JalnorioLogParams;

/**
 * Base fragment that reports page start and end to MobclickAgent under the simple class name, plus
 * JalnorioLog for names in LOG_LIST.
 */
public class MCBaseV4Fragment extends Fragment {

	public String getClassName(){
		return this.getClass().getSimpleName();
	}

    @Override
    public void onPause() {
        super.onPause();
        // The end call uses the same name as onResume so each start and end pair up.
        String name = this.getClassName();
        MobclickAgent.onPageEnd(name);
        //埋点
        if (JalnorioLogParams.LOG_LIST.contains(name)) {
            JalnorioLog.EndAnalyze(this.getActivity(), name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = this.getClassName();
        MobclickAgent.onPageStart(name);
        MCLog.e(this.getClassName(), "启动");
        //埋点
        if (JalnorioLogParams.LOG_LIST.contains(name)) {
            JalnorioLog.LoadAnalyze(this.getActivity(), name);
        }
    }
}
