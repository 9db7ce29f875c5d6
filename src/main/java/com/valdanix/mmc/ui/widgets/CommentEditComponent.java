package com.valdanix.mmc.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;

/**
 * provides ability to an employee to change the comment type of any job line item
 */
public class CommentEditComponent extends LazyTransferComponent<String> {
	private static final String TAG = CommentEditComponent.class.getName();

	private EditText commentNoteEditText;

	/**
	 * Only READ_ONLY and EDITABLE are handled; any other state value makes applyState render
	 * nothing.
	 */
	public static final int READ_ONLY = 1;

	public static final int EDITABLE = 0;

	private int state;

	private ViewGroup targetContainer;

	private LayoutInflater inflater;

	private View divider;

	public CommentEditComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	public CommentEditComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public CommentEditComponent(Context context) {
		super(context);
		this.initialize();
	}

	/**
	 * The super constructors have already inflated the layout, so R.id.container exists here.
	 * super.initialize() wires the picker click; then the divider and note box are appended, and
	 * comment types are loaded.
	 */
	protected void initialize() {
		super.initialize();

		targetContainer = (ViewGroup) findViewById(R.id.container);
		// This cast requires the view's context to be an Activity.
		inflater = ((Activity) getContext()).getLayoutInflater();

		// Divider
		divider = (View) inflater.inflate(R.layout.style_r7_list_divider, null);
		targetContainer.addView(divider);

		// EditText box
		commentNoteEditText = (EditText) inflater.inflate(
				R.layout.commenttextedit, null);
		commentNoteEditText.setHint(R.string.note_hint);
		targetContainer.addView(commentNoteEditText);

		setToFirstItem();
	}

	/**
	 * This does not call super.loadModels(), so comment types load with no progress dialog and the
	 * picker is not opened after loading.
	 */
	@Override
	protected void loadModels() {
		initModel();
	}

	private void initModel() {
		// The view tag is the key for the comment type lookup; it is passed on even when null.
		String selectedItem = (String) this.getTag();
		setModels(DataFacade.getInstance().getCommentTypes(selectedItem));
	}

	@Override
	protected String getComponentName() {
		return getContext().getString(R.string.comments);
	}

	public String getCommentNoteText() {
		return commentNoteEditText.getText().toString();
	}

	public void setCommentNoteText(String note) {
		commentNoteEditText.setText(note);
	}

	protected String getListTitle() {
		return getResources().getString(R.string.comment_type);
	}

	public void setToFirstItem() {
		loadModels();
		// The first item is only selected when the list exists and its first entry is non-null.
		if (models != null && models[0] != null)
			setSelectedItem(models[0]);
	}

	/**
	 * The picker is hidden and the value is shown as plain text instead.
	 */
	public void setItem(String selectedItem) {

		findViewById(R.id.jobsFakeSpinner).setVisibility(View.GONE);

		TextView commentTextValue = (TextView) findViewById(R.id.workTextValue);
		commentTextValue.setVisibility(TextView.VISIBLE);
		commentTextValue.setText(selectedItem);
		this.setSelectedItem(selectedItem);
	}

	@Override
	protected void setModels(String[] models) {
		// A null list hides the picker and clears the selection, leaving the models field as it
		// was.
		if (models != null) {
			super.setModels(models);
		} else {
			findViewById(R.id.jobsFakeSpinner).setVisibility(View.GONE);
			this.setSelectedItem(null);
		}
	}

	// view state management

	public void setState(int state) {
		this.state = state;
		applyState();
	}

	/**
	 * Call this explicitly to refresh the view based on the current data model
	 * and "current state" of the control itself. All rendering is based on a
	 * "view" state. After a transition, we have new views completely rendered
	 * for the new state.
	 */
	private void applyState() {
		if (state == EDITABLE)
			renderEditableComments();
		else if (state == READ_ONLY)
			renderReadOnlyComments();
	}

	// read-only

	/*
	 * NOTE: We're creating the R7.1 styled views in place of the available
	 * views. We probably need to update this approach, because the views won't
	 * be too popular on Android devices with different densities and dpi.
	 * Regardless of density, etc., the text is too small with this approach.
	 */

	private void renderReadOnlyComments() {
		Log.d(TAG, "renderReadOnlyComments()");

		View v;
		TextView tv;

		v = (View) findViewById(R.id.jobsFakeSpinner);
		targetContainer.removeView(v);

		targetContainer.removeView(commentNoteEditText);

		v = (View) findViewById(R.id.lineItem);
		targetContainer.removeView(v);
		targetContainer.removeView(divider);

		// "None" is shown only when there is no comment type and the note is empty. Otherwise both
		// a type row and a note row are added, even if one of them is blank.
		if (this.getSelectedItem() == null
				&& (this.getCommentNoteText() == null || (this
						.getCommentNoteText() != null && this
						.getCommentNoteText().length() == 0))) {
			v = inflater.inflate(R.layout.line_item_value_r7, null);
			tv = (TextView) v.findViewById(R.id.listItemValue);
			tv.setText(R.string.none);
			targetContainer.addView(tv);
		} else {
			v = inflater.inflate(R.layout.line_item_value_r7, null);
			tv = (TextView) v.findViewById(R.id.listItemValue);
			tv.setText(this.getSelectedItem());
			targetContainer.addView(tv);
			// This local shadows the divider field, so the field still refers to the edit-mode
			// divider removed above.
			View divider = (View) inflater.inflate(R.layout.style_r7_list_divider,
					null);
			targetContainer.addView(divider);

			v = inflater.inflate(R.layout.line_item_value_r7, null);
			tv = (TextView) v.findViewById(R.id.listItemValue);
			tv.setText(this.getCommentNoteText());
			targetContainer.addView(tv);

		}
	}

	private void renderEditableComments() {
		Log.d(TAG, "renderEditableComments()");

	}

}
