/*
 * Adapts a list of Country items for a spinner-style widget. The closed view shows only the flag
 * image and code, and the drop-down rows also show the name. Items come from ArrayAdapter's own
 * list, and each view inflates its own layout.
 */
package com.selbevan.doctor.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevan.otsukahcp.R;

public class CountryAdapter extends ArrayAdapter<Country> {
    private LayoutInflater mLayoutInflater;

    public CountryAdapter(Context context) {
        // The resource id of 0 is never used, because both view methods below inflate their own
        // layouts.
        super(context, 0);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        final ViewHolder vh;

        // Each new drop-down row stores a ViewHolder in its tag, so a recycled row skips the
        // findViewById lookups. Rows are reused only within drop-down views, which all use this
        // layout.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_country_drop, parent, false);
            vh = new ViewHolder();
            vh.mImageView = convertView.findViewById(com.facebook.R.id.image);
            vh.mNameView = convertView.findViewById(R.id.country_name);
            vh.mCodeView = convertView.findViewById(R.id.country_code);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Country country = getItem(position);
        if(country != null) {
            vh.mNameView.setText(country.getName());
            vh.mCodeView.setText(country.getCountryCodeStr());
            vh.mImageView.setImageResource(country.getResId());
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country value = getItem(position);
        // Unlike the drop-down, the closed view has no holder and looks up its two views on every
        // call.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_country, null);
        }
        final ImageView imageView = convertView.findViewById(com.facebook.R.id.image);
        final TextView textView = convertView.findViewById(R.id.code);
        textView.setText(value.getCountryCodeStr());
        imageView.setImageResource(value.getResId());
        return convertView;
    }

    private static class ViewHolder {
        public ImageView mImageView;
        public TextView mNameView,mCodeView;
    }

}
