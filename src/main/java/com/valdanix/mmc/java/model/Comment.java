package com.valdanix.mmc.java.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds one Comment within a Punch request.
 */
public class Comment {

  /**
   * The type of comment.
   */
  public String commentType;

  /**
   * The text of the comment.
   */
  public String commentNote;

  /**
   * The default value for a comment type.
   */
  public static final String DEFAULT = "Comment";

  /**
   * Optional extra notes. They are null when the comment is built with the two-argument
   * constructor.
   */
  public Vector notes;

  public Comment(String oldCommentType , String oldCommentNote ) {
    this(oldCommentType,oldCommentNote,null);
  }

  public Comment(String oldCommentType , String oldCommentNote , Vector oldNotes ) {
    commentType = oldCommentType;
    commentNote = oldCommentNote;
    notes       = oldNotes;
  }




  /**
   * Create a single item array holding a new comment, or an empty array if
   * both the type and the note are null.
   */
  public static Comment[] createSingleCommentObj( String oldCommentType ,
      				 		          String oldCommentNote ) {
    // The result is empty only when both values are null. A null type with a note still yields a
    // comment, and addCommentsToJson later drops it.
    if(oldCommentType == null && oldCommentNote == null) {
      return new Comment[0];
    } else {
      return new Comment[] { new Comment(oldCommentType,oldCommentNote) };
    }
  }




  /**
   * Add the "Comments" to a json object. Comments without a type are skipped.
   */
  public static void addCommentsToJson( JSONObject postJson , Comment[] comments )
                                      throws JSONException {
    if(comments != null && comments.length > 0) {
      JSONArray json = new JSONArray();
      for(int i=0;i<comments.length;i++) {
        String commentType = comments[i].commentType;
        String commentNote = comments[i].commentNote;

        // An empty type counts as missing, so that comment is dropped. The note is not checked and
        // is put as it is.
        boolean notNullForType = ( commentType != null &&
                                   commentType.length() > 0 );
        if(notNullForType) {
          JSONObject jObj = new JSONObject();
          jObj.put("Comment",commentType);
          jObj.put("CommentNotes",commentNote);
          json.put(jObj);
        }
      }
      // The "Comments" key is added only when at least one comment was kept; otherwise postJson is
      // left untouched.
      if(json.length() > 0) {
        postJson.put("Comments",json);
      }
    }
  }



}
