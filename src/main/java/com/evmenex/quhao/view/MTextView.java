/*
 * Draws its text wrapped to the view's width, one line per row. Each onDraw uses a fresh default
 * Paint, not the TextView's own text paint. setText(String) stores a string that onDraw prefers
 * over getText.
 */
package com.evmenex.quhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

public class MTextView extends TextView {
	Paint mPaint;
	String txt;

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String str) {
		this.txt=str;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint = new Paint();

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The first baseline sits one line height down; each next line moves down by leading plus
		// that height.
		float baseline = fm.descent - fm.ascent;
		float x = 0;
		float y = baseline;

		String[] tmpTexts = autoSplit(txt != null ? txt : getText().toString(), mPaint, this.getWidth()-5);
		System.out.printf("line indexs: %s\n", Arrays.toString(tmpTexts));
		for (int i = 0; i < tmpTexts.length; i++) {
			canvas.drawText(tmpTexts[i], x, y, mPaint);
			y += fm.leading + baseline;
		}
	}

	/**
	 * auto split
	 * 
	 * @param content
	 *            origin content
	 * @param p
	 *            paint
	 * @param width
	 *            maximum line width
	 * @return the lines the content is split into
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		float textWidth = 0;
		String[] tmp = null;
		int start = 0;
		int end = 1;
		int row = 0;
		int length = content.length();

		textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[]{content};
		}

		int rowSize = length;
		tmp = new String[rowSize];

		while (start < length) {
			// Grows the window one character at a time; once it holds more than one character and
			// is too wide, the part before its last character becomes a row. With rows fitting two
			// characters, "abcd" gives "ab" then "cd".
			if (end - start > 1 && p.measureText(content, start, end) > width) {
				// 从start到end的位置超出了指定宽度
				tmp[row++] = (String) content.subSequence(start, end - 1);
				start = end - 1;
			}
			if (end == length) {
				tmp[row++] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}

		return Arrays.copyOf(tmp, row);
	}
}
