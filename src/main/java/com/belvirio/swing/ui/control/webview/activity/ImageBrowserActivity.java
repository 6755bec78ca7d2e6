/*
 * Shows one image full screen in a zoomable PhotoView, loaded by Universal Image Loader from the
 * "img_resource" intent extra, under a navigation bar whose back button closes the activity.
 */
package com.belvirio.swing.ui.control.webview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belvirio.swing.ui.control.webview.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowserActivity extends Activity {
    private RelativeLayout naviLayout;
    private ImageButton backButton;
    private PhotoView imageView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_browser);
        this.initLayout();
        // Start and end alpha are both 0.3 with zero duration, and fillAfter keeps that state, so
        // the navigation bar simply stays at 30% opacity.
        AlphaAnimation titleAnimation = new AlphaAnimation(0.3F, 0.3F);
        titleAnimation.setDuration(0L);
        titleAnimation.setFillAfter(true);
        this.naviLayout.setAnimation(titleAnimation);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageBrowserActivity.this.finish();
            }
        });
        // The extra is passed unchanged to the loader as its image URI, null included.
        String src = this.getIntent().getStringExtra("img_resource");
        // The shared loader is configured only once, with defaults and the application context, so
        // whichever screen displays first sets it up.
        if(!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).build();
            ImageLoader.getInstance().init(config);
        }

        ImageLoader.getInstance().displayImage(src, this.imageView);
    }

    public void onBackPressed() {
        this.finish();
    }

    /**
     * Must run after setContentView, or each findViewById returns null and onCreate's listener and
     * animation setup fail.
     */
    public void initLayout() {
        this.imageView = (PhotoView)this.findViewById(R.id.image_browser_imageview);
        this.naviLayout = (RelativeLayout)this.findViewById(R.id.navi_layout);
        this.backButton = (ImageButton)this.findViewById(R.id.navi_back_button);
    }
}
