/*
 * Shows an alert with a single OK button; pressing it dismisses the alert and tells the host
 * activity the update was confirmed. onAttach stores the activity as the listener, and the OK
 * handler built in onCreateDialog calls that stored listener later, so attach must come first.
 * Methods mark slots in a per-class JaCoCo probe array as they run.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class UpdateFragment extends DialogFragment {

	private static transient boolean[] $jacocoData;

	private UpdateListener listener;

	public interface UpdateListener{
		void onUpdateConfirmed();
	}

	public UpdateFragment() {
		$jacocoInit()[0] = true;
	}

	@Override
	public void onAttach(Activity context) {
		boolean[] $jacocoInit = $jacocoInit();
		super.onAttach(context);
		// If the activity does not implement UpdateListener, the cast fails and a new
		// ClassCastException naming the activity is thrown instead, so the fragment cannot attach.
		try {
			$jacocoInit[1] = true;
			this.listener = (UpdateListener) context;
			$jacocoInit[4] = true;
		} catch (ClassCastException e) {
			$jacocoInit[2] = true;
			ClassCastException classCastException = new ClassCastException(
					context.toString() + " must implement UpdateListener");
			$jacocoInit[3] = true;
			throw classCastException;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean[] $jacocoInit = $jacocoInit();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		$jacocoInit[5] = true;
		// With setCancelable(false) on the builder, the back key cannot close the dialog; only OK
		// closes it.
		AlertDialog.Builder cancelable = builder.
				setMessage(R.string.update_alert_message).
				setCancelable(false);
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			private transient boolean[] $jacocoData;

			{
				$jacocoInit()[0] = true;
			}

			@Override // android.content.DialogInterface.OnClickListener
			public void onClick(DialogInterface dialog, int id) {
				boolean[] $jacocoInit2 = $jacocoInit();
				dialog.dismiss();
				$jacocoInit2[1] = true;
				UpdateFragment.this.listener.onUpdateConfirmed();
				$jacocoInit2[2] = true;
			}

			private /* synthetic */ boolean[] $jacocoInit() {
				boolean[] zArr = $jacocoData;
				if ($jacocoData != null) {
					return zArr;
				}
				boolean[] probes = Offline.getProbes(-5462533792580281503L,
						"com/fenbevan/etvnetandroidapp/UpdateFragment$1", 3);
				$jacocoData = probes;
				return probes;
			}
		};
		$jacocoInit[6] = true;
		cancelable.setPositiveButton("OK", onClickListener);
		$jacocoInit[7] = true;
		AlertDialog alertDialog = builder.create();
		// The fragment's own flag is applied to the dialog after this, so it is cleared too.
		setCancelable(false);
		$jacocoInit[8] = true;
		return alertDialog;
	}

	/**
	 * Loads the 10-slot probe array from JaCoCo once and caches it; the anonymous click listener
	 * keeps its own 3-slot array under a separate class name.
	 */
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] $jacocoData = UpdateFragment.$jacocoData;
		if (UpdateFragment.$jacocoData != null) {
			return $jacocoData;
		}
		boolean[] probes = Offline.getProbes(8918391700524443267L, "com/fenbevan/etvnetandroidapp/UpdateFragment", 10);
		UpdateFragment.$jacocoData = probes;
		return probes;
	}
}
