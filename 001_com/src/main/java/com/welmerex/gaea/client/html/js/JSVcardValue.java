/*
 * Holds one contact for script: plain string fields, a group, and two lists of typed entries, each
 * exposed as a property through Rhino's jsGet_/jsSet_ pairs. The phones and emails lists are
 * public so Java code can fill them directly, while script sees them only as arrays. Each getter
 * builds a new NativeArray from its list, and each setter clears and refills the list from an
 * array.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * A contact ("new Vcard()"): what Util.getVcard(s) returns and Util.addVcard/addNewVcard/
 * updateVcard take. Phones and e-mails are lists of typed entries next to the plain fields.
 */
public class JSVcardValue extends ScriptableObject {

    private static final long serialVersionUID = -5541370870224716493L;
    public ArrayList<JSVcardPhoneInfoValue> phones = new ArrayList<JSVcardPhoneInfoValue>();
    public ArrayList<JSVcardEmailInfoValue> emails = new ArrayList<JSVcardEmailInfoValue>();
    private String id;
    private String name;
    private String phone;
    private String mobile;
    private String email;
    private String birthday;
    private String company;
    private String address;
    /**
     * Null until script or Java sets it; nothing here creates a group.
     */
    private JSVcardGroupInfoValue groupInfo;

    public JSVcardValue() {
    }

    /**
     * Args are ignored: a Vcard made from script starts with every field null and both lists
     * empty.
     */
    public JSVcardValue(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_id() {
        return id;
    }

    public void jsSet_id(String id) {
        this.id = id;
    }

    public String jsGet_name() {
        return name;
    }

    public void jsSet_name(String name) {
        this.name = name;
    }

    public String jsGet_phone() {
        return phone;
    }

    public void jsSet_phone(String phone) {
        this.phone = phone;
    }

    public String jsGet_mobile() {
        return mobile;
    }

    public void jsSet_mobile(String mobile) {
        this.mobile = mobile;
    }

    public String jsGet_email() {
        return email;
    }

    public void jsSet_email(String email) {
        this.email = email;
    }

    public String jsGet_birthday() {
        return birthday;
    }

    public void jsSet_birthday(String birthday) {
        this.birthday = birthday;
    }

    public String jsGet_company() {
        return company;
    }

    public void jsSet_company(String company) {
        this.company = company;
    }

    public String jsGet_address() {
        return address;
    }

    public void jsSet_address(String address) {
        this.address = address;
    }

    public JSVcardGroupInfoValue jsGet_groupInfo() {
        return groupInfo;
    }

    public void jsSet_groupInfo(JSVcardGroupInfoValue groupInfo) {
        this.groupInfo = groupInfo;
    }

    public Object jsGet_phones() {
        // A new array on each read, holding the same entry objects: editing an entry's type or
        // value changes the contact, but pushing onto the array leaves phones unchanged, so store
        // a new list by assigning the property.
        return new NativeArray(phones.toArray());
    }

    /**
     * Takes an array of PhoneInfo; other elements are left out.
     */
    public void jsSet_phones(Object array) {
        // Cleared first, so assigning anything that is not a NativeArray (null, a string) empties
        // phones. For example, [aPhoneInfo, "x", anEmailInfo] keeps only aPhoneInfo.
        phones.clear();
        if (array instanceof NativeArray) {
            NativeArray list = (NativeArray) array;
            for (int i = 0; i < list.getLength(); i++) {
                if (list.get(i) instanceof JSVcardPhoneInfoValue) {
                    phones.add((JSVcardPhoneInfoValue) list.get(i));
                }
            }
        }
    }

    public Object jsGet_emails() {
        return new NativeArray(emails.toArray());
    }

    /**
     * Takes an array of EmailInfo; other elements are left out.
     */
    public void jsSet_emails(Object array) {
        // Same rule as for phones: the list is emptied first, and only EmailInfo elements are
        // kept.
        emails.clear();
        if (array instanceof NativeArray) {
            NativeArray list = (NativeArray) array;
            for (int i = 0; i < list.getLength(); i++) {
                if (list.get(i) instanceof JSVcardEmailInfoValue) {
                    emails.add((JSVcardEmailInfoValue) list.get(i));
                }
            }
        }
    }

    @Override
    public String getClassName() {
        return "Vcard";
    }

    public String jsGet_objName() {
        return "vcard";
    }
}
