/*
 * Shows a contact-editing screen by placing a save-contact fragment into the layout as soon as the
 * activity is created.
 */
package org.linphone.xmlrpc;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.linphone.FragmentsAvailable;
import org.linphone.R;
import org.linphone.phoneContacts.SaveContactFragment;

/**
 * Hosts a SaveContactFragment in contact_fl, passing through the "NewSipAdress" and
 * "NewDisplayName" intent extras as the fragment's arguments under the same keys.
 */
public class ContactEditorActivity extends Activity {
	private FrameLayout contact_fl;
	private SaveContactFragment fragment;
	private String sipUri;

	private String displayName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_editor);
		initUI();	
	
		
	}
	
	 
	private void initUI(){
		 contact_fl = findViewById(R.id.contact_fl);
		 fragment = new SaveContactFragment();
		 // getStringExtra returns null when the extra is absent, so the fragment may receive null
		 // values under these keys.
		 sipUri = getIntent().getStringExtra("NewSipAdress");
		 displayName = getIntent().getStringExtra("NewDisplayName");
		 
		 FragmentManager fm = getFragmentManager();
		 FragmentTransaction transaction = fm.beginTransaction();
		 Bundle arguments = new Bundle();
		 arguments.putSerializable("NewSipAdress",sipUri);
		 arguments.putSerializable("NewDisplayName", displayName);
		fragment.setArguments(arguments);
		
		// Replace clears whatever fragment already sits in contact_fl; the tag is the string form
		// of CONTACT_EDITOR, so the fragment can be found by tag.
		transaction.replace(R.id.contact_fl,fragment,String.valueOf(FragmentsAvailable.CONTACT_EDITOR));
		// This commit does not throw if the activity state was already saved, but the change may
		// then be lost.
		transaction.commitAllowingStateLoss();
		// Runs the commit at once, so the fragment is attached before initUI returns.
		fm.executePendingTransactions();
		 
			
		
	}
	
	
}
