/*
 * Reads the raw countries resource line by line on AsyncTask's background thread, builds one
 * Country per well-formed line, and groups the countries by dial code in the caller's SparseArray,
 * which is filled in place. While reading, it records the index of the line whose ISO code matches
 * the default locale's country. onPostExecute then hands the list and that index to the callback
 * on the main thread. getAllCountryCode both stores the callback and starts the task, so it can be
 * called only once per instance.
 */
package com.selbevan.doctor.country;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.selbevan.otsukahcp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the countries with their dial codes off the main thread, fills the map of dial code to
 * countries and hands the list, with the position of the device's country, to the callback.
 */
public class CountryCodeAsyncTask extends AsyncTask<Void, Void, ArrayList<Country>> {

    public interface CountryCodeCallback {
        void onCountryCodeReceived(ArrayList<Country> countries, int selected);
    }

    /**
     * Filled in place from the background thread. Countries that share a dial code share one list,
     * in file order.
     */
    private final SparseArray<ArrayList<Country>> countriesMap;
    private final Context context;
    private CountryCodeCallback callback;
    /**
     * Stays 0 when no line matches the device's country, so the first country is then the one
     * preselected.
     */
    private int selected;

    public CountryCodeAsyncTask(SparseArray<ArrayList<Country>> countriesMap, Context context) {
        this.countriesMap = countriesMap;
        // The application context is kept so that the running task holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void getAllCountryCode(CountryCodeCallback callback) {
        this.callback = callback;
        execute();
    }

    @Override
    protected ArrayList<Country> doInBackground(Void... voids) {
        ArrayList<Country> countries = new ArrayList<>();
        String deviceCountry = Locale.getDefault().getCountry();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.countries), StandardCharsets.UTF_8))) {
            // Each line: ISO code;dial code;name
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split(";");
                // Lines that don't split into exactly three fields, such as blank lines, are
                // skipped.
                if (parts.length != 3) {
                    continue;
                }
                Country country = new Country(parts[2], Integer.parseInt(parts[1]), R.drawable.ic_flag);
                if (parts[0].equalsIgnoreCase(deviceCountry)) {
                    // Read before the add, so it is the new country's index. If several lines
                    // match, the last one wins.
                    selected = countries.size();
                }
                countries.add(country);
                ArrayList<Country> sameCode = countriesMap.get(country.getCountryCode());
                if (sameCode == null) {
                    sameCode = new ArrayList<>();
                    countriesMap.put(country.getCountryCode(), sameCode);
                }
                sameCode.add(country);
            }
        } catch (IOException e) {
            // On a read failure, the countries read so far are still returned and passed to the
            // callback.
            return countries;
        }
        return countries;
    }

    @Override
    protected void onPostExecute(ArrayList<Country> countries) {
        callback.onCountryCodeReceived(countries, selected);
    }
}
