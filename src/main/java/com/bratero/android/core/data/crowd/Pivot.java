package com.bratero.android.core.data.crowd;

import com.google.gson.annotations.SerializedName;

/**
 * Maps a calvazaId (key wzid) to a pdfShowId (key pdfid).
 */
public class Pivot
{
    @SerializedName("wzid")
    public String calvazaId;

    @SerializedName("pdfid")
    public String pdfShowId;
}
