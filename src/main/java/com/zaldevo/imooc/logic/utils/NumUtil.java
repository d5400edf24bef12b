/*
 * Builds Chinese ordinal labels for course chapters and sections by turning an integer into
 * Chinese numerals. num2Hanzi splits the number into at most four decimal digits and picks a
 * template from the digit count and which digits are zero. num2String maps each single digit to
 * its character, and both label builders wrap num2Hanzi's result.
 */
package com.zaldevo.imooc.logic.utils;

public class NumUtil {
	
    /**
       * 生成课程章的名称
       * 第一章
     * @param chapterNum
     */
	public static String createChapterName(int chapterNum){
		// Wraps the numeral in 第…章, so 3 becomes 第三章.
		StringBuffer buffer = new StringBuffer();
		buffer.append("第");
		buffer.append(num2Hanzi(chapterNum));
		buffer.append("章");
		return buffer.toString();
	}
	
	
	 /**
      * 生成课程节的名称
      * 第一讲
    * @param sectionNum
    */
	public static String createSectionName(int sectionNum){
		// Works like the chapter label but ends in 讲, so 12 becomes 第十二讲.
		StringBuffer buffer = new StringBuffer();
		buffer.append("第");
		buffer.append(num2Hanzi(sectionNum));
		buffer.append("讲");
		return buffer.toString();
	}
	
	
	public static String  num2Hanzi(int num) {
		String str = "";
		// Holds the digits from least significant: nums[0] is the ones digit and nums[3] the
		// thousands.
		int[] nums = new int[4];
		String[] units = { "千", "百", "十", "" };
		int point = 0;
		// The loop stops after the leading digit, so point ends as that digit's index; 0 stops at
		// once with point 0. A number of five or more digits leaves point at 4, and the resulting
		// length of 5 matches no branch, so the result is the empty string.
		for (int i = 0; i < 4; i++) {
		    nums[i] = num % 10;
		    num /= 10;
		    if (num == 0) {
		        break;
		    }
		    point++;
		}
		// length is the digit count, from 1 to 4 for inputs below 10000.
		int length = point + 1;
		if (1 == length) {
		    	// Each branch prints its result to standard output before assigning it.
		    	System.out.print(num2String(nums[0]));
		    	str = num2String(nums[0]);
		}
		if (2 == length) {
		    if (nums[0] != 0) {
		    	System.out.print(num2String(nums[1])+units[2]+num2String(nums[0]));
		    	 // A leading 1 in a two-digit number is dropped: 12 gives 十二 and 10 gives 十, while
		    	 // 20 gives 二十.
		    	 if (((nums[1]) == 1)) {
			        	str = units[2]+num2String(nums[0]);
				 } else {
			        	str = num2String(nums[1])+units[2]+num2String(nums[0]);
				 }
		    } else {
		    	System.out.print(num2String(nums[1])+ units[2]);
		    	 if (((nums[1]) == 1)) {
			        	str = units[2];
				 } else {
					 str = num2String(nums[1]) + units[2];
				 }
		    }
		}
		if (3 == length) {
		    // With three digits, a zero tens digit inserts 零, so 105 gives 一百零五. Trailing zeros
		    // are dropped, so 110 gives 一百一十. Unlike the two-digit case, the hundreds digit keeps
		    // its leading 一.
		    if (nums[0] != 0 && nums[1] != 0) {
		    	System.out.print(num2String(nums[2])+units[1]+num2String(nums[1])+units[2]+num2String(nums[0]));
		    	str = num2String(nums[2])+units[1]+num2String(nums[1])+units[2]+num2String(nums[0]);
		    } else if (nums[0] != 0 && nums[1] == 0) {
		    	System.out.print(num2String(nums[2])+ units[1] + "零"+num2String(nums[0]));
		    	str = num2String(nums[2])+ units[1] + "零"+num2String(nums[0]);
		    } else if (nums[0] == 0 && nums[1] == 0) {
		    	System.out.print(num2String(nums[2])+units[1]);
		    	str = num2String(nums[2])+units[1];
		    } else if (nums[0] == 0 && nums[1] != 0) {
		    	System.out.print(num2String(nums[2])+units[1]+num2String(nums[1])+units[2]);
		    	str = num2String(nums[2])+units[1]+num2String(nums[1])+units[2];
		    }
		}
		if (4 == length) {
		    // Covers all eight zero patterns of the lower three digits. Each run of zeros inside
		    // the number becomes one 零: 1010 gives 一千零一十 and 2005 gives 二千零五.
		    if (nums[0] == 0 && nums[1] == 0 && nums[2] == 0) {
		    	System.out.print(num2String(nums[3])+units[0]);
		    	str =num2String(nums[3])+units[0];
		    	
		    }else if (nums[0] != 0 && nums[1] == 0 && nums[2] == 0) {
		    	System.out.print(num2String(nums[3])+units[0]+"零"+num2String(nums[0]));
		    	str = num2String(nums[3])+units[0]+"零"+num2String(nums[0]);
		    } else if (nums[0] == 0 && nums[1] != 0 && nums[2] == 0) {
		    	System.out.print(num2String(nums[3])+units[0]+"零"+num2String(nums[1])+units[2]);
		    	str = num2String(nums[3])+units[0]+"零"+num2String(nums[1])+units[2];
		    } else if (nums[0] != 0 && nums[1] != 0 && nums[2] == 0) {
		    	System.out.print(num2String(nums[3])+units[0]+"零"+num2String(nums[1])+units[2]+num2String(nums[0]));
		    	str =num2String(nums[3])+units[0]+"零"+num2String(nums[1])+units[2]+num2String(nums[0]);
		    } else if (nums[0] == 0 && nums[1] == 0 && nums[2] != 0) {
		    	System.out.print(num2String(nums[3])+units[0]+num2String(nums[2])+units[1]);
		    	str = num2String(nums[3])+units[0]+num2String(nums[2])+units[1];
		    } else if (nums[0] != 0 && nums[1] == 0 && nums[2] != 0) {
		    	System.out.print(num2String(nums[3])+units[0]+num2String(nums[2])+units[1]+"零"+num2String(nums[0]));
		    	str = num2String(nums[3])+units[0]+num2String(nums[2])+units[1]+"零"+num2String(nums[0]);
		    } else if (nums[0] == 0 && nums[1] != 0 && nums[2] != 0) {
		    	System.out.print(num2String(nums[3])+units[0]+num2String(nums[2])+units[1]+num2String(nums[1])+units[2]);
		    	str = num2String(nums[3])+units[0]+num2String(nums[2])+units[1]+num2String(nums[1])+units[2];
		    } else if (nums[0] != 0 && nums[1] != 0 && nums[2] != 0) {
		    	System.out.print(num2String(nums[3])+units[0]+num2String(nums[2])+units[1]+num2String(nums[1])+units[2]+num2String(nums[0]));
		    	str = num2String(nums[3])+units[0]+num2String(nums[2])+units[1]+num2String(nums[1])+units[2]+num2String(nums[0]);
		    }
		}
		// Still the initial empty string when no branch matched.
		return str;
		
	}
	
	/**
	 * Maps one digit from 0 to 9 to its Chinese character; any other value returns null.
	 */
	public static String num2String(int value) {
		String str = null;
		switch (value) {
		case 0:
		    str = "零";
		    break;
		case 1:
		    str = "一";
		    break;
		case 2:
		    str = "二";
		    break;
		case 3:
		    str = "三";
		    break;
		case 4:
		    str = "四";
		    break;
		case 5:
		    str = "五";
		    break;
		case 6:
		    str = "六";
		    break;
		case 7:
		    str = "七";
		    break;
		case 8:
		    str = "八";
		    break;
		case 9:
		    str = "九";
		    break;
		}
		return str;
	}
	

	

}
