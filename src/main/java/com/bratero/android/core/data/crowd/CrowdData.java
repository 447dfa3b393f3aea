/*
 * Crowd data for one show session, read by Gson with every value kept as a string. Accessors parse
 * those strings on demand, and equals compares all six fields. Parcelable support writes and reads
 * the same six strings in a fixed order, so CrowdData instances can travel through Android
 * Parcels.
 */
package com.bratero.android.core.data.crowd;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.tuple.Triple;

public class CrowdData implements Parcelable
{
    public static final String TIME_PATTERN = "HHmm";

    @SerializedName("show")
    public String pdfShowId;

    @SerializedName("affluence")
    public String crowd;

    @SerializedName("date")
    public String startDate;

    @SerializedName("start")
    public String startHour;

    @SerializedName("immersive_show")
    public String immersive;

    @SerializedName("waiting_time")
    public String waitingTime;

    @Override
    public boolean equals(Object o)
    {
        // TextUtils.equals treats two null fields as equal, so two empty instances are equal.
        if(o == this) return true;

        /* Check if o is an instance of CrowdData or not */
        if(!(o instanceof CrowdData)) return false;

        /* typecast o to CrowdData so that we can compare data members */
        CrowdData c = (CrowdData)o;

        /* Compare the data members and return accordingly */
        return TextUtils.equals(pdfShowId, c.pdfShowId)
            && TextUtils.equals(crowd, c.crowd)
            && TextUtils.equals(startDate, c.startDate)
            && TextUtils.equals(startHour, c.startHour)
            && TextUtils.equals(immersive, c.immersive)
            && TextUtils.equals(waitingTime, c.waitingTime);
    }

    public int getCrowd()
    {
        try
        {
            // The value is parsed as a double and then truncated, so "73.9" gives 73. Null or
            // unparsable text such as "high" gives 0.
            return (int) Double.parseDouble(crowd);
        }
        catch (NumberFormatException | NullPointerException e)
        {
            return 0;
        }
    }

    public float getRatio()
    {
        // For example, a crowd of 73 gives 0.73. Values above 100 give more than 1.
        return getCrowd() / 100f;
    }

    public boolean isImmersive()
    {
        // Only the exact lowercase text "true" counts, so "True" or null give false.
        return "true".equals(immersive);
    }

    public Triple<String, String, String> tripleId()
    {
        // Groups the show id, date and start hour; Triple equality compares all three, and nulls
        // are allowed.
        return Triple.of(pdfShowId, startDate, startHour);
    }

    /**
     * Methods overriden to support Parcelable interface
     */
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlag)
    {
        // This write order must match the read order in the Parcel constructor, or the fields come
        // back shifted.
        dest.writeString(this.pdfShowId);
        dest.writeString(this.crowd);
        dest.writeString(this.startDate);
        dest.writeString(this.startHour);
        dest.writeString(this.immersive);
        dest.writeString(this.waitingTime);
    }

    @SuppressWarnings("WeakerAccess") /* Parcel constructor - used by CREATOR to create a new Object */
    public CrowdData(Parcel in)
    {
        // The fields are read in the exact order writeToParcel wrote them.
        this.pdfShowId = in.readString();
        this.crowd = in.readString();
        this.startDate = in.readString();
        this.startHour = in.readString();
        this.immersive = in.readString();
        this.waitingTime = in.readString();
    }

    @SuppressWarnings("WeakerAccess") /* simple constructor for Gson deserialization */
    public CrowdData()
    {
    }

    @SuppressWarnings({"DefaultFileTemplate", "WeakerAccess"})
    public static final Parcelable.Creator<CrowdData> CREATOR = new Parcelable.Creator<CrowdData>()
    {
        @Override
        public CrowdData createFromParcel(Parcel source)
        {
            return new CrowdData(source);
        }

        @Override
        public CrowdData[] newArray(int size)
        {
            return new CrowdData[size];
        }
    };
}
