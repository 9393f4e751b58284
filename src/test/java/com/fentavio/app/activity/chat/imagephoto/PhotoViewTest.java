package com.fentavio.app.activity.chat.imagephoto;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.util.Config;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat picture opened full screen (as the chat room opens it) is saved to the gallery; without storage access, refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    /** A picture of this size sent to the app's upload, as the app uploads one: the address the stand-in serves it at. */
    private static String uploaded(int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "shot.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        Request upload = new Request.Builder().url(Config.SERVER + "/api/image/upload").header("accessToken", "seed-token-1001").post(body).build();
        return JsonParser.parseString(new OkHttpClient().newCall(upload).execute().body().string()).getAsJsonObject().get("result").getAsString();
    }

    @Test
    public void aPictureIsSavedToTheGalleryOnlyWithStorageAccess() throws Exception {
        // The chat room hands the viewer its messages and the tapped one's id; a picture message carries its address.
        MessageBean.Extra extra = new MessageBean.Extra();
        extra.setType("custom_emoji");
        extra.setFile_type("image/png");
        extra.setUrl(uploaded(30, 20));
        MessageBean message = new MessageBean();
        message.set_id("m1");
        message.setExtra(extra);
        List<MessageBean> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra("photoData", (Serializable) messages).putExtra("id", "m1");
        PhotoViewActivity screen = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

        Screens.tap(screen, R.id.download);
        assertTrue(Waits.toasts().contains("您没有访问文件权限,请先开启此权限"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowContentResolver gallery = shadowOf(screen.getContentResolver());
        // What the gallery's first picture record is written with.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        Screens.tap(screen, R.id.download);
        Waits.until("the picture saved", () -> Waits.toasts().contains("图片下载保存到图库"));
        assertEquals(1, gallery.getInsertStatements().size());
        Bitmap inGallery = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(30, inGallery.getWidth());
        assertEquals(20, inGallery.getHeight());
    }
}
