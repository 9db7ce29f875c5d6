/*
 * Builds two-column label/value rows, either as a TableRow or as a LinearLayout. Weights 1 and 2
 * over a weight sum of 3 give the label one third of the width and the value two thirds. Padding
 * is given in dp and converted to pixels by getPaddingInPx. Values use the theme's large text
 * appearance when the theme defines one.
 */
package com.valdanix.mmc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class TableRowUtil {

	/**
	 * Rounds dp × density to the nearest pixel by adding 0.5 before truncating. For example, 5 dp
	 * at density 1.5 gives 7.5 + 0.5 = 8 px.
	 */
	public static int getPaddingInPx(int padding_in_dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
		return padding_in_px;
	}

	public static TableRow getTableRow(String label, String value, int labelColor, int valueColor, Context context) {

		TableRow tr = new TableRow(context);
		tr.setWeightSum(3);
		TextView leftColName = new TextView(context);
		leftColName.setGravity(Gravity.RIGHT);
		int padding_in_px = TableRowUtil.getPaddingInPx(5, context);
		leftColName.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
		leftColName.setTextColor(labelColor);
		leftColName.setGravity(Gravity.RIGHT);
		leftColName.setText(label);
		// Zero width with a weight makes the row split its space by weight alone.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		// The label also gets a left margin of twice the padding, 10 dp.
		lp.setMargins(padding_in_px * 2, 0, 0, 0);
		leftColName.setLayoutParams(lp);
		tr.addView(leftColName);

		TextView rightColValue = new TextView(context);
		rightColValue.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
		setTextAppearance(rightColValue);
		rightColValue.setTextColor(valueColor);
		rightColValue.setText(value);
		rightColValue.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
		tr.addView(rightColValue);

		return tr;
	}
	  private static void setTextAppearance(final TextView tv) {
		    final Resources.Theme theme = tv.getContext().getTheme();
		    final TypedValue styleID = new TypedValue();
		    // resolveAttribute returns false when the theme lacks the attribute, leaving the
		    // default appearance. Otherwise the resolved style id is read from data.
		    if (theme.resolveAttribute(android.R.attr.textAppearanceLarge, styleID, true)) {
		        tv.setTextAppearance(tv.getContext(), styleID.data);
		    }
		}

	public static LinearLayout getLinearLayoutRow(String label, String value, int labelColor, int valueColor, Context context) {

		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setWeightSum(3);
		// The row fills its parent's width and wraps its height. Unlike the TableRow version,
		// spacing comes from 5 dp margins on every side rather than padding.
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(vlp);
		int padding_in_px = TableRowUtil.getPaddingInPx(5, context);

		TextView tv = new TextView(context);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(labelColor);
		tv.setText(label);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.setMargins(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
		tv.setLayoutParams(lp);
		ll.addView(tv);

		TextView tv1 = new TextView(context);
		setTextAppearance(tv1);
		tv1.setTextColor(valueColor);
		tv1.setText(value);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
		lp1.setMargins(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
		tv1.setLayoutParams(lp1);
		ll.addView(tv1);
		return ll;

	}

}
