/*
 * Feeds a RecyclerView with one row per ContactModel, showing the first and last name joined by a
 * space and a picture loaded from a URI. Rows are inflated from row_contacts, and the nested
 * holder caches their name and image views for reuse. Tapping a row passes that row's contact to
 * the owning fragment's gotoDetailcontact. setFilter swaps the backing list and redraws every row.
 */
package org.linphone.phoneContacts.handlers;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.linphone.LinphoneNumberOrAddress;
import org.linphone.R;
import org.linphone.phoneContacts.PhoneContactsFragment;
import org.linphone.phoneContacts.model.ContactModel;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder>{
    List<LinphoneNumberOrAddress> numbersAndAddresses;
    Activity activity;
    PhoneContactsFragment fragment;
    ArrayList<ContactModel> arrayList;
    public ContactListAdapter(PhoneContactsFragment fragment, Activity activity, ArrayList<ContactModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.fragment = fragment;
    }
    /**
     * Copies filterList into a fresh list, so later changes to the caller's list do not change the
     * shown rows until setFilter is called again.
     */
    public void setFilter(List<ContactModel> filterList){
        arrayList = new ArrayList<>();
        arrayList.addAll(filterList);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.row_contacts, null);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is final so the click listener below captures this row's contact. The listener
        // is set again on every bind because a recycled holder may now show another position.
        final ContactModel model = arrayList.get(position);
        // For name "Ana" and lastname "Ruiz" this shows "Ana Ruiz"; a null lastname shows as "Ana
        // null".
        holder.row_name_tv.setText(model.getName()+" "+model.getLastname());
        holder.row_image_iv.setImageURI(model.getPic());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.gotoDetailcontact(model);
            }
        });
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView row_name_tv;
        ImageView row_image_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            row_name_tv = itemView.findViewById(R.id.row_name_tv);
            row_image_iv = itemView.findViewById(R.id.row_image_iv);
        }
    }
}
