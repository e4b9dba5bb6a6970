/*
 * Full-screen pager of remote images that can save the shown image to the gallery. The caller
 * passes a bundle "data" holding image paths and a start position. Each page is a SimpleDraweeView
 * that loads its path appended to a fixed host prefix and is resized to screen width once the
 * image size is known. dispatchTouchEvent arms a 500 ms long-press runnable, which fetches the
 * current page's bitmap, stores its bytes in bitmapByte and opens the save dialog. The dialog's
 * save button runs myTask, which writes those bytes to a file and registers it with the gallery;
 * tapping an image closes the screen.
 */
package com.prirofen.gameworld.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.DensityUtil;
import com.prirofen.gwlibrary.utils.PhotoUtil;
import com.prirofen.gwlibrary.utils.SPConfig;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Created on the first completed long press and reused after that.
     */
    Dialog dialog;
    private ArrayList<String> images = null;
    /**
     * -1 means no start page, in which case onCreate leaves the pager on page 0.
     */
    private int position = -1;
    /**
     * Screen width in pixels, the width every page is scaled to.
     */
    private int mWidth = 0;
    Handler mHandler;
    /**
     * Position of the last ACTION_DOWN, used to tell a steady press from a drag.
     */
    private float touchX = 0.0f;
    private float touchY = 0.0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepreview);
        ButterKnife.bind(this);
        mWidth = getResources().getDisplayMetrics().widthPixels;
        // Both values come from the "data" bundle that start builds.
        images = getIntent().getBundleExtra("data").getStringArrayList("images");
        position = getIntent().getBundleExtra("data").getInt("position");
        viewPager.setAdapter(new ImagePreviewAdapter());
        if (position != -1) {
            viewPager.setCurrentItem(position);
        }
        // A limit equal to the image count keeps every page instantiated, so swiping back does not
        // reload images.
        viewPager.setOffscreenPageLimit(images.size());
        mHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        // Frees Fresco's in-memory bitmaps held for the pages when the screen goes away.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    public static void start(BaseActivity baseActivity, ArrayList<String> images, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", images);
        bundle.putInt("position", position);
        Intent intent = new Intent(baseActivity, ImagePreviewActivity.class);
        intent.putExtra("data", bundle);
        baseActivity.startActivity(intent);
    }

    public class ImagePreviewAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // One page per image path.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which is what instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String image = images.get(position);
            View view = getView(image);
            container.addView(view);
            return view;
        }

        private View getView(String image) {
            // Inflated without a parent; the layout params are set explicitly, and instantiateItem
            // adds the view to the pager.
            final SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(ImagePreviewActivity.this).inflate(R.layout.view_image, null, false);
            ViewGroup.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("http://img.cdn.example"+image))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String s, Object o) {

                        }

                        @Override
                        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                            // scale the view height to the screen width, keeping the image's aspect ratio
                            int bwidth = imageInfo.getWidth();
                            int bHeight = imageInfo.getHeight();
                            // Integer arithmetic on the decoded size: on a 1080 px screen a
                            // 400x300 image gets height 1080*300/400 = 810 px.
                            int height = mWidth * bHeight / bwidth;
                            ViewGroup.LayoutParams para = imageView.getLayoutParams();
                            para.height = height;
                            imageView.setLayoutParams(para);
                        }

                        @Override
                        public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String s, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String s, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String s) {

                        }
                    })
                    .build();
            imageView.setController(controller);
            // A tap on any image closes the preview.
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            finish();
                        }
                    }
            );
            return imageView;
        }
    }


    /**
     * Posted by dispatchTouchEvent with a 500 ms delay and cancelled by movement or release, so it
     * runs only for a steady press.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Requests the page currently shown, which may differ from the start position.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse("http://img.cdn.example" + images.get(viewPager.getCurrentItem())))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);

            // The result is handed to the main thread, where the save dialog can be shown.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    LogUtil.d("", "...");
                    // The bytes are stored on the activity for myTask to write once the user
                    // confirms.
                    bitmapByte = PhotoUtil.bitmapToByte(bitmap);
                    showSaveDialog();

                }

                @Override
                public void onFailureImpl(DataSource dataSource) {

                }
            }, UiThreadImmediateExecutorService.getInstance());

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a press held for 500 ms without moving offers to save the current image
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
            // Every ACTION_DOWN posts the runnable again.
            mHandler.postDelayed(runnable, 500);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement within 5 px of the down point on both axes keeps the long press armed;
            // anything further cancels it.
            if (ev.getX() - 5 <= touchX && touchX <= ev.getX() + 5 && ev.getY() - 5 <= touchY && touchY <= ev.getY() + 5) {

            } else {
                mHandler.removeCallbacks(runnable);
            }
        } else {
            // Release, cancel and any other action cancel a pending long press.
            mHandler.removeCallbacks(runnable);
        }
        // The event still reaches the pager, so swipes and taps work as usual.
        return super.dispatchTouchEvent(ev);
    }

    public void showSaveDialog() {
        // The dialog is built once, 280 dp wide and pinned to the bottom centre; later calls only
        // show it again.
        if (dialog == null) {
            dialog = new Dialog(ImagePreviewActivity.this, com.prirofen.gwlibrary.R.style.defaultDialog);
            LinearLayout view = (LinearLayout) LayoutInflater.from(ImagePreviewActivity.this).inflate(R.layout.dialog_saveimage, null);
            RoundButton savePhoto = (RoundButton) view.findViewById(R.id.save_photo_text);
            RoundButton cancelText = (RoundButton) view.findViewById(R.id.cancel_text);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = DensityUtil.dip2px(ImagePreviewActivity.this, 280);
            dialogWindow.setAttributes(lp);
            savePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // myTask writes the bytes in bitmapByte; doInBackground does not read this
                    // string argument.
                    new myTask().execute(images.get(position));
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            dialog.show();
        }

    }

    byte[] bitmapByte;

    /**
     * Saves the long-pressed image off the main thread. The save dialog is swapped for a progress
     * dialog, the file is written in the background, and a toast with the saved path follows.
     */
    class myTask extends AsyncTask<String, String, String> {

        String SAVE_IMAGE_PATH = SPConfig.IMAGE_SAVE_PATH;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.dismiss();
            progressDialog = new ProgressDialog(ImagePreviewActivity.this);
            progressDialog.setMessage(getString(R.string.save_photoing));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The current time in milliseconds, between "gw" and ".jpg", gives each saved file its
            // own name.
            String name = "gw" + System.currentTimeMillis() + ".jpg";
            // The directory and name are joined directly, so SAVE_IMAGE_PATH must end with a
            // separator.
            String path = SAVE_IMAGE_PATH + name;
            PhotoUtil.writeBitmap(path, bitmapByte);
            // Registers the new file so the gallery can list it.
            PhotoUtil.galleryAddPic(ImagePreviewActivity.this, path);
            return path;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast.makeText(ImagePreviewActivity.this, getString(R.string.save_photo_success) + s, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }
}
