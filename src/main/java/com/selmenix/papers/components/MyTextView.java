package com.selmenix.papers.components;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * TextView를 다루기 위한 클래스
 *
 */
public class MyTextView extends TextView {

	/**
	 * ARGB values with full alpha.
	 */
	private final int DEFAULT_COLOR = 0xfff27c09; // 오렌지
	private final int YELLOW_COLOR = 0xffffdf0b; // 노란색

	private Context ctx;
	private String myPhone;

	private TextView textView;

	/**
	 * TextView 생성
	 * @param context 현재 context
	 */
	public MyTextView(Context context) {
		super(context);
		ctx = context;
		textView = this;
	}

	/**
	 * TextView 생성
	 * @param context 현재 context
	 * @param attrs attribute 설정값
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		textView = this;
	}

	/**
	 * TextView 생성
	 * @param context 현재 context
	 * @param attrs attribute 설정값
	 * @param defStyle 스타일
	 */
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		textView = this;
	}


	/**
	 * 강조 문자열 표시
	 * @param highLight 강조 문자열
	 */
	public void setHighLight(String[] highLight) {
		setHighLight(highLight, DEFAULT_COLOR);
	}
	
	/**
	 * 강조 문자열 표시
	 * @param highLight 강조 문자열
	 */
	public void setHighLight(String highLight) {
		setHighLight(new String[]{highLight}, DEFAULT_COLOR);
	}
	
	/**
	 * 강조문자열 표시 (기본 색상 :  노란색)
	 * @param highLight 강조 문자열
	 */
	public void setHighLightyell(String highLight) {
		setHighLight(new String[]{highLight}, YELLOW_COLOR);
	}

	/**
	 * 강조 문자열 표시
	 * @param highLight 강조 문자열
	 * @param color 강조 표시 색상
	 */
	public void setHighLight(String highLight, int color) {
		setHighLight(new String[]{highLight}, color);
	}
	
	/**
	 * 강조 문자열 표시
	 * @param highLight 강조 문자열
	 * @param color 강조 표시 색상
	 */
	public void setHighLight(String[] highLight, int color) {
		setHighLight(highLight, new int[]{color});
	}

	/**
	 * 강조 문자열 표시
	 * @param highLight 강조할 문자열들 배열
	 * @param color color값 배열
	 */
	public void setHighLight(String[] highLight, int[] color) {
		String ori = this.getText().toString();
        // When the counts differ, the first color is used for every term. For example, 3 terms
        // with {orange} become three oranges. An empty color array with terms present fails at
        // color[i].
        if(highLight.length != color.length && color.length > 0) {
        	int simpleColor = color[0];
        	color = new int[highLight.length];
        	for(int i=0; i<highLight.length;i++)
        		color[i] = simpleColor;
        }

        if(highLight != null && highLight.length > 0) {
		   for(int i=0; i<highLight.length;i++) {
              // Private-use characters stand for term i's tags until the text is escaped, so a
              // later term never matches inside a tag.
              String res = (char) (0xE000 + i) + highLight[i] + "\uF8FF";

              // Every occurrence is replaced.
              ori = ori.replace(highLight[i], res);
		   }
	    }
		 // The text is escaped and its line breaks kept, so markup-like text in the original shows
		 // as it is.
		 ori = TextUtils.htmlEncode(ori).replace("\n", "<br>").replace("\uF8FF", "</font></b>");
		 for(int i=0; i<highLight.length;i++) {
			 // The int is written in decimal, so 0xfff27c09 becomes "-885751" in the tag.
			 ori = ori.replace(String.valueOf((char) (0xE000 + i)), "<b>"+"<font color="+color[i]+">");
		 }
		 setText(Html.fromHtml(ori));
	}
}
