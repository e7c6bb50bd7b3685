/*
 * Draws the chat messages of a caller-owned list as rows, choosing a right-side or left-side
 * layout for each message. ChatYapActivity changes the list and calls notifyDataSetChanged.
 * getView reads the display name from default shared preferences and compares it with each
 * message's sender.
 */
package com.dallarix.ilgiokullari;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.firebase.auth.m;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

/**
 * This is the same instance the activity clears and refills, so getCount and getView reflect its
 * current contents.
 */
ArrayList<Mesaj> mesajList;
LayoutInflater layoutInflater;
m fUser;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String veli_ad_soyad;


    public CustomAdapter(Activity context, ArrayList<Mesaj> mesajList, m fUser) {
        this.mesajList = mesajList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fUser = fUser;
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();
    }

    @Override
    public int getCount() {
        return mesajList.size();
    }

    @Override
    public Object getItem(int i) {
        return mesajList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change whenever the list is rebuilt in a
        // different order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Mesaj temp = mesajList.get(i);
        View rowView = null;
        // The name is read again for every row, so a change in preferences affects rows drawn
        // afterwards.
        veli_ad_soyad = preferences.getString("veli_ad_soyad", "Anonim");
        // Matching is by display name, not by email or user. Any message whose sender equals the
        // stored name is drawn on the right, for example every "Anonim" message when the stored
        // name is the default "Anonim".
        if (temp.getGonderen().equals(veli_ad_soyad)) {
            rowView = layoutInflater.inflate(R.layout.custom_sag,null);
            ((TextView)rowView.findViewById(R.id.textViewBen)).setText(temp.getGonderen());
            ((TextView)rowView.findViewById(R.id.textViewMesajim)).setText(temp.getMesaj());
            ((TextView)rowView.findViewById(R.id.textViewZamanim)).setText(temp.getZaman());
            ((TextView)rowView.findViewById(R.id.textViewEmail)).setText(temp.getGonderen_mail());
        } else {
            rowView = layoutInflater.inflate(R.layout.custom_sol,null);
            ((TextView)rowView.findViewById(R.id.textViewGonderenKisi)).setText(temp.getGonderen());
            ((TextView)rowView.findViewById(R.id.textViewMesaji)).setText(temp.getMesaj());
            ((TextView)rowView.findViewById(R.id.textViewZamani)).setText(temp.getZaman());
            ((TextView)rowView.findViewById(R.id.textViewEmail)).setText(temp.getGonderen_mail());
        }
        return rowView;
    }
}
