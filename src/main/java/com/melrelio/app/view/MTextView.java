/*
 * Draws its text wrapped to the view width by measuring characters itself. setText(String) stores
 * the text for onDraw without passing it to TextView, and onDraw falls back to TextView's own text
 * when none is stored.
 */
package com.melrelio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MTextView extends TextView {
	public  MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	String txt;
	Paint mPaint;

	public void setText(String txt) {
		this.txt = txt;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Uses a new default Paint on each draw, so line height and widths come from its metrics,
		// not from this view's text settings. Baselines start one line height down and step by
		// leading plus height.
		mPaint = new Paint();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float textHeight = (fm.descent - fm.ascent);
		float x = 0;
		float yPos = textHeight;
		String[] lineTexts = autoSplit(txt != null ? txt : getText().toString(), mPaint, this.getWidth() - 5);
		System.out.printf("line indexs: %s\n",
				Arrays.toString(lineTexts));
		for (String line : lineTexts) {
			canvas.drawText(line, x, yPos, mPaint);
			yPos += fm.leading + textHeight;
		}
	}

	// 分行算法
	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		int start = 0, end = 1, i = 0;
		int lines = (int) Math.ceil(textWidth / width);
		List<String> lineTexts = new ArrayList<String>();
		while (start < length) {
			if (p.measureText(content, start, end) > width) {// 文本宽度超出控件宽度时
				// Cuts before the character that overflowed, and a lone character wider than the
				// line becomes its own line. With room for 3 equal characters, abcdefg splits into
				// abc, def, g.
				int cut = end - start > 1 ? end - 1 : end;
				lineTexts.add((String) content.subSequence(start, cut));
				i++;
				start = cut;// 下行从上行结尾继续
			}
			if (end == length) {// 不足一行的文本
				lineTexts.add((String) content.subSequence(start, end));
				break;
			}
			end += 1;// 每次循环多截取一个字符
		}
		return lineTexts.toArray(new String[0]);
	}
}
