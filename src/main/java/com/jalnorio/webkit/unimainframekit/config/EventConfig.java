/*
 * Integer codes that identify navigation and module events; each code must stay unique, because a
 * duplicate would make two events indistinguishable. The values fall into separate ranges:
 * 101–111, 10000–10027, 10100–10104, 100011–100013 and 123456.
 */
package com.jalnorio.webkit.unimainframekit.config;

public class EventConfig {

  //页面导航
  public static final int TABMAIN_KEY_BACK = 10000;
  public static final int GO_JPUSH = 123456;

    /**
     * 111 sits outside the 101–109 run of "open" codes, so a new code in that run can use 110
     * without a clash.
     */
    public static final int GO_SAVEClass = 111;

    public static final int GO_GP = 101;

    public static final int openMyHomework = 102; //我的作业

    public static final int openTeam = 103; //我的班级

    public static final int openSummary = 104; //我的摘要

    public static final int openNews = 105; //我的新闻

    public static final int openTeamDeteail = 106; //小组详情

    public static final int openMyPerformance = 107; //我的成绩

    public static final int openSetting = 108; //设置

    public static final int openMyClasses =  109; //我的课程

  //登陆
  public static final int LOGIN_KIT = 10002;
  //课程播放
  public static final int PLAYER_KIT_PLAY = 10001;
  //离线中心
  public static final int PLAYER_KIT_OFFLINECENTER = 10003;
  //下载
  public static final int PLAYER_KIT_DOWNLOAD = 10004;
  //课程空间
  public static final int PLAYER_KIT_PLAY_COURSE_SPACE = 10005;

  /**
   * Continues the 10001–10011 player and live-room block in its own numbering order, not in
   * declaration order.
   */
  public static final int PLAYER_KIT_PLAY_AUDIO = 10006;

  public static final int OPEM_EMPTY_LAYOUT = 10007;

  public static final int INVOKE_APICloud = 10008;

  public static final int OPEN_LIVEROOM = 10009; //直播

  public static final int OPEN_LIVEWEBROOM = 10010; //直播

  public static final int OPEN_LIVEWATCH_KIT = 10011; //直播观看

  /**
   * The numbering jumps from 10011 to 10015, so 10012–10014 are not defined in this class.
   */
  public static final int OPEN_THREEVIDEO = 10015;

  public static final int OPEN_SM_THREEVIDEO = 10016;

  public static final int OPEN_PAY = 10017;

  public static final int OPEN_SELECT_PAY = 10018; //选择支付模块

  public static final int OPEN_VIDEOPLAY_KIT = 10019;

  public static final int SET_VIDEOPLAY_PATH = 10020;

  public static final int START_VIDEOPLAY_KIT = 10021;

  public static final int PAUSE_VIDEOPLAY_KIT = 10022;

  public static final int STOP_VIDEOPLAY_KIT = 10023;

  public static final int CLOSE_VIDEOPLAY_KIT = 10024;

  public static final int VISIBLE_VIDEOPLAY_KIT = 10025;

  public static final int GONE_VIDEOPLAY_KIT = 10026;

  public static final int SEEKTO_VIDEOPLAY_KIT = 10027;

  /**
   * 10102 sits between SignOut (10101) and KEYBORAD_SHOW (10103) and fills the 10100–10104 block;
   * check the whole block for gaps before adding a code.
   */
  public static final int CLOSE_INPUT_FORM = 10102;

  /**
   * The six-digit 100011 is a different value from OPEN_LIVEWATCH_KIT (10011), even though the two
   * look alike.
   */
  public static final int PLAYER_KIT_INIT_AUDIO = 100011;

  public static final int PLAYER_KIT_MINI_AUDIO = 100012;

  public static final int PLAYER_KIT_DESTROY_AUDIO = 100013;

  public static final int EXECSCRIPT_KIT = 10100;

  public static final int SignOut = 10101;

  public static final int KEYBORAD_SHOW = 10103;

  public static final int KEYBORAD_HIDE = 10104;

}
