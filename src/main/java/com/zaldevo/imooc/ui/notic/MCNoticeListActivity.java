/*
 * Shows a paged list of course notices for the courseId given in the starting intent, fetching
 * each page through MCStudyService and drawing rows with a QuickAdapter. Tapping a notice raises
 * its local read count, reports the read to the service and opens the detail screen for a result.
 * A result code of 200 on return redraws the list so the new count shows. A non-empty first page
 * clears the adapter and is also written to the local notice store under the course id.
 */
package com.zaldevo.imooc.ui.notic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.whatydb.dao.base.NoticDao;
import com.zaldevo.imooc.ui.base.MCBaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MCNoticeListActivity extends MCBaseListActivity {
	
	private MCStudyService service;
	private String courseId;

	@Override
	public void doAfterItemClick(Object obj) {
		// The read count is raised on the list item itself before the detail screen opens, so the
		// row shows the new value once notifyDataSetChanged runs in onActivityResult.
		MCNotice notice = (MCNotice) obj;
		Intent intent = new Intent(this,MCNoticeDetailActivity.class);
		intent.putExtra("MCNotice", notice);
		notice.setReadCount(notice.getReadCount() + 1);
		service.makeNoticeState(notice.getId(), new MCAnalyzeBackBlock() {
			
			@Override
			public void OnAnalyzeBackBlock(int responseCode,
					MCServiceResult result, List reList) {
				if(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS.equals(result.getResultCode())){
					
				}
			}
		}, this);
		startActivityForResult(intent,0);
	}

	@Override
	public void doSomethingWithResult(List result) {
		// Only a non-empty first page clears the adapter and refreshes the local store; later
		// pages and an empty first page leave both as they are.
		if(mCurrentPage == 1){
			if(result.size()>0){
				adapter.clear();
				try {
					NoticDao dao = new NoticDao();
					List<MCNotice> notices= new ArrayList<MCNotice>();
					notices.addAll(result);
					// Storage errors are only printed, so a failed save never stops the list from
					// showing the page.
					dao.updateNotices(notices, courseId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

	@Override
	public void initAdapter() {
		// Every image in a notice body is drawn as the same icon, enlarged by 10 pixels in width
		// and height; for a 40x40 icon the bounds become 0,0 to 50,50.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {  
            @Override  
            public Drawable getDrawable(String source) {  
            	Drawable drawable = getResources().getDrawable(R.drawable.img_ico);  
            	
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth()+10,  
                        drawable.getIntrinsicHeight()+10);  

                return drawable;  
            }  
  
        };
		
		adapter = new QuickAdapter<MCNotice>(this,R.layout.item_notic_list) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCNotice item) {
				helper.setText(R.id.tv_time, item.getUpdateDate());
				helper.setText(R.id.tv_look_count, "浏览: "+item.getReadCount()+" 次");
				helper.setText(R.id.tv_title, item.getTitle());
				Spanned htmlSpan = Html.fromHtml(item.getNote(),imgGetter,null);
				// drop the object-replacement characters left where images were
				((TextView)helper.getView(R.id.tv_desc)).setText(htmlSpan.toString().replaceAll("\ufffc", ""));
				// The top marker shows only when isTop is exactly "1"; any other value, null
				// included, hides it.
				helper.setVisible(R.id.iv_top, "1".equals(item.getIsTop()));
			}
		};
	}

	@Override
	public String getNoDataTip() {
		return "通知列表为空";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(200 == resultCode){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so any requestData call made during the
		// base setup finds them set.
		if(getIntent() != null){
			courseId = getIntent().getStringExtra("courseId");

		}
		service = new MCStudyService();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestData() {
		
		service.getNoticeList(courseId, mCurrentPage, this, this);
	}

	@Override
	public String getFunctionTitle() {
		return "课程通知";
	}
}
