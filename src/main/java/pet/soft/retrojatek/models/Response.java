/*
 * Result envelope that Gson fills from the JSON keys success, message and data; data stays a raw
 * string.
 */
package pet.soft.retrojatek.models;

import com.google.gson.annotations.SerializedName;

public class Response
{
    @SerializedName("success")
    public boolean Success;

    @SerializedName("message")
    public String Message;

    @SerializedName("data")
    public String Data;
}
