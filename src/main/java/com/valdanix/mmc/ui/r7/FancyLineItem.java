/*
 * Wraps a three-line list row with an optional icon and a click indicator. The inflater
 * constructor inflates the row layout and caches its three text views, the click icon and the
 * resources. The setters then fill these, and getLayout hands the row out, collapsing the third
 * line when it holds no text. The other constructor only stores a given layout, so the setters and
 * getters that read the cached views rely on rows built with the inflater.
 */
package com.valdanix.mmc.ui.r7;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

public class FancyLineItem
{
    /**
     * Root of the row; every view lookup and the click listener go through it.
     */
    private RelativeLayout item;
    private TextView listItem1, listItem2, listItem3;
    private View clickIcon;
    private Resources res;

    public FancyLineItem(RelativeLayout item)
    {
        this.item = item;
    }

    public FancyLineItem(LayoutInflater inflator)
    {
        this.item = (RelativeLayout) inflator.inflate(R.layout.line_item_3_r7, null);
        this.listItem1 = (TextView) this.item.findViewById(R.id.listItem1);
        this.listItem2 = (TextView) this.item.findViewById(R.id.listItem2);
        this.listItem3 = (TextView) this.item.findViewById(R.id.listItem3);
        this.clickIcon = this.item.findViewById(R.id.clickIcon);
        this.res = inflator.getContext().getResources();
    }

    //Item1
    public void setFirstLevelItem(String text)
    {
        this.listItem1.setText(text);
    }

    /**
     * Resolves the string through the resources cached by the inflater constructor.
     */
    public void setFirstLevelItem(int resId)
    {
        this.listItem1.setText(res.getString(resId));
    }

    //Item2
    public void setSecondLevelItem(String text)
    {
        this.listItem2.setText(text);
    }

    //Item3
    public void setThirdLevelItem(String text)
    {
        this.listItem3.setText(text);
    }

    //Icon

    public void setIcon(int resourceId)
    {
        // Places the drawable to the left of the first line, at the drawable's own size.
        this.listItem1.setCompoundDrawablesWithIntrinsicBounds(item.getResources().getDrawable(resourceId), null, null, null);
    }

    /**
     * Attaching a listener also shows the click icon; enableClickIcon(false) can hide it again
     * afterwards.
     */
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.item.setOnClickListener(listener);
        clickIcon.setVisibility(View.VISIBLE);
    }

    public void enableClickIcon(boolean enabled)
    {
        // GONE rather than INVISIBLE, so the hidden icon gives up its space in the row.
        if (enabled)
        {
            this.clickIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            this.clickIcon.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getLayout()
    {

        // Reads the text at call time, so a third line set after this call stays hidden, because
        // nothing here makes it visible again.
        String thirdItemText = this.listItem3.getText().toString();
        if (thirdItemText.equals(null) || thirdItemText.length() == 0)
        {
            this.listItem3.setVisibility(View.GONE);
            this.listItem2.setTypeface(null, android.graphics.Typeface.NORMAL);
        }

        return item;
    }

    public ViewGroup getFooter()
    {
        return (ViewGroup) this.item.findViewById(R.id.time_daily_totals_ref);
    }

    public void removeDivider()
    {
        this.item.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    // Only do this when you absolutely need to
    public TextView getFirstLevelItem()
    {
        return listItem1;
    }

    public TextView getSecondLevelItem()
    {
        return listItem2;
    }

    public TextView getThirdLevelItem()
    {
        return listItem3;
    }
}
