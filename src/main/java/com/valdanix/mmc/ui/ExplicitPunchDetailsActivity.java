/*
 * Adds punch-creation behaviour on top of the punch details screen. In ADD_PUNCH_MODE it turns on
 * an editable comment view tied to the employee id from the intent. When the add-with-direction
 * feature is enabled it also labels the in/out radio buttons, and in ADD_PUNCH_MODE it shows them
 * and routes the send button to onClick.
 */
package com.valdanix.mmc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.welvatia.mmc.comments.CommentCollectionView;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.FeatureConfig;

import org.json.JSONObject;

public class ExplicitPunchDetailsActivity extends PunchDetailsActivity {

    public static final int ADD_PUNCH_MODE = 200;
    private CommentCollectionView component;

    RadioButton punchInRadioBtn;
    RadioButton punchOutRadioBtn;
    LinearLayout radioButtonLayout;
    Button sendBtn;

    private boolean isPunchAddWithDirectionAllowed;

    public ExplicitPunchDetailsActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature flag is read once at creation, and onClick relies on that stored value.
        isPunchAddWithDirectionAllowed= FeatureConfig.featureEnabled("Harmony.Employee.Punch.AddWithDirection");

        if (isPunchAddWithDirectionAllowed) {

            punchInRadioBtn = (RadioButton) findViewById(R.id.radio_clock_on);
            punchInRadioBtn.setText(R.string.punch_in);
            punchOutRadioBtn = (RadioButton) findViewById(R.id.radio_clock_off);
            punchOutRadioBtn.setText(R.string.punch_out);

            radioButtonLayout = (LinearLayout) findViewById(R.id.radioButtonLayout);
            sendBtn = (Button) findViewById(R.id.sendBtn);
            // The radio buttons are shown and the send button is wired only in add mode.
            if (mode == ADD_PUNCH_MODE) {
                radioButtonLayout.setVisibility(View.VISIBLE);
                sendBtn.setOnClickListener(this);
            }
        }
        if (mode == ADD_PUNCH_MODE) {
            component = (CommentCollectionView) findViewById(R.id.commentCollectionView);
            component.setState(CommentCollectionView.EDITABLE);
            component.setEmployeeId(getIntent().getStringExtra("employeeId"));
        }
    }

    /**
     * The extra comments go into the request body, which doAddPunch passes on its second call.
     */
    @Override
    protected void setComments(JSONObject jsonObject) {
        super.setComments(jsonObject);
        if (jsonObject != null) {
            // The editable view's comments are appended after the base class has written its own.
            component.appendCommentsAsJSON(jsonObject);
        }
    }

    @Override
    public void onClick(View arg0) {
        // With the direction feature on, the punch is sent as "in" or "out" depending on which
        // radio button is checked, and nothing is sent if neither is checked; without the feature
        // it is sent with an empty string.
        if (isPunchAddWithDirectionAllowed) {
            if (punchInRadioBtn.isChecked()) {
                doAddPunch("in");
            } else if (punchOutRadioBtn.isChecked()) {
                doAddPunch("out");
            }
        } else {
            doAddPunch("");
        }
    }

}
