/*
 * Holds one request_for string from JSON and makes it Parcelable, so lists of it can be written
 * with writeTypedList and rebuilt through CREATOR.
 */
package com.bravator.admin.vista.network.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestFor implements Parcelable {
    @SerializedName("request_for")
    @Expose
    private String requestFor;



    /**
     * Reads the single string that writeToParcel writes. Adding a field means reading and writing
     * it in the same order in both places.
     */
    protected RequestFor(Parcel in) {
        requestFor = in.readString();
    }

    public String getRequestFor() {
        return requestFor;
    }

    public void setRequestFor(String requestFor) {
        this.requestFor = requestFor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestFor);
    }

    public static final Creator<RequestFor> CREATOR = new Creator<RequestFor>() {
        @Override
        public RequestFor createFromParcel(Parcel in) {
            return new RequestFor(in);
        }

        @Override
        public RequestFor[] newArray(int size) {
            return new RequestFor[size];
        }
    };
}
