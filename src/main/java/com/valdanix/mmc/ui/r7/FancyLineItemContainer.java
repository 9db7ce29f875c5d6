/*
 * Builds a section made of a header text, a divider under it and a group that stacks line items.
 * Both constructors end in setReferences, which caches the header, item group and divider from the
 * root, so either way the other methods can use them. Callers add rows and then call getLayout,
 * which hides the divider when no rows were added by that point.
 */
package com.valdanix.mmc.ui.r7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

public class FancyLineItemContainer
{
    private ViewGroup container;
    private TextView sectionHeaderTextView;
    private ViewGroup lineItemContainer;
    private View headerDivider;

    public FancyLineItemContainer(ViewGroup container)
    {
        this.container = container;
        setReferences();
    }

    public FancyLineItemContainer(LayoutInflater inflator)
    {
        this.container = (ViewGroup) inflator.inflate(R.layout.line_item_container_r7, null);
        setReferences();
    }

    /**
     * Must run after container is set; the ids resolve only within this container's own views.
     */
    private void setReferences()
    {
        sectionHeaderTextView = (TextView) this.container.findViewById(R.id.sectionHeader);
        lineItemContainer = (ViewGroup) this.container.findViewById(R.id.lineItemContainer);
        headerDivider = this.container.findViewById(R.id.headerDivider);
    }

    public void setHeader(String text)
    {
        sectionHeaderTextView.setText(text);
    }

    public void addLineItem(ViewGroup lineItem)
    {
        lineItemContainer.addView(lineItem);
    }

    /**
     * Goes through the row's getLayout, so an empty third line is collapsed at the moment of
     * adding. An exception from adding, such as a row that already has a parent, is printed and
     * that row is skipped.
     */
    public void addLineItem(FancyLineItem item)
    {
        if (item != null)
        {
            try
            {
                addLineItem(item.getLayout());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public ViewGroup getLayout()
    {
        // If we don't add any line items to the container of the section header
        // then we won't display ONLY the section header w/ divider
        if (lineItemContainer.getChildCount() == 0)
        {
            // Nothing in this class shows the divider again, so rows added after this call leave
            // it hidden.
            headerDivider.setVisibility(View.GONE);
        }

        return container;
    }

    public void removeAllLineItems()
    {
        if (lineItemContainer != null)
        {
            lineItemContainer.removeAllViews();
        }
    }

    public CheckBox getCheckBox()
    {
        return (CheckBox) container.findViewById(R.id.check);
    }

    public void removeHeaderDivider()
    {
        headerDivider.setVisibility(View.GONE);
    }

    public void removeSectionHeader()
    {
        ((TextView) container.findViewById(R.id.sectionHeader)).setVisibility(View.GONE);
    }

    /**
     * Header text and rows are cleared, but visibility changes made by getLayout or the remove
     * methods stay as they were.
     */
    public void clear()
    {
        sectionHeaderTextView.setText(null);
        removeAllLineItems();
    }
}
