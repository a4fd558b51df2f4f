/*
 * Defines a Retrofit podcast search: the path fixes media=podcast, the term is appended as a query
 * parameter, and Gson parses the JSON reply into PodcastResponse.
 */
package com.galrevio.pharmapedia.Service

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface ItunesService {

    @GET("/search?media=podcast")
    fun searchPodcastByTerm(@Query("term") term: String): Call<PodcastResponse>

    companion object {
        // Built once, on first access. The base URL comes from the itunes.base.url system
        // property, falling back to the public iTunes host.
        val instance: ItunesService by lazy {
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("itunes.base.url", "https://itunes.apple.com"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            retrofit.create(ItunesService::class.java)
        }
    }
}
