/*
 * Shows one forum topic's replies as a paged pull-to-refresh list, where each row can also hold a
 * "liked by" line, nested sub-replies and a like/comment bar, and one shared input panel is used
 * to reply to any row. onCreateView binds the views, and onActivityCreated runs initData, builds
 * the row adapter and asks the service for page 1. Results come back through OnAnalyzeBackBlock,
 * and the pull callbacks move mPage and request again. Likes and new comments change the row model
 * on the device, call the service, and then rebind. Timed steps run on the handler of the
 * ThemeForumInfoActivity host, so the fragment only works inside that activity.
 */
package com.zaldevo.imooc.ui.themeforum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.asyncimage.MCCacheManager;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.utils.DateUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCThemeForumreply;
import com.zaldevo.imooc.logic.model.MCforumreplyMode;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCFourmService;
import com.zaldevo.imooc.logic.service_.MCFourmServiceInterface;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.base.MCBaseV4Fragment;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.imooc.ui.view.CircleImageView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is built through a constructor that takes arguments rather than a Bundle, so the
 * lint check for fragment constructors is turned off.
 */
@SuppressLint("ValidFragment")
public class FragmentThemeForumReply extends MCBaseV4Fragment implements MCAnalyzeBackBlock,
		MCPullToRefreshView.OnFooterRefreshListener, MCPullToRefreshView.OnHeaderRefreshListener {
	
	/**
	 * "1" selects digest topics, and it also picks the no-data text in OnAnalyzeBackBlock.
	 */
	private String topicType;
	private String noteId;
	private String CourseId;
	private MCFourmServiceInterface service;
	private InputMethodManager imm;
	private QuickAdapter adapter;
	private LinearLayout ll_comment;
	private MCPullToRefreshView listView;
	/**
	 * ll_zan is the like/comment bar of the row whose menu was last tapped. ll_zan_discuss is
	 * replaced on every row bind, so it holds the nested container of the last row bound.
	 */
	private LinearLayout ll_zan,ll_zan_discuss;
	/**
	 * Page number for requestData, starting at 1. A footer pull adds one, a header pull resets it
	 * to 1, and a network failure on a later page steps it back so the next pull asks for that
	 * page again.
	 */
	private int mPage = 1;
	private int pageSize = 10;
	private String userName;
	/**
	 * Set from R.bool.istextview in initData; it chooses TextView or WebView rendering for every
	 * reply body, so it must be set before the first row binds.
	 */
	private Boolean isTextView;
	/**
	 * markType values sent by saveOrDaleteZan: save_zan when liking, delecte_zan when taking a
	 * like back.
	 */
	private String save_zan = "0";
	private String delecte_zan = "1";
	/**
	 * tv_zan is the like label of the last opened row. tv_andOne holds the "+1" view while its
	 * hide timer is pending, and the timer clears it.
	 */
	private TextView tv_zan,tv_andOne;
	/**
	 * When false, the row menu and the tap-to-reply on sub-replies are not wired, and forum_pelypy
	 * is hidden.
	 */
	private boolean forumState;//判断主题帖是否过期
	private boolean Showforum_talk;//控制显示隐藏回复
	private String hint;
	private Animation animation;
	 public ProgressBar pb_Loading;
	/**
	 * Each WebView filled by useWebView is recorded here so that onDestroy can release it.
	 */
	private List<WebView> listwebView=new ArrayList<WebView>();

	private FragmentThemeForumReply() {
		
	}

	/**
	 * 
	 * @param topicType
	 *            主题帖类型（1：精品主题）
	 * @param noteId
	 *            主题帖Id
	 * @param CourseId
	 *            课程Id
	 */
	public FragmentThemeForumReply(String topicType, String noteId,
			String CourseId,boolean forumState,String hint) {
		// These values are held only in fields, so they exist only on instances built through this
		// constructor.
		this.topicType = topicType;
		this.noteId = noteId;
		this.CourseId = CourseId;
		this.forumState=forumState;
		this.hint=hint;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the XML root are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.themeforum_reply, null);
		listView = (MCPullToRefreshView) view.findViewById(R.id.listview);
		ll_comment = (LinearLayout) view.findViewById(R.id.forum_reply);
		pb_Loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		// Registers this fragment for both pull directions; the callbacks change mPage and reload.
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must run before any row binds, because convert reads isTextView, Showforum_talk and
		// userName.
		initData();
		// Binds one MCThemeForumreply per row: body, author, time, avatar and digest mark, then a
		// nested container with an optional "liked by" line followed by one view per sub-reply.
		adapter = new QuickAdapter(getActivity(),
				R.layout.items_vp_fragment) {
			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {
				final MCThemeForumreply reply = (MCThemeForumreply) item;
				final BaseAdapterHelper viewHelper = helper;
				final MCThemeForumreply forumreply = reply;
				useTextViewOrWebView(helper, reply.getBody());
				helper.setText(R.id.user_name, reply.getNickName());
				helper.setText(R.id.repyly_time, reply.getTime());
				helper.setImageUrl(R.id.hand_image, reply.getHandIamgeUrl(),
		        		   MCCacheManager.getInstance().getImageLoader(), 0, 0, false, null, null);
				// The menu's tag stores the reply id the row was last bound to. Every branch below
				// hides the like/comment bar and stores the current id, so a recycled row never
				// shows a bar that was opened for another reply.
				Object object = viewHelper.getView(R.id.talk_menu)
						.getTag();
				ll_zan_discuss = (LinearLayout) viewHelper
						.getView(R.id.froum_discuss);
				// A recycled row still holds the nested views of its previous reply, so the
				// container is emptied before it is rebuilt.
				ll_zan_discuss.removeAllViews();
				if (object != null) {
					if (object instanceof String
							&& !object.equals(forumreply.getId())) {
						viewHelper.getView(R.id.forum_comments_zan)
								.setVisibility(View.GONE);
						viewHelper.getView(R.id.talk_menu).setTag(
								forumreply.getId());
					} else {
						viewHelper.getView(R.id.forum_comments_zan)
								.setVisibility(View.GONE);
						viewHelper.getView(R.id.talk_menu).setTag(
								forumreply.getId());
					}

				} else {
					viewHelper.getView(R.id.forum_comments_zan)
							.setVisibility(View.GONE);
					viewHelper.getView(R.id.talk_menu).setTag(
							forumreply.getId());
				}
				viewHelper.setVisible(R.id.forum_cream,
						forumreply.isDigest());
				LayoutInflater inflater = getLayoutInflater(getArguments());
				View forum_items_reply = inflater.inflate(
						R.layout.forum_items_reply, null);
				// 显示赞===>显示'赞'的那栏
				LinearLayout ll_forum_zan = (LinearLayout) forum_items_reply
						.findViewById(R.id.forum_like);

				// The "liked by" line reuses the forum_items_reply layout with only its forum_like
				// section shown, filled from getOtherZambiaNames.
				if (forumreply.isOtherUserZambia()) {
					ll_zan_discuss.setVisibility(View.VISIBLE);
					View forum_talk = forum_items_reply.findViewById(R.id.forum_talk);
					forum_talk.setVisibility(Showforum_talk?View.VISIBLE:View.GONE);//---------------控制显示隐藏回复
					ll_forum_zan.setVisibility(View.VISIBLE);
					TextView tv=(TextView) forum_items_reply.findViewById(R.id.forum_usernames);
					tv.setText(forumreply.getOtherZambiaNames());
					ll_zan_discuss.addView(forum_items_reply);
				} else {
					ll_zan_discuss.setVisibility(View.GONE);
					ll_forum_zan.setVisibility(View.GONE);
				}

				// 讨论
				// and回复
				if (forumreply.isComment()) {
					// number turns true after the first sub-reply. Later sub-replies get an
					// invisible comment icon, which keeps its space, and no arrow. The first one
					// also loses its arrow when a "liked by" line sits above it, so with a like
					// line and two sub-replies no arrow is shown.
					boolean number = false;
					for (final MCforumreplyMode mode : forumreply.getList()) {
						View reply_items_repyly = inflater.inflate(
								R.layout.forum_items_reply, null);
						View forum_talk = reply_items_repyly
								.findViewById(R.id.forum_talk);
						forum_talk.setVisibility(Showforum_talk?View.VISIBLE:View.GONE);//---------------控制显示隐藏回复
						reply_items_repyly.findViewById(R.id.forum_comments)
								.setVisibility((number) ? View.INVISIBLE : View.VISIBLE);
						if (number || forumreply.isOtherUserZambia()) {
							reply_items_repyly.findViewById(R.id.arrow).setVisibility(View.GONE);
						}
						number = true;
						RepleyOtherUser(reply_items_repyly, forumreply, mode);
						ll_zan_discuss.setVisibility(View.VISIBLE);
						ll_zan_discuss.addView(reply_items_repyly);
					}
				}

				// 判断是否Show点赞栏
				hasReply(viewHelper, forumreply.getZambia());

				viewHelper.getView().findViewById(R.id.forum_like)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The like/unlike choice is read from this row's label, set when
								// the menu was opened, so the menu must be opened first.
								final TextView rowZan = (TextView) viewHelper.getView().findViewById(R.id.froum_zan);
								final View rowBar = viewHelper.getView().findViewById(R.id.forum_comments_zan);
								// The label "赞" means this user has not liked the reply yet: the
								// model is marked liked, the +1 plays and save_zan is sent. Any
								// other label sends delecte_zan and resets the label.
								String tv_click_type = rowZan.getText()
										.toString();
								String otherZambiaNames=forumreply.getOtherZambiaNames();
								if("赞".equals(tv_click_type)){
									forumreply.setZambia(true);
									forumreply.setOtherUserZambia(true);
									tv_andOne=(TextView) viewHelper.getView().findViewById(R.id.froum_zan_and_one);
									andOneAnimation(tv_andOne);
									saveOrDaleteZan(forumreply.getId(),
											forumreply.getCurNum(), noteId,forumreply.getParentId(),
											save_zan);
								}else{
									saveOrDaleteZan(forumreply.getId(),
											forumreply.getCurNum(), noteId,forumreply.getParentId(),
											delecte_zan);
									forumreply.setZambia(false);
									rowZan.setText("赞");
								}
								// While a +1 view is pending, from this tap or a like within the
								// last 500 ms, the bar hides after 500 ms so the animation stays
								// visible. Otherwise it hides at once.
								if (tv_andOne != null) {
									final TextView andOne = tv_andOne;
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// 隐藏赞+1动画
											rowBar.setVisibility(View.GONE);
											andOne.setVisibility(View.GONE);
											// A later like may have replaced the field with
											// another view; only the matching view is cleared.
											if (tv_andOne == andOne) {
												tv_andOne = null;
											}
										}
									}, 500);
								} else {
									rowBar.setVisibility(View.GONE);
								}
								
								//------------更新本地点赞名单
								if(forumreply.getZambia()){
									String zambiaName= forumreply.getOtherZambiaNames();
									forumreply.setOtherZambiaNames((zambiaName!=null)?((!zambiaName.equals(""))?(zambiaName+","+userName):userName) :userName);
								}else{
									// Removes u using the list saved before this tap: a leading
									// "u," is cut, an exact "u" becomes null, a trailing ",u" is
									// cut, and otherwise ",u," becomes ",". For example "x,u,y"
									// becomes "x,y".
									forumreply.setOtherZambiaNames(otherZambiaNames.startsWith(userName + ",") ? otherZambiaNames.substring(userName.length() + 1): (otherZambiaNames.equals(userName)?null:(otherZambiaNames.endsWith("," + userName) ? otherZambiaNames.substring(0, otherZambiaNames.length() - userName.length() - 1) : otherZambiaNames.replace("," + userName + ",", ","))));//======去除名字
									// When u was the only liker, the like line and nested
									// container are hidden and isOtherUserZambia is cleared; the
									// rebind that follows rebuilds any sub-replies from the model.
									if(otherZambiaNames.equals(userName)){
										viewHelper.getView(R.id.froum_discuss).setVisibility(View.GONE);//------------隐藏嵌套容器
										forumreply.setOtherUserZambia(false);
										ll_forum_zan.setVisibility(View.GONE);//------------赞栏Id
										ll_zan_discuss.removeAllViews();
									}
								}
								localNotifyDataSetChanged();
							}
						});
				// Opens or closes the shared panel aimed at the reply's author, with no sub-reply
				// as target.
				viewHelper.getView().findViewById(R.id.forum_comments)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ll_zan.setVisibility(View.GONE);
								replyView(" 回复：" + forumreply.getNickName(), v,
										forumreply, null);
							}
						});
			}
		};

		listView.setDataAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
		requestData();
	}

	/**
	 * 显示和隐藏点赞栏
	 */
	private void hasReply(final BaseAdapterHelper viewHelper,
			final Boolean isLike) {
		// Only open topics get a working menu; each tap points ll_zan and tv_zan at this row, and
		// the like handler reads the label set here.
		if (forumState) {
			// 给回复添加事件
			viewHelper.setImageOnClickListener(R.id.talk_menu,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ll_zan = (LinearLayout) viewHelper.getView()
									.findViewById(R.id.forum_comments_zan);

							openOrCloseComment(ll_zan);
							tv_zan = (TextView) viewHelper.getView()
									.findViewById(R.id.froum_zan);
							tv_zan.setText(isLike ? "取消" : "赞");
						}
					});
		} else {
			viewHelper.setVisible(R.id.forum_pelypy, false);
		}
	}

	/**
	 * 打开和关闭点赞栏
	 */
	private void openOrCloseComment(final View forum_comments_zan) {
		// Stops any running open/close animation so that quick taps do not stack.
		forum_comments_zan.clearAnimation();
		// When closing, the view stays visible for 200 ms so the close animation can be seen. When
		// opening, it is made visible first so the open animation shows.
		if (forum_comments_zan.isShown()) {
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.close_like_comment);
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					forum_comments_zan.setVisibility(View.GONE);
				}
			}, 200);

		} else {

			forum_comments_zan.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.open_like_comment);
		}
		forum_comments_zan.setAnimation(animation);
	}

	/**
	 * 别人回复我和我回复别人
	 */
	private void RepleyOtherUser(final View forum_items_reply,
			final MCThemeForumreply forumreply, final MCforumreplyMode listReply) {
		// 我回复别人的
		LinearLayout ll_forum_context = (LinearLayout) forum_items_reply
				.findViewById(R.id.forum_context);
		ll_forum_context.setVisibility(View.VISIBLE);
		// A tap replies to the name shown in the tapped view and passes listReply as target, so
		// that sub-reply's draft is used and its id is sent as parent.
		if (forumState) {
			ll_forum_context.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String nickName = ((TextView) v
							.findViewById(R.id.user_name)).getText()
							.toString();
					replyView(" 回复：" + nickName, v, forumreply, listReply);
				}
			});
		}
		TextView user_name = (TextView) ll_forum_context
				.findViewById(R.id.user_name);
		user_name.setText(listReply.getNickName());
		ll_forum_context.findViewById(R.id.forum_pely).setVisibility(
				View.VISIBLE);// 回复
		TextView forum_pely_user_name = (TextView) ll_forum_context
				.findViewById(R.id.forum_pely_user_name);
		forum_pely_user_name.setText(listReply.getReplyNickname());// 被回复的人的名字
		forum_pely_user_name.setVisibility(View.VISIBLE);// 回复及回复的人
		CircleImageView image = (CircleImageView) ll_forum_context
				.findViewById(R.id.hand_image);
		String picFileUrl = listReply.getPicFileUrl();

		image.setImageUrl(picFileUrl);
		((TextView) ll_forum_context.findViewById(R.id.forum_pely_context_time))
				.setText(listReply.getPostTime());
		((TextView) ll_forum_context.findViewById(R.id.forum_reply_context))
				.setText(listReply.getDetail());
	}

	/**
	 * Toggles the single shared panel. If it is open, its text is saved as the draft of the target
	 * passed in (the sub-reply if given, otherwise the reply), then the panel, the bar and the
	 * keyboard are hidden. If it is closed, it opens with the hint and restores a draft.
	 */
	private void replyView(String Hint, View v,
			final MCThemeForumreply forumreply, final MCforumreplyMode forum) {
		final EditText pustCommebt = (EditText) ll_comment
				.findViewById(R.id.forum_reply_context);
		if (ll_comment.getVisibility() == View.VISIBLE) {
			String curEditext = pustCommebt.getText().toString();
			
			if (forum != null) {
				forum.setTemp_draft(curEditext);
			} else {
				forumreply.setTempDraft(curEditext);
			}
			pustCommebt.setText("");
			ll_comment.setVisibility(View.GONE);
			if (ll_zan != null) {
				ll_zan.setVisibility(View.GONE);
			}
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						0); // 强制隐藏键盘
			}
		} else {
			ll_comment.setVisibility(View.VISIBLE);

			pustCommebt.setHint(Hint);
			// A sub-reply's draft is used first, and the reply's draft only when the sub-reply has
			// none.
			if (forum != null && forum.getTemp_draft() != null) {
				pustCommebt.setText(forum.getTemp_draft());
			} else if (forumreply.getTempDraft() != null) {
				pustCommebt.setText(forumreply.getTempDraft());
			}

			pustCommebt.requestFocus();// 获取焦点 光标出现
			imm.showSoftInput(pustCommebt, InputMethodManager.SHOW_FORCED);

			final Button button = (Button) ll_comment
					.findViewById(R.id.forum_reply_pinglun);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = ll_comment;
			getHandler().sendMessageDelayed(msg, 250);

			// The listener is set again on every open, so Send always targets the latest reply and
			// sub-reply.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发送
					String detail = pustCommebt.getText().toString();
					// Whitespace-only text is refused with a toast, and the panel stays open.
					if (StringUtils.isWhiteSpace(detail)) {
						Toast.makeText(getActivity(), "输入内容不能为空！",
								Toast.LENGTH_LONG).show();
						return;
					}
					pustCommebt.setText("");

					if (forum != null) {
						forum.setTemp_draft(null);
					}
					forumreply.setTempDraft(null);

					// The new sub-reply is added to the model straight away so it shows without a
					// reload, with the target's author as the replied-to name.
					forumreply.setComment(true);
					MCforumreplyMode forumreplymode = new MCforumreplyMode();
					forumreplymode.setDetail(detail);
					forumreplymode.setParentId(forumreply.getId());
					forumreplymode.setNickName(userName);
					// 时间
					forumreplymode.setPostTime(DateUtil.getNow(
							DateUtil.FORMAT_YY_MM_DD).replaceAll("\\.0", "."));
					// 头像URl
					forumreplymode.setPicFileUrl(MCSaveData.getUserInfo("pic",
							MoocApplication.getInstance()).toString());
					forumreplymode.setOnlyReply(false);
					forumreplymode.setReplyNickname((forum == null) ? forumreply
							.getNickName() : forum.getNickName());
					// The parent id is the sub-reply's id when replying to a sub-reply, and null
					// when replying to the reply itself.
					sendComment(forumreply.getId(),
							(forum != null) ? forum.getId() : null, detail);
					forumreply.getList().add(forumreplymode);// 添加到适配器列表
					adapter.notifyDataSetChanged();
					ll_comment.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(pustCommebt.getWindowToken(), 0); // 强制隐藏键盘
					if (ll_zan != null) {
						ll_zan.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Needs an attached activity; it is called from onActivityCreated before the adapter
		// exists.
		service = new MCFourmService();
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		userName = MCSaveData.getUserInfo("nickname", getActivity())
				.toString();
		isTextView = getActivity().getResources().getBoolean(R.bool.istextview);
		Showforum_talk = getActivity().getResources().getBoolean(R.bool.showtalk);
	}
	
	public void initView() {
		listView.setOnFooterRefreshListener(this);
		listView.setOnHeaderRefreshListener(this);
	}

	@Override
	public void OnAnalyzeBackBlock(int requestType, MCServiceResult result,
			List listResoult) {
		// Send (1) and like (2) results also arrive here; only the reply list (0) changes the list.
		if (requestType != 0) {
			return;
		}
		// Both indicators are stopped because either pull may have caused the request.
		listView.onFooterRefreshComplete();
		listView.onHeaderRefreshComplete();
		pb_Loading.setVisibility(View.GONE);
		// For example, a failed page 3 sets mPage to 2, so the next footer pull asks for page 3
		// again. Page 1 is never stepped below 1.
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			if (mPage > 1) {
				mPage--;
			}
			listView.setGuidanceViewWhenNoNet();
		} else if ((listResoult == null || listResoult.size() == 0)
				&& mPage == 1) {
			listView.setGuidanceViewWhenNoData(R.drawable.no_note_icon,
			  ("1".equals(topicType)) ? "暂无精华帖！"
					: hint);
		} else if (listResoult == null || listResoult.size() == 0) {
			listView.setAllowFooterPull(false);
		} else {
			listView.setAdapterViewWhenHasData();
			// Page 1 replaces the list, and later pages append to it.
			if (mPage == 1) {
				adapter.clear();
			}
			adapter.addAll(listResoult);
		}

	}

	/**
	 * 主题帖回复列表回复
	 */
	public void requestData() {
		service.getRepylyListByNoteId(CourseId, noteId, mPage, pageSize,
				topicType, FragmentThemeForumReply.this, getActivity());
	}

	/**
	 * 发送回复
	 */
	public void sendComment(String replyId, String parentId, String detail) {
		service.sendComment(replyId, parentId, detail, this, getActivity());
	}

	/**
	 * 点赞保存或取消接口
	 */
	public void saveOrDaleteZan(String replyId, String ancestorId,
			String topicId, String parentId, String markType) {

		service.saveOrDeleteZan(replyId, ancestorId, topicId, parentId,
				markType, this, getActivity());
	}
	
	@Override
	public void onFooterRefresh(MCPullToRefreshView view) {
		// Loads the next page; the result is appended in OnAnalyzeBackBlock.
		mPage++;
		requestData();
	}

	@Override
	public void onHeaderRefresh(MCPullToRefreshView view) {
		mPage = 1;
		requestData();
	}

	public Handler getHandler() {
		// The cast fails unless the host is a ThemeForumInfoActivity.
		return ((ThemeForumInfoActivity) getActivity()).getHandler();
	}

	/**
	 * 用textview显示回复的文本
	 * @param helper
	 * @param body 回复内容
	 * @return
	 */
	private int useTextView(BaseAdapterHelper helper,String body)
	{
		// Returns 1 for TextView rendering; useWebView returns 2.
		helper.setVisible(R.id.repyly, true);
		helper.setText(R.id.repyly, body);
		Log.e("ISTEXTVIEW", "使用的是textview");
		return 1;
	}
	/**
	 * 用webView显示回复的文本
	 * @param helper
	 * @param body 回复内容
	 * @return
	 */
	private int useWebView(BaseAdapterHelper helper,String body)
	{
		// Loads the body through WebViewUtil.loadContentWithPic, then records the view for release
		// in onDestroy.
		WebView web = (WebView) helper.getView(R.id.web_repyly);
		web.setVisibility(View.VISIBLE);
		//js 加载显示图片
		WebViewUtil.loadContentWithPic(body, web, getActivity());
		listwebView.add(web);
		Log.e("ISTEXTVIEW", "使用的是webview");
		return 2;
	}
	/**
	 * 用textview显示回复的文本或者webview显示
	 * @param helper
	 * @param body 回复内容
	 * @return
	 */
	private int useTextViewOrWebView(BaseAdapterHelper helper,String body)
	{
		// The choice is made once per bind from the isTextView resource flag.
		return isTextView?useTextView(helper, body):useWebView(helper, body);
	}
	
	/**
	 * 键盘隐藏
	 */
	public boolean hideBoard() {
		// Hides the keyboard for whatever view has focus, then closes the panel. Returns true only
		// when the panel was shown and has now been closed.
		if (imm != null && imm.isActive()) {
			View v = getActivity().getCurrentFocus();

			if (v != null) {
				imm.hideSoftInputFromWindow(
						v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if (ll_comment.isShown()) {
			ll_comment.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
	/**
	 * 刷新页面数据
	 */
	private void localNotifyDataSetChanged() {
		// Rebinds after 100 ms on the activity handler, which lets the like handler's own view
		// changes run first.
		getHandler().postDelayed(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 100);
	}
	
	
	/**
	 * Shows the "+1" view and attaches its animation; the like handler's timer hides it again.
	 */
	public void andOneAnimation(TextView textView){
		Animation animation =AnimationUtils.loadAnimation(getActivity(), R.anim.animation_andone);
		textView.setVisibility(View.VISIBLE);
		textView.setAnimation(animation);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases every WebView recorded by useWebView, then empties the list.
		for (WebView webView : listwebView) {
			WebViewUtil.DestoryWebView(webView);
		}
		listwebView.clear();
	}
}
