// Stand-in for MultiContactPicker's picker screen (not served): lists the device's contacts with numbers; Done returns the checked ones.
package com.wafflecopter.multicontactpicker

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

class MultiContactPickerActivity : Activity() {
    private lateinit var contacts: List<ContactResult>
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE) ?: title
        contacts = readContacts()
        val single = intent.getBooleanExtra(EXTRA_SINGLE, false)
        val limit = intent.getIntExtra(EXTRA_LIMIT, 0)
        // The list shows plain names with no search box, unlike the library's picker, which can
        // filter contacts by a typed query.
        list = ListView(this)
        list.choiceMode = if (single) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, contacts.map { it.displayName })
        list.setOnItemClickListener { _, _, position, _ ->
            // A pick past the limit is taken back.
            if (limit > 0 && list.checkedItemCount > limit) {
                list.setItemChecked(position, false)
                Toast.makeText(this, "You can select up to $limit contacts", Toast.LENGTH_SHORT).show()
            }
        }
        val done = Button(this).apply { text = "Done" }
        done.setOnClickListener { finishWithSelection() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(done)
        })
    }

    private fun finishWithSelection() {
        val checked = list.checkedItemPositions
        val picked = ArrayList<ContactResult>()
        for (i in contacts.indices) if (checked.get(i)) picked.add(contacts[i])
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(MultiContactPicker.EXTRA_RESULT_SELECTION, picked))
        finish()
        intent.getIntArrayExtra(EXTRA_ANIMATIONS)?.let { overridePendingTransition(it[2], it[3]) }
    }

    private fun readContacts(): List<ContactResult> {
        val numbers = HashMap<String, MutableList<ContactResult.PhoneNumber>>()
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.LABEL),
            null, null, null,
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getString(0) ?: continue
                val number = c.getString(1) ?: continue
                numbers.getOrPut(id) { ArrayList() }.add(ContactResult.PhoneNumber(c.getString(2), number))
            }
        }
        val result = ArrayList<ContactResult>()
        contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID),
            null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC",
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getString(0) ?: continue
                val photo = if (c.isNull(2)) null else Uri.withAppendedPath(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id.toLong()),
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY,
                )
                result.add(ContactResult(id, c.getString(1) ?: "", photo, numbers[id] ?: emptyList()))
            }
        }
        return result
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_SINGLE = "single"
        const val EXTRA_LIMIT = "limit"
        const val EXTRA_ANIMATIONS = "animations"
    }
}
