package com.zaldevo.imooc.ui.SFPscreen;

/**
 * 无缩略图的三分屏课件（FLASH 课件）：同 MCSFPScreenActivity
 */
public class MCSFPScreenNoThumbActivity extends MCSFPScreenActivity {
}
