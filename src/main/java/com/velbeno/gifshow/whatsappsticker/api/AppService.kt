/*
 * Declares the backend endpoints as a Retrofit interface that ApiClient turns into a live proxy.
 * Read endpoints return RxJava Observables or a Completable through the RxJava2 call adapter, so
 * nothing is sent until they are subscribed. The two multipart uploads return a plain Call, which
 * the caller must execute or enqueue itself. Paths are relative to ApiClient's base URL.
 */
package com.velbeno.gifshow.whatsappsticker.api

import com.velbeno.gifshow.whatsappsticker.network.dto.Page
import com.velbeno.gifshow.whatsappsticker.network.dto.SquareSticker
import com.velbeno.gifshow.whatsappsticker.network.dto.Tag
import com.velbeno.gifshow.whatsappsticker.network.dto.TagResp
import com.velbeno.gifshow.whatsappsticker.framework.network.response.APIResponse as ApiResponse
import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AppService {
    @GET(value = "tags")
    fun fetchTags(): Observable<List<Tag>>

    @GET(value = "tag")
    fun fetchTag(@Query(value = "tag") tag: Long): Observable<TagResp>

    @GET(value = "package")
    fun fetchPackage(@Query(value = "id") id: Long): Observable<TagResp.Package>

    /**
     * Paged by cursor: the caller passes the cursor to start from and how many items it wants.
     */
    @GET(value = "square")
    fun fetchSquare(@Query(value = "start_cursor") cursor: Long, @Query(value = "size") size: Int): Observable<Page<SquareSticker>>

    /**
     * Package id, name and tags go in the query string, tags as one string, while the file goes in
     * the multipart body.
     */
    @Multipart
    @POST(value = "user_upload")
    fun uploadUserPackage(@Query(value = "package_id") id: Long, @Query(value = "name") name: String, @Query(value = "tags") tags: String, @Part file: MultipartBody.Part): Call<ApiResponse<String>>

    @Multipart
    @POST(value = "user_create")
    fun createUserPackage(@Part file: MultipartBody.Part): Call<ApiResponse<String>>

    /**
     * A Completable reports only success or failure and drops any response body.
     */
    @GET(value = "report")
    fun fetchReport(@Query(value = "type") type: Int, @Query(value = "package_id") packageId: Long): Completable
}
