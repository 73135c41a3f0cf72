/*
 * Lists countries by name and, when one is tapped, marks it as the only selected CountryList entry
 * and tells the host activity to close its dialog. The key passed in picks the host. "login" and
 * "profile" cast the context to LoginActivity or ProfileActivity, so the context must be that
 * activity or the constructor throws ClassCastException. Any other key keeps no host, and a tap
 * only changes the flags.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder>{

    ArrayList<CountryList> al_countries=new ArrayList<>();
    Context context;
    MainActivity mMainActivity;
    LoginActivity mLoginActivity;
    ProfileActivity mProfileActivity;
    Typeface tf_montserrat_regular;
    String key;
    /**
     * key must not be null, since equals is called on it here and on each tap.
     */
    public CountryListAdapter(Context context, ArrayList<CountryList> al_countries, String key) {
        this.al_countries=al_countries;
        this.context=context;
        this.tf_montserrat_regular= tf_montserrat_regular;
        this.key = key;
        if (key.equals("login")){
            mLoginActivity =(LoginActivity)context;
        }else if (key.equals("profile")){
            mProfileActivity =(ProfileActivity)context;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item,parent,false);
        return new ViewHolder(itemview);
    }

    @Override
    public int getItemCount() {
        return al_countries.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every bind clears all selection flags, so scrolling that rebinds rows drops a selection
        // made earlier. Only the click handler below sets a flag.
        for (int i=0;i<al_countries.size();i++){
            al_countries.get(i).setSelected(false);
        }
        holder.tv_countryName.setText(al_countries.get(position).getName());
        holder.tv_countryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the tapped position and clears the rest, leaving exactly one entry selected
                // when fn_cancelDialog is called.
                for (int i=0;i<al_countries.size();i++){
                    if(i==position){
                        al_countries.get(i).setSelected(true);
                    }else {
                        al_countries.get(i).setSelected(false);
                    }
                }
                if (key.equals("login")){
                    mLoginActivity.fn_cancelDialog();
                }else if (key.equals("profile")){
                    mProfileActivity.fn_cancelDialog();
                }else {
                    key.equals("quantity");
                }

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private CustomFontTextView tv_countryName;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_countryName =(CustomFontTextView)itemView.findViewById(R.id.tv_countryName);
        }
    }
}
