package com.welvatia.mmc.comments;

import android.util.Log;

import com.valdanix.mmc.java.model.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* NOTE: This class obtains data desired for rendering the CommentCollectionView, and
* converts a model into JSON which is appended to the model of a given parent object.
* (Note that 'parent' here implies a parent object for the purpose of instantiating a collection
* of child foreign key objects). Further, because at render time the CommentCollectionView instance
* may only display one single comment, its model must be able to reside consistently in memory
* so that user modifications on the non-visible comments will persist
*/
public class CommentModel extends Observable {

    private static final String TAG = CommentModel.class.getName();
    private CommentsComparator comparator;
    private SortedMap<String, String> map;

    public CommentModel()
    {
        comparator = new CommentsComparator();
        map = new TreeMap<String, String>(comparator);
    }

    /**
     * Takes in an array of comment(s) as raw strings and notifies observer(s) of mutation
     * @param comments
     */
    public void parseComments(String[] comments, boolean isAppend) {
        List<String> commentsList = Arrays.asList(comments);
        parseComments(commentsList, isAppend);
    }

    public void parseComments(List<String> commentsStrs, boolean isAppend) {

        if (!isAppend)
            map.clear();
        comparator.updateOrder(commentsStrs);
        reorder();

        for (String s : commentsStrs) {
            if (map.get(s) == null)
                map.put(s, null);
        }

        //Notify to parents that there is a new data
        setChanged();
        notifyObservers();
    }



    public void parseComments(Comment[] comments, boolean isAppend)
    {
        if (comments != null)
        {
            if (!isAppend)
                map.clear();
            comparator.updateOrder(comments);
            reorder();

            for (int i = 0; i < comments.length; i++)
            {
                String type = comments[i].commentType;
                String body = comments[i].commentNote;
                map.put(type, body);
            }
        }
        //Notify to parents that there is a new data
        setChanged();
        notifyObservers();
    }

    /**
     * Takes the JSONArray of extra punches and loads them into this map
     * @param commentJson
     *
     */
    public void parseComments(JSONArray commentJson) {
        map.clear();

        for (int i = 0; i < commentJson.length(); i++) {
            try {
                JSONObject commentObj = commentJson.getJSONObject(i);
                String type = commentObj.optString("Comment");
                String body = commentObj.optString("CommentNotes");
                map.put(type, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //Notify to parents that there is a new data
        setChanged();
        notifyObservers();
    }

    /**
     * Turns the model into a correctly formatted JSONArray and puts it into the given object
     * under "Comments".
     * @return the given JSONObject
     */
    public JSONObject appendCommentsAsJSON(JSONObject jsonObj) {
        JSONArray commentsArray = new JSONArray();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String type = entry.getKey();
            String body = entry.getValue();

            if(type == null || body == null || body.length() == 0)
            {
                Log.e(TAG, "Comment malformed or null; will not create JSON but will try to create the next correctly formed comment");
                continue;
            }

            try{
                JSONObject singleComment = new JSONObject();
                singleComment.put("Comment", type);
                singleComment.put("CommentNotes", body);
                commentsArray.put(singleComment);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            try {
                jsonObj.put("Comments", commentsArray);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

        }

        return jsonObj;
    }

    /**
     * Updates a single comment entry, desired for setting the model state based upon user input.
     * @param type The comment type of the comment that needs to be updated
     * @param body The contents of the Type field
     */
    public void updateComment(String type, String body)
    {
        map.put(type, body);
    }

    /**
     * Returns a new list of {@link Comment} objects built from the underlying map, in its order.
     *
     * Desired for establishing the initial comment state in a detail view (which can only show one comment).
     */
    public List<Comment> getComments()
    {
        ArrayList<Comment> comments = new ArrayList<Comment>();

        for(Map.Entry<String, String> entry : map.entrySet())
        {
            Comment comment = new Comment(entry.getKey(), entry.getValue());
            comments.add(comment);
        }

        return comments;

    }

    // Re-inserts the existing entries so they are placed by the current order. They go in one by
    // one: putAll from a map with the same comparator would keep the old order.
    private void reorder()
    {
        SortedMap<String, String> reordered = new TreeMap<String, String>(comparator);
        for (Map.Entry<String, String> entry : map.entrySet())
            reordered.put(entry.getKey(), entry.getValue());
        map = reordered;
    }

    public boolean hasComment(Comment comment)
    {
        return map.keySet().contains(comment.commentType);
    }


    /////////////
    /// HELPER CLASSES
    ////////////////////

    // Orders comment types by their position in the last given order
    private class CommentsComparator implements Comparator<String>
    {
        public List<String> commentsStrs;

        public CommentsComparator()
        {
            commentsStrs = new ArrayList<String>();
        }

        @Override
        public int compare(String lhs, String rhs)
        {
            int result = 0;
            int lhsIndex = -1;
            int rhsIndex = -1;

            if(commentsStrs != null)
            {
                for(int index = 0; index < commentsStrs.size(); index++)
                {
                    String item = commentsStrs.get(index);
                    if(item.equals(lhs))
                    {
                        lhsIndex = index;
                        break;
                    }
                }

                for(int index = 0; index < commentsStrs.size(); index++)
                {
                    String item = commentsStrs.get(index);
                    if(item.equals(rhs))
                    {
                        rhsIndex = index;
                        break;
                    }
                }

                if(lhsIndex < rhsIndex)
                {
                    result = -1;
                }
                else if(lhsIndex > rhsIndex)
                {
                    result = 1;
                }
                else if(lhs != rhs)
                {
                    result = lhs == null ? -1 : rhs == null ? 1 : lhs.compareTo(rhs);
                }
            }

            return result;
        }

        public void updateOrder(List<String> newOrder)
        {
            commentsStrs.clear();
                commentsStrs.addAll(newOrder);
        }

        //only using in one place
        public void updateOrder(Comment[] comments) {
            commentsStrs.clear();
            for (int i = 0; i < comments.length; i++)
            {
                commentsStrs.add(comments[i].commentType);
            }
        }
    }
    //End CommentsComparator
}
