/*
 * Wraps a gallery listing response: the server's message block plus the array of GalleryPhotoModel
 * entries Gson fills from "photos".
 */
package br.com.tellerel.jogajunto.data.model.gallery;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryResponseModel {

    @SerializedName("message")
    @Expose
    private ResponseMessageModel response;

    @SerializedName("photos")
    @Expose
    private GalleryPhotoModel[] photos;

    public GalleryResponseModel() {}

    public GalleryPhotoModel[] getPhotos() {
        return this.photos;
    }

    public ResponseMessageModel getResponse() {
        return this.response;
    }

    /**
     * Gives 0 when the response carried no "message" object, so callers cannot tell that case from
     * a real code of 0.
     */
    public long getReturnCode() {
        return this.response != null ? this.response.getReturnCode() : 0;
    }
}
