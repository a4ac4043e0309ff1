package com.lanvevo.tokbiz.Utility;

import android.content.Context;

import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

import java.util.ArrayList;

/**
 * Collects contacts (the senders of incoming messages) and writes them to the contact table in
 * one go; numbers already in the table are left as they are.
 */
public class AddContactsMultiple {
    private final Context context;
    private final ArrayList<Contact_table_data> insertList = new ArrayList<Contact_table_data>();

    public AddContactsMultiple(Context context) {
        this.context = context;
    }

    public void Add2InsertList(Contact_table_data contact) {
        insertList.add(contact);
    }

    /** Inserts the collected contacts in one transaction. */
    public void ExecuteContactInsert() {
        if (insertList.isEmpty()) {
            return;
        }
        new DatabaseHandler(context).addContact(new ArrayList<Contact_table_data>(insertList));
    }

    public void Clear() {
        insertList.clear();
    }
}
