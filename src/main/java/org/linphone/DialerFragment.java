package org.linphone;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * An address field and a call button that calls it through LinphoneManager.
 */
public class DialerFragment extends Fragment {
    private EditText mAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer, container, false);
        mAddress = view.findViewById(R.id.address);
        view.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes through newOutgoingCall like any passed address, which
                // writes it back to the field unchanged.
                newOutgoingCall(mAddress.getText().toString());
            }
        });
        return view;
    }

    /**
     * Shows the address in the field and calls it; an empty address calls nobody.
     */
    public void newOutgoingCall(String address) {
        // The field is set before the empty check, so an empty address also clears what was typed.
        mAddress.setText(address);
        if (!address.isEmpty()) {
            LinphoneManager.getInstance().newOutgoingCall(address);
        }
    }
}
