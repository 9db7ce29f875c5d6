package com.welvatia.mmc.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.mmc.ui.GetEmployeeExtraPunchCommand;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.settings.FeatureConfig;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class CommentCollectionView extends LinearLayout implements Observer {

    public static final int EDITABLE = 0;
    public static final int READ_ONLY = 1;
    private static final String DEFAULT_COMMENT = "Comments";

    private int state = EDITABLE;
    private CommentModel model;
    private LayoutInflater inflator;

    private String employeeId; //The employee identifier. Used for querying the server and populating this collection view
    private boolean isMultipleCommentsPunchEnabled = false; //Indicates whether or not the multiple comments punch capability is enabled

    public CommentCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = READ_ONLY;

        setOrientation(LinearLayout.VERTICAL);

        model = new CommentModel();
        model.addObserver(this);
        inflator  = LayoutInflater.from(getContext());

        //Check if we should be in "multiple comments mode"
        isMultipleCommentsPunchEnabled = FeatureConfig.getFeatureConfig().hasTime2Permissions(FeatureConfig.TIME2_MULTIPLE_COMMENTS_PUNCH);
    }

    private void initModel()
    {
        Comment[] defaultComment = {new Comment(DEFAULT_COMMENT, null)};

        if (!model.hasComment(defaultComment[0])) model.parseComments(defaultComment, false);

        //Invoke the command that retrieves comments if necessary only
        if (isMultipleCommentsPunchEnabled)
        {
            //request comments from server, apply to this view
            GetEmployeeExtraPunchCommand cmd = new GetEmployeeExtraPunchCommand(employeeId,this);
            cmd.execute();

            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {
        applyState();//Render an updated collection view in light of model changes
    }

    private void applyState()
    {
        removeAllViews();

        if(state == EDITABLE) // The comments are in edit mode
        {
            renderEditableComments();
        }
        else if(state == READ_ONLY) //The comments are in read-only mode
        {
            renderReadOnlyComments();
        }
    }

    private void renderReadOnlyComments()
    {
        for(Comment comment : model.getComments())
        {
            //instantiate the group haver for this comment entity
            View v = inflator.inflate(R.layout.comment_readonly_component, this, false);
            TextView typeTextView = (TextView)v.findViewById(R.id.comment_type);
            TextView bodyEditText = (TextView)v.findViewById(R.id.comment_body);

            typeTextView.setText(comment.commentType);
            bodyEditText.setText((comment.commentNote));

            if (isMultipleCommentsPunchEnabled)
            {
                addView(v);// Render them all!
            }
            else //only render the "Comment" section
            {
                if (DEFAULT_COMMENT.equals(comment.commentType))//Comments!
                {
                    addView(v);
                }
            }
        }
    }

    public void renderEditableComments()
    {
        for(Comment comment : model.getComments())
        {
            //instantiate the group haver for this comment entity
            View v = inflator.inflate(R.layout.comment_edit_component_for_wfmj, this, false);
            TextView typeTextView = (TextView)v.findViewById(R.id.comment_type);
            EditText bodyEditText = (EditText)v.findViewById(R.id.comment_body);

            typeTextView.setText(comment.commentType);
            bodyEditText.setText((comment.commentNote));
            bodyEditText.setTag(comment.commentType);

            if (isMultipleCommentsPunchEnabled)
            {
                addView(v);// Render them all!
            }
            else //only render the "Comment" section
            {
                if (DEFAULT_COMMENT.equals(comment.commentType))//Comments!
                {
                    addView(v);
                }
            }
        }
    }

    /**
     * Updates the backing model with the contents of the view. Essentially syncs the model and the view
     */
    private void updateModel()
    {
        for(Comment comment : model.getComments())
        {
            String typeTag = comment.commentType;
            EditText editText = (EditText)findViewWithTag(typeTag);
            String body = editText.getText().toString();
            model.updateComment(typeTag, body);
        }
    }

    public void appendCommentsAsJSON(JSONObject jsonObj)
    {
        updateModel(); //ensure what the user entered is persisted
        model.appendCommentsAsJSON(jsonObj);
    }

    /**
     *
     * @param stateID Must be either READ_ONLY or EDITABLE.
     */
    public void setState(int stateID)
    {
        this.state = stateID;
        applyState();
    }

    public void setComments(String[] result, boolean isAppend)
    {
        model.parseComments(result, isAppend);

    }

    public void setComments(Comment[] comments, boolean isAppend)
    {
        model.parseComments(comments, isAppend);
    }

    public Comment[] getComments()
    {
        Comment[] comments;
        if (model.getComments() != null && model.getComments().size() != 0)
        {
            comments = new Comment[model.getComments().size()];
            for (int i = 0; i < model.getComments().size(); i++)
            {
                comments[i] = model.getComments().get(i);
            }
        }
        else
        {
            comments = new Comment[0];
        }
        return comments;
    }

    public void setEmployeeId(String employeeId)
    {
        this.employeeId = employeeId;

        initModel();
    }
}
