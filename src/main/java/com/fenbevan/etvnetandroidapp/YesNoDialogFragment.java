/*
 * Builds a dialog from a custom layout with Yes and No buttons, set up through setters before it
 * is shown. onCreateView reads the stored title, message, yes label and No visibility once, and
 * wires both buttons to one shared listener that reports the answer and then dismisses. Title and
 * message are static, so they are shared by every instance, and the last value set is used by any
 * dialog whose view is built afterwards.
 */
package com.fenbevan.etvnetandroidapp;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * A confirm dialog whose answer goes to the object returned by getActivity() along with
 * callbackId. That object must implement YesNoListener, or the cast fails on click.
 */
public class YesNoDialogFragment extends DialogFragment {

	public interface YesNoListener {
		void onAnswer(int callbackId, boolean yesOrNo);
	}

	/**
	 * Looked up in onCreateView; they stay null until the view is built.
	 */
	Button yesButton;
	Button noButton;
	TextView messageView;
	/**
	 * Defaults to 0 if setCallbackId is never called; it is handed back unchanged so the listener
	 * can tell which question was answered.
	 */
	int callbackId;
	/**
	 * Defaults give a visible No button and the standard yes label; change them before the view is
	 * built, since they are read only then.
	 */
	int noButtonVisibility = View.VISIBLE;
	int yesLabelResId = R.string.confirm_yes;
	/**
	 * Static, so one title and one message exist for the whole class, not one per dialog.
	 */
	static String dialogTitle;
	static String dialogMessage;

	private static transient boolean[] $jacocoData;

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		private transient boolean[] $jacocoData;

		{
			$jacocoInit()[0] = true;
		}

		@Override
		public void onClick(View v) {
			// The comparison is exact and case-sensitive: a tag of "yes" gives true, while "Yes"
			// or "no" give false.
			boolean[] $jacocoInit = $jacocoInit();
			YesNoListener yesNoListener = (YesNoListener) YesNoDialogFragment.this.getActivity();
			$jacocoInit[1] = true;
			// The pressed button's tag tells whether the answer was yes.
			boolean equals = v.getTag().toString().equals("yes");
			$jacocoInit[2] = true;
			// The answer is reported before dismiss() is called.
			yesNoListener.onAnswer(YesNoDialogFragment.this.callbackId, equals);
			$jacocoInit[3] = true;
			YesNoDialogFragment.this.dismiss();
			$jacocoInit[4] = true;
		}

		private /* synthetic */ boolean[] $jacocoInit() {
			boolean[] zArr = $jacocoData;
			if ($jacocoData != null) {
				return zArr;
			}
			boolean[] probes = Offline.getProbes(1139267752769969049L,
					"com/fenbevan/etvnetandroidapp/YesNoDialogFragment$1", 5);
			$jacocoData = probes;
			return probes;
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public YesNoDialogFragment() {
		boolean[] $jacocoInit = $jacocoInit();
		$jacocoInit[0] = true;
		$jacocoInit[1] = true;
	}

	public void setCallbackId(int callbackId) {
		boolean[] $jacocoInit = $jacocoInit();
		this.callbackId = callbackId;
		$jacocoInit[2] = true;
	}

	/**
	 * Takes a string resource id; setText(int) in onCreateView resolves it to text.
	 */
	public void setYesLabelResId(int resId) {
		boolean[] $jacocoInit = $jacocoInit();
		this.yesLabelResId = resId;
		$jacocoInit[3] = true;
	}

	/**
	 * Takes a View visibility constant; View.GONE hides No and leaves a single-answer dialog.
	 */
	public void setNoButtonVisibility(int visibility) {
		boolean[] $jacocoInit = $jacocoInit();
		this.noButtonVisibility = visibility;
		$jacocoInit[4] = true;
	}

	/**
	 * Writes the shared static title, so it also affects other instances whose views are built
	 * later.
	 */
	public void setDialogTitle(String title) {
		boolean[] $jacocoInit = $jacocoInit();
		dialogTitle = title;
		$jacocoInit[5] = true;
	}

	public void setDialogMessage(String message) {
		boolean[] $jacocoInit = $jacocoInit();
		dialogMessage = message;
		$jacocoInit[6] = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean[] $jacocoInit = $jacocoInit();
		View view = inflater.inflate(R.layout.custom_dialog, container);
		$jacocoInit[7] = true;
		this.yesButton = (Button) view.findViewById(R.id.btnYes);
		$jacocoInit[8] = true;
		this.noButton = (Button) view.findViewById(R.id.btnNo);
		$jacocoInit[9] = true;
		this.messageView = (TextView) view.findViewById(R.id.txtMsg);
		$jacocoInit[10] = true;
		this.yesButton.setOnClickListener(this.buttonClickListener);
		$jacocoInit[11] = true;
		this.noButton.setOnClickListener(this.buttonClickListener);
		$jacocoInit[12] = true;
		this.messageView.setText(dialogMessage);
		$jacocoInit[13] = true;
		// The title goes on getDialog(), so this works only when the fragment is shown as a
		// dialog.
		getDialog().setTitle(dialogTitle);
		$jacocoInit[14] = true;
		this.yesButton.setText(this.yesLabelResId);
		$jacocoInit[15] = true;
		this.noButton.setVisibility(this.noButtonVisibility);
		$jacocoInit[16] = true;
		// Initial focus lands on Yes.
		this.yesButton.requestFocus();
		$jacocoInit[17] = true;
		return view;
	}

	/**
	 * Loads the 18-slot probe array from JaCoCo once and caches it; the click listener keeps a
	 * separate 5-slot array.
	 */
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] zArr = YesNoDialogFragment.$jacocoData;
		if (YesNoDialogFragment.$jacocoData != null) {
			return zArr;
		}
		boolean[] probes = Offline.getProbes(6239515244251209589L, "com/fenbevan/etvnetandroidapp/YesNoDialogFragment",
				18);
		YesNoDialogFragment.$jacocoData = probes;
		return probes;
	}
}
