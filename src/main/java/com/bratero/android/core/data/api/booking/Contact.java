/*
 * Gson maps the API's nom and prenom keys onto the two name fields, and equals compares both
 * names.
 */
package com.bratero.android.core.data.api.booking;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The person a booking file is made out to.
 */
public class Contact {
    @SerializedName("nom")
    public String lastName;
    @SerializedName("prenom")
    public String firstName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Contact contact = (Contact) o;
        // TextUtils.equals counts two nulls as equal, so two contacts that both lack a name still
        // match.
        return TextUtils.equals(lastName, contact.lastName) && TextUtils.equals(firstName, contact.firstName);
    }

}
