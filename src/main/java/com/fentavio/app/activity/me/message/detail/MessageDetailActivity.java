/*
 * Shows one push message passed in the launching Intent: its title, creation time and HTML body,
 * with inline images fetched in the background. onCreate reads the "data" extra before initViews
 * fills the views. The body is parsed with this activity as the Html.ImageGetter, so each image
 * gets a placeholder that ImageLoadTask later replaces. Opening a type "0" message records its id
 * in a list saved through Util under Config.MESSGE_LIST. An unread message of any other type is
 * reported read through MessageDetailPresenter.markRead.
 */
package com.fentavio.app.activity.me.message.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PushMessage;
import com.fentavio.app.entity.PushMessageResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity
        implements Html.ImageGetter, View.OnClickListener, MessageDetailView {

    private ImageView imageView;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    /**
     * Null when the Intent has no "data" extra or the cast fails. initViews then throws inside its
     * try block, and the text views stay empty.
     */
    private PushMessage pushMessage;

    private MessageDetailPresenter presenter;
    private LogUtil logger = LogUtil.getInstance();

    @Override
    protected RxLifecycleBase createPresenter() {
        return createDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_message_detail);
        initIntent();
        initViews();
    }

    private void initIntent() {
        // Sets the presenter field here, so it already exists when initViews may call markRead.
        presenter = createDetailPresenter();
        try {
            if (getIntent() == null) {
                return;
            }
            // A cast failure is caught below and leaves pushMessage null.
            pushMessage = (PushMessage) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.ivBack);
        contentView = (TextView) findViewById(R.id.tvContent);
        titleView = (TextView) findViewById(R.id.tvTitle);
        timeView = (TextView) findViewById(R.id.tvTime);
        imageView.setOnClickListener(this);
        try {
            timeView.setText(pushMessage.getCreateTime());
            titleView.setText(pushMessage.getTitle());
            // For type "0" the read state is kept only on the device. The id is added to the
            // stored list at most once and the whole list is saved again, so opening the same
            // message twice keeps one entry. When nothing has been saved yet, the list starts
            // empty.
            if ("0".equals(pushMessage.getType())) {
                List listId = (List) Util.readObject(BaseApplication.getInstance(),Config.MESSGE_LIST);
                if (listId == null) {
                    listId = new ArrayList<>();
                }
                pushMessage.setStatus(1);
                if (!listId.contains(pushMessage.getId())) {
                    listId.add(pushMessage.getId());
                }
                Util.saveObject(BaseApplication.getInstance(),listId,Config.MESSGE_LIST);
            }
            // Type "0" is excluded because it was handled above. Status is set to 1 before
            // objectToMap runs, so the map sent to markRead already carries the read status.
            if (pushMessage.getStatus() == 0 && !pushMessage.getType().equals("0")) {//消息未读
                pushMessage.setStatus(1);
                try {
                    Map<String, Object> map = (Util.objectToMap(pushMessage));
                    presenter.markRead(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Html.fromHtml calls getDrawable below once for each image source while it parses.
            Spanned spanned = Html.fromHtml(pushMessage.getMessage(), this, null);
            contentView.setText(spanned);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected MessageDetailPresenter createDetailPresenter() {
        return new MessageDetailPresenter(this,this);
    }

    @Override
    public void showResult(BaseModel<PushMessageResultModel> model) {
        model.isSuccess();
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public Drawable getDrawable(String url) {
        // Returns a LevelListDrawable at level 0 that shows the loading shape at its intrinsic
        // size. ImageLoadTask later adds the downloaded bitmap as level 1 and switches to it.
        LevelListDrawable drawable = new LevelListDrawable();
        Drawable empty = getResources().getDrawable(R.drawable.background_loading_shape);
        drawable.addLevel(0, 0, empty);
        drawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        // The url and the drawable travel as the Object varargs and are read back by index in
        // decodeBitmap.
        new ImageLoadTask().execute(url, drawable);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * One task per image: it downloads on a background thread, then swaps the placeholder's level
     * on the main thread.
     */
    class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {

        private LevelListDrawable drawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * params[0] is the URL string and params[1] the placeholder drawable. Any URL or I/O
         * failure returns null, and an opened stream is closed in the finally block on every path.
         */
        protected Bitmap decodeBitmap(Object... params) {
            String url = (String) params[0];
            drawable = (LevelListDrawable) params[1];
            Bitmap bitmap;
            InputStream inputStream = null;
            try {
                inputStream = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * On null the placeholder stays. Otherwise level 1 is added and selected, and the bounds
         * grow to the bitmap size. Setting the same text again makes the TextView lay itself out
         * again at the new image size.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                this.drawable.addLevel(1, 1, drawable);
                this.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                this.drawable.setLevel(1);
                CharSequence t = contentView.getText();
                contentView.setText(t);
            }
        }
    }
}
