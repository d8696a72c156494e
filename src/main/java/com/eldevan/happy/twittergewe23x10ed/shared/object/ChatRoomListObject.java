/*
 * Describes one chat group and carries it between Android components as a Parcelable. The group
 * data is its ID, name, face image URL, owner account, member and online counts, and last message.
 * writeToParcel and the Parcel constructor move the seven fields in the same order. A field added
 * to one must be added to the other at the same place.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatRoomListObject implements Parcelable {

    public String GroupId;

    public String Name;

    public String FaceUrl;

    public String Owner_Account;

    public int MemberNum;

    public int OnlineMemberNum;

    public String LastMsg;

    public ChatRoomListObject() {
    }

    /**
     * The StartMsg argument is stored as LastMsg; there is no separate start-message field.
     */
    public ChatRoomListObject(String GroupId, String Name, String FaceUrl, String Owner_Account, int MemberNum, int OnlineMemberNum, String StartMsg) {
        this.GroupId = GroupId;
        this.Name = Name;
        this.FaceUrl = FaceUrl;
        this.Owner_Account = Owner_Account;
        this.MemberNum = MemberNum;
        this.OnlineMemberNum = OnlineMemberNum;
        this.LastMsg = StartMsg;
    }


    /**
     * Reads back in writeToParcel's order, four strings, then two ints, then LastMsg. Changing the
     * order on one side alone would mix up the fields.
     */
    protected ChatRoomListObject(Parcel in) {
        GroupId = in.readString();
        Name = in.readString();
        FaceUrl = in.readString();
        Owner_Account = in.readString();
        MemberNum = in.readInt();
        OnlineMemberNum = in.readInt();
        LastMsg = in.readString();
    }

    public static final Creator<ChatRoomListObject> CREATOR = new Creator<ChatRoomListObject>() {
        @Override
        public ChatRoomListObject createFromParcel(Parcel in) {
            return new ChatRoomListObject(in);
        }

        @Override
        public ChatRoomListObject[] newArray(int size) {
            return new ChatRoomListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupId);
        dest.writeString(Name);
        dest.writeString(FaceUrl);
        dest.writeString(Owner_Account);
        dest.writeInt(MemberNum);
        dest.writeInt(OnlineMemberNum);
        dest.writeString(LastMsg);
    }
}
