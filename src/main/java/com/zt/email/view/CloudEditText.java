package com.zt.email.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件人输入框：选中的联系人显示为姓名标签，框里实际的文字是“地址,”；
 * 手输的地址也用逗号分开
 */
public class CloudEditText extends EditText {

	public CloudEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加一个联系人标签：显示 name，文字为 mailAddress 加逗号 */
	public void addSpan(String name, String mailAddress) {
		if (mailAddress == null || "".equals(mailAddress)) {
			return;
		}
		String text = getText().toString();
		if (text.length() > 0 && !text.endsWith(",")) {
			append(",");
		}
		SpannableString chip = new SpannableString(mailAddress + ",");
		chip.setSpan(new Chip("".equals(name) ? mailAddress : name), 0, chip.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		append(chip);
	}

	/** 框里的全部地址（标签的和手输的） */
	public List<String> getAllReturnStringList() {
		List<String> list = new ArrayList<String>();
		for (String s : getText().toString().split(",")) {
			if (s.trim().length() > 0) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/** 画成带底色的姓名 */
	private static class Chip extends ReplacementSpan {
		private final String name;

		Chip(String name) {
			this.name = name;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			return (int) paint.measureText(name) + 24;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			int color = paint.getColor();
			paint.setColor(Color.rgb(0xD6, 0xE8, 0xFA));
			canvas.drawRect(x + 4, top, x + paint.measureText(name) + 20, bottom, paint);
			paint.setColor(color);
			canvas.drawText(name, x + 12, y, paint);
		}
	}
}
