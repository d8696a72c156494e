/*
 * Key/value entry that adds only Parcelable support to KeyValueModel: each constructor defers to
 * the superclass, and CREATOR rebuilds instances by passing the Parcel to the Parcel constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class HomeTabModel extends KeyValueModel {

    public final static Parcelable.Creator<HomeTabModel> CREATOR = new HomeTabsModelCreator();

    public HomeTabModel() {
        super();
    }

    public HomeTabModel(int theKey, String theValue) {
        super(theKey, theValue);
    }

    public HomeTabModel(Parcel in) {
        super(in);
    }

    /**
     * Private nested creator, reached only through the static CREATOR field that Android reads
     * when unparceling.
     */
    private static class HomeTabsModelCreator implements Parcelable.Creator<HomeTabModel> {

        public HomeTabModel createFromParcel(Parcel in) {
            return new HomeTabModel(in);
        }

        public HomeTabModel[] newArray(int size) {
            return new HomeTabModel[size];
        }
    }

}
