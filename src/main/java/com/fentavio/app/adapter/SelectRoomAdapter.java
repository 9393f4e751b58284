/*
 * Shows a selectable list of chat rooms, each row with a name and a room avatar loaded through
 * Fresco. setRooms supplies the list and setListener the tap callback; both are read at bind and
 * tap time. When Fresco delivers the final avatar image, the controller listener resizes the
 * avatar view. Its height becomes 32dp and its width follows the image's aspect ratio. A tap
 * reports the holder's current adapter position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.util.ArrayList;

public class SelectRoomAdapter extends RecyclerView.Adapter<SelectRoomAdapter.ViewHolder> {

    private LogUtil logger = LogUtil.getInstance();
    private Context context;
    private ArrayList<ChannelSquareBean.DataBean.ListBean> rooms;
    public OnPositionClickListener listener;

    public SelectRoomAdapter(Context context){
        this.context=context;
    }

    public void setListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    public void setRooms(ArrayList<ChannelSquareBean.DataBean.ListBean> rooms) {
        this.rooms = rooms;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chart_select_room, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelSquareBean.DataBean.ListBean listBean = rooms.get(position);

        // TextUtils.isEmpty treats null as empty, so name is used whenever fname is null or "".
        if (!TextUtils.isEmpty(listBean.getFname())) {
            holder.nameText.setText(listBean.getFname());
        } else {
            holder.nameText.setText(listBean.getName());
        }


        String newAvatarUrl;
        // The room avatar URL uses the room _id, asks for JPEG format, and carries the chat user
        // id and token.
        newAvatarUrl = Config.CHAT_ALL_URL + "/avatar/room/" + listBean.get_id() + "?" + "format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();

        // Resize the avatar to the loaded image's aspect ratio once it is set
        AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(newAvatarUrl))
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(holder.avatar.getController())
                .setControllerListener(new BaseControllerListener() {

                    // The release, submit, failure and intermediate callbacks are left empty; only
                    // the final image triggers a resize.
                    @Override
                    public void onRelease(String s) {

                    }

                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onFinalImageSet(String s, Object o, Animatable animatable) {
                        // The untyped callback casts the payload to ImageInfo and forwards it to
                        // the typed overload below.
                        onFinalImageSet(s, (ImageInfo) o, animatable);
                    }

                    public void onFinalImageSet(String id, ImageInfo imageInfo,
                                  Animatable anim) {
                        // Passes the decoded image's own width and height, so the view matches the
                        // image's aspect ratio.
                        resizeAvatar(holder.avatar, imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onIntermediateImageSet(String s, Object o) {
                        onIntermediateImageSet(s, (ImageInfo) o);
                    }

                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                }).build();
        // setOldController lets Fresco reuse the controller a recycled holder already had.
        // Tap-to-retry reloads after a failure, and animated images start on their own.
        holder.avatar.setController(controller);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time, so it reflects moves since binding.
                listener.onPositionClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Requires the avatar's layout params to be RelativeLayout.LayoutParams, because they are
     * cast. The height is the pixel value Util.dip2px gives for 32dp, and the width is that value
     * times width/height. For example, if 32dp gives 64px, a 200x100 image gets 128x64.
     * CENTER_CROP then fills the resized view.
     */
    private void resizeAvatar(SimpleDraweeView draweeView, int width, int height) {
        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        avatarLayoutParams.width = (int) ((((float) width) / ((float) height)) * Util.dip2px(BaseApplication.a(), 32.0F));
        avatarLayoutParams.height = Util.dip2px(BaseApplication.a(), 32.0F);
        draweeView.setLayoutParams(avatarLayoutParams);
        draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Holds the room name and avatar views, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView nameText;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.item_userName);
            avatar = view.findViewById(R.id.avatar_dis);
        }
    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
}
