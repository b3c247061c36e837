/*
 * Carries an api key and an Accept value, which Gson names api_key and Accept in JSON.
 */
package api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiHeader(@field:SerializedName("api_key")
                @field:Expose
                private val apiKey:String, @field:SerializedName("Accept")
                @field:Expose
                private val accept:String
)
