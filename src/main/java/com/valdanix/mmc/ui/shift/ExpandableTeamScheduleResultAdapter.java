/*
 * Feeds an expandable list with one group per schedule shift and one child per shift segment. Each
 * group row is a section headed by the employee name, with one line showing job and time for a
 * single-segment shift, or a segment count otherwise. Each child row shows one segment's job and
 * times without a header or divider. Rows are built from FancyLineItemContainer and FancyLineItem,
 * and recycled rows are emptied of their old line item before a new one is added.
 */
package com.valdanix.mmc.ui.shift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import app.settings.DateFormatUtil;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.Vector;

public class ExpandableTeamScheduleResultAdapter extends BaseExpandableListAdapter
{

    /**
     * Read directly by every call, not copied.
     */
    private Vector<ScheduleShiftModel> shifts;
    private Activity act;

    public ExpandableTeamScheduleResultAdapter(Activity act, Vector<ScheduleShiftModel> shifts)
    {
        this.shifts = shifts;
        this.act = act;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are positions, and the shifts vector is refilled by each search.
        return false;
    }

    public int getGroupCount()
    {
        return shifts.size();
    }

    /**
     * Child count equals segment count, so a shift with one segment gives one child showing that
     * same segment again.
     */
    public int getChildrenCount(int groupPosition)
    {
        int segmentCount = shifts.get(groupPosition).getSegmentCount();
        return segmentCount;
    }

    public Object getGroup(int groupPosition)
    {
        return shifts.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        return shifts.get(groupPosition);
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewGroup item;
        if (convertView == null)
        {
            // Fresh section; its getLayout ran while it was empty, so its header divider starts
            // hidden.
            item = getContainer();
        }
        else
        {
            item = (ViewGroup) convertView;
        }

        // The section root must be a LinearLayout for this cast to pass.
        FancyLineItemContainer fliContainer = new FancyLineItemContainer((LinearLayout) item);
        ScheduleShiftModel curShift = shifts.get(groupPosition);
        String name = TeamScheduleActivity.getEmployeeName(curShift);

        fliContainer.setHeader(name);
        // A recycled row still holds the line item from its last use; removing it keeps a single
        // line per group.
        fliContainer.removeAllLineItems();

        FancyLineItem fli = new FancyLineItem(act.getLayoutInflater());
        // Adding runs the line's getLayout before any text is set, so its empty third line is
        // hidden and its second line is set to normal weight.
        fliContainer.addLineItem(fli);
        fli.enableClickIcon(true);

        int segmentCount = curShift.getSegmentCount();

        if (segmentCount <= 1)
        {
            String jobText = curShift.getJob();
            // For example, location "North" and job "Cashier" give "North/Cashier"; a null or
            // empty location leaves the job text alone.
            if (curShift.location != null && curShift.location.length() > 0)
            { // put location in front of job
                jobText = curShift.location + "/" + jobText;
            }
            fli.setFirstLevelItem(jobText);
            fli.setSecondLevelItem(DateFormatUtil.TIME_FORMAT.format(curShift.startTime) + " - " + DateFormatUtil.TIME_FORMAT.format(curShift.endTime));
        }
        else
        {
            // With three segments this reads "3 " followed by the segments string; the times are
            // left to the child rows.
            fli.setFirstLevelItem(segmentCount + " " + act.getString(R.string.segments));
        }

        return item;
    }

    private ViewGroup getContainer()
    {
        FancyLineItemContainer fliContainer = new FancyLineItemContainer(act.getLayoutInflater());
        return fliContainer.getLayout();
    }

    private ViewGroup getGenericView()
    {
        FancyLineItem fli = new FancyLineItem(act.getLayoutInflater());
        return fli.getLayout();
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }


    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewGroup item;
        if (convertView == null)
        {
            item = getContainer();
        }
        else
        {
            item = (ViewGroup) convertView;
        }

        item.setVisibility(View.VISIBLE);
        FancyLineItemContainer fliContainer = new FancyLineItemContainer(item);
        // Hides the header and its divider so child rows show as plain lines under their group.
        fliContainer.removeSectionHeader();
        fliContainer.removeAllLineItems();
        fliContainer.removeHeaderDivider();

        FancyLineItem fli = new FancyLineItem(act.getLayoutInflater());
        fli.removeDivider();
        fliContainer.addLineItem(fli);
        fli.enableClickIcon(false);

        ScheduleShiftModel curShift = shifts.get(groupPosition);
        // childPosition picks the segment directly; getChild is not used here.
        ScheduleShiftSegmentsModel segment = curShift.getSegment(childPosition);
        fli.setFirstLevelItem(segment.jobDisplayName);
        fli.setSecondLevelItem(DateFormatUtil.TIME_FORMAT.format(segment.startTime) + " - " + DateFormatUtil.TIME_FORMAT.format(segment.endTime));

        return item;
    }
}
