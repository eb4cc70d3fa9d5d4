/*
 * Shows the About screen. It inflates the about layout and fills the version label with the
 * package's versionName through a format string. Tapping the back row returns the user to the
 * dialer.
 */
package org.linphone;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.linphone.mediastream.Log;

public class AboutFrag extends Fragment {
	RelativeLayout about_back_rl;
	TextView about_version_tv;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_frag,container, false);
		about_back_rl = view.findViewById(R.id.about_back_rl);
		about_version_tv = view.findViewById(R.id.about_version_tv);
		
		// If the package lookup fails, the error is only logged and the version label keeps the
		// text from the layout.
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			about_version_tv.setText(String.format(getString(R.string.about_version),pInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e,"cannot get version name");
		}
		
		about_back_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reaches the dialer through the activity's static instance, so a LinphoneActivity
				// instance must exist when the row is tapped.
				LinphoneActivity.instance().displayDialer();
				
			}
		});

		return view;
	}

}
