// Stand-in for xUtils 2's MultipartEntity, written for this project: only the members the app calls;
// the multipart body is built and written by Apache httpmime.
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

/**
 * This httpmime entity reports no upload progress, unlike xUtils' own MultipartEntity, which is an
 * UploadEntity that feeds progress to onLoading.
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }

    public MultipartEntity(HttpMultipartMode mode) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
    }

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()), boundary, charset);
    }
}
