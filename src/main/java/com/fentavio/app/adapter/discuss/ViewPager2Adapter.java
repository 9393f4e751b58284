/*
 * Pages through the full images of nine-grid items inside NineGridItemDetailActivity. Each page's
 * PhotoView first shows a cached bitmap, then asks the shared NineGridViewGroup image loader to
 * display the large URL. Taps on or outside the photo both call the activity's onImageTap, so the
 * context must be that activity. The adapter also keeps the last inflated page view for
 * getItemView and getPhotoView.
 */
package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.widget.ninegridview.NineGridItemDetailActivity;
import com.fentavio.app.widget.ninegridview.NineGridViewGroup;

import java.util.List;

public class ViewPager2Adapter extends RecyclerView.Adapter<ViewPager2Adapter.ViewHolder> implements OnPhotoTapListener {

  private Context context;
  private List<NineGridItem> items;
  /**
   * Holds only the most recently inflated page, which need not be the page on screen.
   */
  private View itemView;

  public ViewPager2Adapter() {
  }

  public ViewPager2Adapter(Context context, List<NineGridItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewPager2Adapter.ViewHolder holder, int position) {
    bindPage(holder,position);
  }

  @NonNull
   @Override
   public ViewPager2Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return inflateViewHolder(parent,viewType);
   }


  public class ViewHolder extends RecyclerView.ViewHolder {
      private final LinearLayout itemParent;
      private final PhotoView photoView;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        itemParent = itemView.findViewById(R.id.item_parent);
        photoView = itemView.findViewById(R.id.pv);
        // The cast throws a ClassCastException unless the context is a NineGridItemDetailActivity.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
          @Override
          public void onPhotoTap(ImageView view, float x, float y) {
            ((NineGridItemDetailActivity)context).onImageTap();
          }
        });

        // Taps beyond the image bounds trigger the same activity callback.
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
          @Override
          public void onOutsidePhotoTap(ImageView imageView) {
            ((NineGridItemDetailActivity)context).onImageTap();
          }
        });

      }


    }

    @NonNull
    public ViewPager2Adapter.ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // The inflated view is also stored in itemView, replacing any earlier one.
      itemView = LayoutInflater.from(this.context).inflate(R.layout.item_ninegrid, parent, false);
      return new ViewPager2Adapter.ViewHolder(itemView);
    }

    public void bindPage(@NonNull ViewPager2Adapter.ViewHolder holder, int position) {
        holder.photoView.setVisibility(View.VISIBLE);

        // The cast assumes the PhotoView sits inside a LinearLayout in item_ninegrid.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.photoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.photoView.setLayoutParams(layoutParams);
          // Shows a cached image at once; the loader call that follows then replaces it with the
          // large image.
          loadImage(this.items.get(position),holder.photoView);
          NineGridViewGroup.getImageLoader().displayImage(context, holder.photoView,this.items.get(position).bigImageUrl);

    }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Does the same as the listeners each holder registers.
   */
  @Override
  public void onPhotoTap(ImageView view, float x, float y) {
    ((NineGridItemDetailActivity)context).onImageTap();
  }

  private void loadImage(NineGridItem itemData , PhotoView imageView) {
    // The cache is tried with the large URL, then the thumbnail URL; if both miss, the default
    // colour drawable is shown.
    Bitmap bitmap = NineGridViewGroup.getImageLoader().getCacheImage(itemData.bigImageUrl);
    if (bitmap == null) {
      bitmap = NineGridViewGroup.getImageLoader().getCacheImage(itemData.thumbnailUrl);
    }
    if (bitmap == null) {
      imageView.setImageResource(R.drawable.ic_default_color);
    } else {
// 显示图片的代码
      imageView.setImageBitmap(bitmap);
    }
  }

  public View getItemView() {
    return itemView;
  }

  /**
   * Searches the last inflated page, so it needs at least one page to have been created.
   */
  public PhotoView getPhotoView(){
    return itemView.findViewById(R.id.pv);
  }
}
