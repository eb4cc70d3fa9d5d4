/*
 * Shows the username of the account chosen by the "Account" argument and lets the user sign out by
 * deleting every stored account. initUI binds the views and click handling after inflation.
 * onClick sends the delete row to deleteAccount and the back icon to the settings screen.
 * deleteAccount removes all accounts through LinphonePreferences, stops the background service,
 * clears the session and starts the launcher in a fresh task. onResume marks this screen as
 * selected in the activity menu.
 */
package org.linphone;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.utils.SessionManager;

public class AccountSettings extends Fragment implements View.OnClickListener {
    private static final String TAG = "AccountSettings";

    /**
     * Writes each change of the text straight into the account at index 0 and mirrors it in the
     * username label.
     */
    private final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mPrefs.setAccountUsername(0, s.toString());
            user_id_tv.setText(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    TextView user_id_tv, password;
    LinearLayout user_account, password_ll, delete_account;
    ImageView account_settings_back_iv;

    LinphonePreferences.AccountBuilder builder;
    SessionManager sm;

    LinphonePreferences mPrefs;
    int accountNumber;

    /**
     * Set by initUI when the argument index equals the current account count, one past the last
     * stored account.
     */
    boolean isNewAccount = false;

    /**
     * Stores every text change as the password of the account at index 0, the same way the
     * username watcher stores usernames.
     */
    private final TextWatcher passwordWatcher =
            new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mPrefs.setAccountPassword(0, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_settings, container, false);

        initUI(v);
        return v;
    }

    public void initUI(View v) {
        sm = new SessionManager(getActivity());

        mPrefs = LinphonePreferences.instance();
        user_account = v.findViewById(R.id.user_account_ll);
        password_ll = v.findViewById(R.id.password_ll);
        password = v.findViewById(R.id.password_tv);
        user_id_tv = v.findViewById(R.id.user_id_tv);
        delete_account = v.findViewById(R.id.delete_account_ll);
        account_settings_back_iv = v.findViewById(R.id.account_settings_back_iv);

        user_account.setOnClickListener(this);
        password_ll.setOnClickListener(this);
        delete_account.setOnClickListener(this);
        account_settings_back_iv.setOnClickListener(this);

        // Defaults to 0 when the arguments lack the "Account" key. getArguments() must still
        // return a Bundle, or this line throws a NullPointerException.
        accountNumber = getArguments().getInt("Account", 0);
        user_id_tv.setText(String.valueOf(mPrefs.getAccountUsername(accountNumber)));

        // for new account
        if (accountNumber == mPrefs.getAccountCount()) {
            isNewAccount = true;
            builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.delete_account_ll) {
            deleteAccount();

        } else if (id == R.id.account_settings_back_iv) {
            LinphoneActivity.instance().displaySettings();
        }
    }

    public void deleteAccount() {
        int count = mPrefs.getAccountCount();
        // The count is read once before the loop, which deletes from the last index down so that
        // each deletion leaves the lower indexes in place. Any exception from a single deletion is
        // swallowed, so the loop still tries every remaining index.
        for (int i=count-1;i>=0 ;i--){
            try {
                mPrefs.deleteAccount(i);
            } catch (Exception e) {

            }

        }

        // Stops LinphoneService by its explicit class before finishing. getActivity() is still
        // usable for the calls below because finish() only schedules the activity's destruction.
        getActivity()
                .stopService(
                        new Intent(Intent.ACTION_MAIN)
                                .setClass(getActivity(), LinphoneService.class));
        getActivity().finish();

        // Clears the stored loginStatus flag and then ends the SessionManager session before the
        // launcher is started.
        sm.setBooleanData("loginStatus", false);
        sm.logoutUser();
        Intent intent = new Intent(getActivity(), LinphoneLauncherActivity.class);
        // CLEAR_TASK with NEW_TASK empties the existing back stack, so the launcher becomes the
        // only activity and Back cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips menu highlighting when no LinphoneActivity instance is set.
        if (LinphoneActivity.isInstanciated()) {
            LinphoneActivity.instance().selectMenu(FragmentsAvailable.ACCOUNT_SETTINGS);
        }
    }
}
