/*
 * Gives the app's fragment activities shared helpers: two dialog builders that reuse one yes/no
 * dialog fragment, a hook run on every resume, and access to the application-wide dependency
 * component.
 */
package com.fenbevan.etvnetandroidapp;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fenbevan.etvnetandroidapp.dagger.components.ApplicationComponent;

public class BaseFragmentActivity extends FragmentActivity {

    private static final String logTag = BaseFragmentActivity.class.getSimpleName();

    /**
     * Show a yes/no dialog asking for confirmation.
     * 
     * @param id an int that can be used by derived fragment classes to identify the source of the callback
     * @param msg the message to display
     */
    protected void showConfirmDialog(int id, String msg) {
        // The dialog reports back through the callback id, and both helpers show it under the same
        // fragment tag.
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        YesNoDialogFragment yesnoDialog = new YesNoDialogFragment();
        yesnoDialog.setCancelable(true);
        yesnoDialog.setCallbackId(id);
        yesnoDialog.setDialogTitle(getString(R.string.confirmation_title));        
        yesnoDialog.setDialogMessage(msg);
        yesnoDialog.show(fragmentManager, "Yes/No Dialog");
    }

    /**
     * Show a dialog with a message and only an OK button.
     * 
     * @param id an int that can be used by derived fragment classes to identify the source of the callback
     * @param msg the message to display
     */
    protected void showMessageDialog(int id, String msg) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        YesNoDialogFragment yesnoDialog = new YesNoDialogFragment();
        yesnoDialog.setCancelable(true);
        yesnoDialog.setCallbackId(id);
        yesnoDialog.setDialogTitle(getString(R.string.message_title));
        yesnoDialog.setDialogMessage(msg);
        // The yes/no dialog becomes a message box by relabelling the yes button to OK and removing
        // the no button; GONE also frees that button's layout space.
        yesnoDialog.setYesLabelResId(R.string.confirm_ok);
        yesnoDialog.setNoButtonVisibility(View.GONE);
        
        yesnoDialog.show(fragmentManager, "Yes/No Dialog");
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the activity is fully resumed before a subclass shows a
        // dialog; the base hook does nothing.
        showUpdateDialogIfNeeded();
    }

    /**
     * Hook for screens that offer a downloaded update; called on every resume.
     */
    protected void showUpdateDialogIfNeeded() {
    }

    public ApplicationComponent getAppComponent() {
        // The cast requires the running Application object to be a MyApplication, otherwise it
        // throws ClassCastException.
        return ((MyApplication) getApplication()).getAppComponent();
    }
}
