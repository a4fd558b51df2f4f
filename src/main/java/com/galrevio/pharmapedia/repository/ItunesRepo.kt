/*
 * Wraps the ItunesService search call. Retrofit runs it asynchronously, and each outcome is posted
 * to a main-looper Handler before the caller's callback sees it.
 */
package com.galrevio.pharmapedia.repository

import android.os.Handler
import android.os.Looper
import com.galrevio.pharmapedia.Service.ItunesService
import com.galrevio.pharmapedia.Service.PodcastResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Searches iTunes for podcasts; the callback runs on the main thread, with null when the search fails.
 */
class ItunesRepo(private val itunesService: ItunesService) {

    fun searchByTerm(term: String, callBack: (List<PodcastResponse.ItunesPodcast>?) -> Unit) {
        val mainHandler = Handler(Looper.getMainLooper())
        itunesService.searchPodcastByTerm(term).enqueue(object : Callback<PodcastResponse> {
            override fun onFailure(call: Call<PodcastResponse>, t: Throwable) {
                mainHandler.post { callBack(null) }
            }

            override fun onResponse(call: Call<PodcastResponse>, response: Response<PodcastResponse>) {
                // A response with no body, such as an HTTP error, also yields null, just like a
                // network failure.
                val results = response.body()?.results
                mainHandler.post { callBack(results) }
            }
        })
    }
}
