/*
 * Handles the user-info result. It keeps the result in Constants.user and saved storage, and
 * copies the dealer's contact text into default shared preferences. It then tags crash reports
 * with the user name, turns the label green and counts the step.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.bugsnag.android.Bugsnag;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

class UserInfoCallback extends ApiCallback<UserInfo> {
    final LoadDataFragment fragment;

    UserInfoCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserInfo result) {
        onUserInfoLoaded(result);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onUserInfoLoaded(final UserInfo result) {
        if (fragment.getActivity() == null) {
            return;
        }
        Constants.user = result;
        AppUtils.saveObject(fragment.getActivity(), "api_userinfo", result);
        // Any failure reading the dealer text or writing it is caught and printed, so the user is
        // still stored, tagged and counted.
        try {
            String contactScreenText = result.getDealer().contactScreenText;
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("dealer_contact_screen_text", contactScreenText);
            // commit writes the preference synchronously before returning, unlike apply.
            prefsEditor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Bugsnag attaches this id to later error reports.
        Bugsnag.setUserId(result.getUserName());
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadUserInfo.setTextColor(Color.GREEN);
            fragment.txtLoadUserInfo.setText(R.string.loading_screen_user_info_loaded);
        });
        fragment.onStepComplete();
    }
}
