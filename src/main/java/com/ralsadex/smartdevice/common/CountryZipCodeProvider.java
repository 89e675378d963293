/*
 * Serves a fixed table of country names and dialling codes as a map from upper-cased first letter
 * to {name, code} pairs. One shared instance comes from getInstance. The map is built on the first
 * getGroupedCountryMap call, and every later call returns that same object, so a caller that
 * changes it changes what later callers see. Both methods are synchronized, so concurrent first
 * calls create one instance and build the map once.
 */
package com.ralsadex.smartdevice.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Countries and their dialling codes, grouped by the first letter of the name.
 */
public class CountryZipCodeProvider {
    /** Name and dialling code, in pairs. */
    private static final String[] COUNTRIES = {
            "Afghanistan", "93", "Albania", "355", "Algeria", "213", "Argentina", "54", "Australia", "61",
            "Austria", "43", "Bahrain", "973", "Bangladesh", "880", "Belarus", "375", "Belgium", "32",
            "Bolivia", "591", "Brazil", "55", "Bulgaria", "359", "Cambodia", "855", "Canada", "1",
            "Chile", "56", "China", "86", "Colombia", "57", "Croatia", "385", "Cyprus", "357",
            "Czech Republic", "420", "Denmark", "45", "Ecuador", "593", "Egypt", "20", "Estonia", "372",
            "Finland", "358", "France", "33", "Germany", "49", "Greece", "30", "Hong Kong", "852",
            "Hungary", "36", "Iceland", "354", "India", "91", "Indonesia", "62", "Iran", "98", "Iraq", "964",
            "Ireland", "353", "Israel", "972", "Italy", "39", "Japan", "81", "Jordan", "962",
            "Kazakhstan", "7", "Kenya", "254", "Kuwait", "965", "Latvia", "371", "Lebanon", "961",
            "Lithuania", "370", "Luxembourg", "352", "Macau", "853", "Malaysia", "60", "Malta", "356",
            "Mexico", "52", "Morocco", "212", "Netherlands", "31", "New Zealand", "64", "Nigeria", "234",
            "Norway", "47", "Oman", "968", "Pakistan", "92", "Peru", "51", "Philippines", "63",
            "Poland", "48", "Portugal", "351", "Qatar", "974", "Romania", "40", "Russia", "7",
            "Saudi Arabia", "966", "Serbia", "381", "Singapore", "65", "Slovakia", "421", "Slovenia", "386",
            "South Africa", "27", "South Korea", "82", "Spain", "34", "Sri Lanka", "94", "Sweden", "46",
            "Switzerland", "41", "Taiwan", "886", "Thailand", "66", "Tunisia", "216", "Turkey", "90",
            "Ukraine", "380", "United Arab Emirates", "971", "United Kingdom", "44", "United States", "1",
            "Uruguay", "598", "Uzbekistan", "998", "Venezuela", "58", "Vietnam", "84"
    };
    private static CountryZipCodeProvider instance;
    /**
     * Null until the first getGroupedCountryMap call; within each letter, pairs keep the table's
     * order.
     */
    private HashMap<Character, ArrayList<String[]>> groupedCountryMap;

    public static synchronized CountryZipCodeProvider getInstance() {
        if (instance == null) {
            instance = new CountryZipCodeProvider();
        }
        return instance;
    }

    /** Each entry is {name, code}, e.g. {"China", "86"}. */
    public synchronized HashMap<Character, ArrayList<String[]>> getGroupedCountryMap() {
        if (groupedCountryMap == null) {
            groupedCountryMap = new HashMap<>();
            // Steps by two because COUNTRIES alternates name and code; an odd length would make
            // COUNTRIES[i + 1] throw, so entries must stay paired.
            for (int i = 0; i < COUNTRIES.length; i += 2) {
                // Keys on the upper-cased first character, so "South Korea" goes under 'S' with
                // "Spain"; codes may repeat, as "Canada" and "United States" both carry "1".
                char letter = Character.toUpperCase(COUNTRIES[i].charAt(0));
                if (!groupedCountryMap.containsKey(letter)) {
                    groupedCountryMap.put(letter, new ArrayList<String[]>());
                }
                groupedCountryMap.get(letter).add(new String[]{COUNTRIES[i], COUNTRIES[i + 1]});
            }
        }
        return groupedCountryMap;
    }
}
