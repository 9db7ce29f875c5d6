/*
 * Adapter that renders each EmployeeApprovalModel as a list row showing the name, an optional
 * ratio and an exception icon, all taken from the model's first approval. getView reuses
 * convertView when one is given, resets it, and passes it to composeView to fill in. composeView
 * stores the ApprovalModal as the row's tag under the layout id key, so that the single shared
 * click listener can tell which approval was tapped.
 */
package com.valdanix.mmc.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.ArrayList;

public class TimecardRequestsAdapter extends ArrayAdapter<EmployeeApprovalModel>{

        private ArrayList<EmployeeApprovalModel> items;
        private LayoutInflater li;
        
        private View.OnClickListener onClickListener;
        
        public TimecardRequestsAdapter(Context context, int textViewResourceId, ArrayList<EmployeeApprovalModel> items, View.OnClickListener approvalItemListener) {
                super(context, textViewResourceId, items);
                onClickListener = approvalItemListener;
                this.items = items;
                // The context must be an Activity, or the cast throws.
                li = ((Activity)context).getLayoutInflater();
        }
        

        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                v = li.inflate(R.layout.timecard_request_line_item, null);
            } else {
                v = convertView;
                ((TextView) v.findViewById(R.id.listItemValue)).setText("");
                v.setTag(R.layout.timecard_request_line_item,null);
            }
            
            EmployeeApprovalModel o = items.get(position);
            return composeView(v, o);
            
        }
        
        private View composeView( View v, EmployeeApprovalModel o ){
          // Only index 0 is used; an empty approvals array throws ArrayIndexOutOfBoundsException.
          ApprovalModal am = o.getApprovals()[0];
          TextView tv = (TextView) v.findViewById(R.id.listItemValue);
          tv.setText(o.getName());
          String ratio = (String) am.getProperty("Ratio");
          tv = (TextView)v.findViewById(R.id.ratio);
          // The ratio view is hidden when the Ratio property is absent, so a recycled row does not
          // keep showing an old ratio.
          if (ratio != null) {
            tv.setText(ratio);
            tv.setVisibility(View.VISIBLE);
          } else {
            tv.setVisibility(View.GONE);
          }

          if(am.hasException()) {
            v.findViewById(R.id.exceptionIcon).setVisibility(View.VISIBLE);
          } else {
            v.findViewById(R.id.exceptionIcon).setVisibility(View.GONE);
          }
          
          
          // The tag is keyed by the layout resource id; the click listener receives this row view
          // and can read the approval back with the same key.
          v.setTag(R.layout.timecard_request_line_item,am);
          v.setOnClickListener(onClickListener);
          return v;
        }
        
        protected void applyApprovalData(ViewGroup fancyContainer, EmployeeApprovalModel em, LayoutInflater vi) {
            // Wraps the given ViewGroup, sets the employee name as the header and attaches the
            // shared click listener to the layout.
            FancyLineItemContainer container = new FancyLineItemContainer((LinearLayout) fancyContainer);
            container.setHeader(em.getName());
            container.getLayout().setOnClickListener(onClickListener);
        }

}
